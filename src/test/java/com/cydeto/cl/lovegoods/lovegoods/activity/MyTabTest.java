/*
 * Drives the main screen's my tab against the stub backend. It covers logging out through the
 * confirm dialog and checking for an update with a newer version, with none, and with no network.
 * It also covers tapping share targets whose apps are absent, and the message badge read from the
 * local database and refreshed by a broadcast. Each test starts from a reset backend, builds the
 * app through StartTest.startApp, and finds the tab by locating MyFragment among the main screen's
 * fragments.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.DBMessage;
import com.cydeto.cl.lovegoods.lovegoods.fragment.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

/** The my tab of the main screen: J19 log out, J20 update, J7 share, and the J26 message badge. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Both fields are set by openMyTab; my is the MyFragment root view, where every tab control is
     * looked up.
     */
    private MainActivity2 main;
    private View my;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private void openMyTab() {
        main = StartTest.startApp();
        // Idling lets the tab switch finish so the fragment's view exists before the search.
        main.findViewById(R.id.lfi_ll_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) my = f.getView();
        }
    }

    /**
     * Presses the right-hand button of the latest dialog, which confirms in these flows.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_bt_right).performClick();
    }

    @Test
    public void logOutAfterConfirming() {
        // The user logs in before the screen is built, so the tab shows the stored user when it is
        // created.
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");
        openMyTab();
        assertEquals("小明", ((TextView) my.findViewById(R.id.fm_tv_name)).getText().toString());
        my.findViewById(R.id.fm_ll_out_login).performClick();
        confirm();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Logging out must both clear the stored login and hide the logout row.
        assertFalse(UserUtils.isLogin(main));
        assertEquals(View.GONE, my.findViewById(R.id.fm_ll_out_login).getVisibility());
    }

    @Test
    public void updateCheckOffersTheNewerPackageAndDownloadsIt() {
        openMyTab();
        my.findViewById(R.id.fm_rl_update).performClick();
        // The offer arrives from another thread, so the wait is for a showing dialog that already
        // has its confirm button.
        TestBackend.waitUntil("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dc_bt_right) != null, 10000);
        confirm();
        // A one-element array lets the lambda hand back the intent it captured.
        Intent[] install = new Intent[1];
        TestBackend.waitUntil("the installer", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The download ends by asking the system to install the package, using ACTION_VIEW with
        // the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        // no newer version at the backend
        TestBackend.store().table("versions").clear();
        // With the versions table emptied the backend offers nothing newer, so the same click ends
        // in the up-to-date toast.
        my.findViewById(R.id.fm_rl_update).performClick();
        TestBackend.waitUntil("up to date", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // no network: the check ends at once, its dialog closed
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the check ends synchronously with a toast, and the dialog it
        // opened is closed.
        my.findViewById(R.id.fm_rl_update).performClick();
        assertEquals("当前网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareFindsNoWeChatAndQqReportsTheFailure() {
        openMyTab();
        // The header's right icon is the share entry and must be visible.
        assertTrue(my.findViewById(R.id.lt_img_right).isShown());
        my.findViewById(R.id.lt_rl_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView gv = share.findViewById(R.id.ds_gv);
        // Item 0 reports the missing client synchronously. Item 2 fails asynchronously, hence the
        // wait on its toast prefix.
        gv.performItemClick(null, 0, 0);
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        gv.performItemClick(null, 2, 2);
        TestBackend.waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast().startsWith("分享失败啊"), 5000);
    }

    @Test
    public void messageBadgeCountsStoredMessagesAndFollowsTheBroadcast() throws Exception {
        // Messages are written straight into the app's database, after clearing it so rows from
        // earlier tests don't change the count.
        DbManager db = x.getDb(((BaseApplaction) RuntimeEnvironment.getApplication()).getDaoConfig());
        db.delete(DBMessage.class);
        for (String type : new String[]{"1", "2"}) {
            DBMessage m = new DBMessage();
            m.setType(type);
            db.save(m);
        }
        openMyTab();
        // Two stored messages, of types 1 and 2, show as a badge of 2.
        assertEquals("2", ((TextView) my.findViewById(R.id.fm_tv_message)).getText().toString());
        assertTrue(my.findViewById(R.id.fm_ll_message).isShown());

        db.delete(DBMessage.class);
        // With the table emptied, the broadcast makes the tab recount and hide the badge. The idle
        // delivers it on the main looper.
        main.sendBroadcast(new Intent("com.cydeto.cl.lovegoods.lovegoods.MAIN_MESSAGE_BECEIVER").putExtra("message", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, my.findViewById(R.id.fm_ll_message).getVisibility());
    }
}
