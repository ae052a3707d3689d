/*
 * Robolectric tests open MyRedPacketActivity as user 1 against TestBackend, wait for the two
 * seeded packets, and read the bound rows through the adapter. One test checks the row texts, and
 * that a tap from the my tab neither picks a packet nor finishes the screen. The other test
 * corrupts a stored packet and forces a pull refresh, checking that the list empties instead of
 * keeping stale rows.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** J24: the user's red packets. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");
    }

    private static ListView open(Intent i) {
        Activity a = Robolectric.buildActivity(MyRedPacketActivity.class, i).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.arp_lv);
        // The adapter count is polled because the asynchronous load updates the adapter, and the
        // ListView follows it.
        waitUntil("red packets", () -> lv.getAdapter().getCount() == 2, 5000);
        return lv;
    }

    private static String text(ListView lv, int pos, int id) {
        View v = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabListsThePacketsAndATapPicksNothing() {
        // A null intent opens the screen with no extras, as the my tab does.
        ListView lv = open(null);
        assertEquals("我的红包", ((TextView) ((Activity) lv.getContext()).findViewById(R.id.lt_tv_center)).getText().toString());
        assertEquals("新人红包", text(lv, 0, R.id.irp_tv_title));
        assertEquals("满1000元可用", text(lv, 0, R.id.irp_tv_content));
        assertEquals("50", text(lv, 0, R.id.irp_tv_money));
        assertEquals("100", text(lv, 1, R.id.irp_tv_money));
        shadowOf(lv).performItemClick(1);
        // The screen stays open after the tap, so no packet was handed back as a pick.
        assertFalse(((Activity) lv.getContext()).isFinishing());
    }

    @Test
    public void aRefreshWhoseListCannotBeReadTellsTheListItIsEmpty() {
        ListView lv = open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the pull header closes
        // Replacing the stored title with a map makes the refreshed reply unreadable as a packet
        // list.
        TestBackend.store().row("coupons", "1").put("title", Map.of("text", "新人红包")); // no string
        ((PtrFrameLayout) ((Activity) lv.getContext()).findViewById(R.id.arp_ptr)).autoRefresh(true);
        waitUntil("refreshed", () -> lv.getAdapter().getCount() == 0, 5000);
        assertEquals(0, lv.getCount()); // else the list still counts the 2 packets it no longer has
    }
}
