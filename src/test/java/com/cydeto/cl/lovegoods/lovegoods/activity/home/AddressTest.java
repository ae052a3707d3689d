/*
 * Drives the address list and the address editor in Robolectric against TestBackend, which is
 * started and logged in as user "1" before each test. Helpers build SiteListActivity the way the
 * order screen opens it, poll the list adapter until the backend's rows arrive, and read rows
 * through the adapter's own getView. Each started screen is taken from the recorded intents, built
 * by hand, and its result is fed back with receiveResult, because Robolectric does not deliver
 * results itself. Assertions compare screen text and toasts with the backend store's "addresses"
 * rows.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.droid.CitySelectActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The address screens of J6 (place an order): list, add with a picked city, edit, delete, validation. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // start runs before login on every test. The later store queries filter addresses by uid
        // "1", which is the user logged in here.
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");
    }

    /** SiteListActivity as PlaceOrderActivity opens it: extra id = the address shown on the order. */
    private static SiteListActivity siteList() {
        // Address "1" is the one the order screen shows. The delete step later removes exactly
        // this address, and that is what makes the list send its broadcast.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SiteListActivity.class).putExtra("id", "1");
        // setup() takes the activity through create, start and resume, so its list request goes
        // out. waitRows then polls until the two rows of user "1" are in the adapter.
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class, i).setup().get();
        waitRows(a, 2);
        return a;
    }

    private static ListView lv(Activity a) {
        return (ListView) a.findViewById(R.id.asl_lv);
    }

    private static void waitRows(Activity a, int n) {
        // Rows arrive asynchronously from the backend, so this polls the adapter count instead of
        // asserting once. It fails after 5000 ms with a message naming the expected count.
        waitUntil("rows " + n, () -> lv(a).getAdapter().getCount() == n, 5000);
    }

    /** The row as the user sees it (the adapter's view for that position). */
    private static View row(Activity a, int pos) {
        // A null convertView makes the adapter inflate a fresh row each call, so the text reflects
        // the current data. Clicks on the returned view reach the listeners the adapter set on it.
        return lv(a).getAdapter().getView(pos, null, lv(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void save(Activity a) {
        // The list's add button and the editor's save button share this title-bar id. Idling the
        // main looper afterwards runs whatever the click posted, before any toast is read.
        a.findViewById(R.id.lt_rl_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is the intent of the editor most recently started through next(). giveBack needs it as
     * the request intent, so next must run before giveBack for the same editor.
     */
    private Intent opened;

    private EditSiteActivity next(Activity from) {
        // getNextStartedActivityForResult consumes the recorded start. A second call therefore
        // needs a new click first.
        opened = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(EditSiteActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EditSiteActivity.class, opened).setup().get();
    }

    /** Hands the result of `done` back to `to`, as the system does when `done` finishes. */
    private void giveBack(Activity to, Activity done) {
        ShadowActivity s = shadowOf(done);
        // the list's refresh header closes only after its minimum loading time (500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This calls the list's onActivityResult with the editor's code and data. The idle that
        // follows runs the reload the list starts in response.
        shadowOf(to).receiveResult(opened, s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Map<String, Object>> addresses() {
        // These are the backend rows with uid "1". The test takes the newly added address as the
        // last of them.
        return store().rows("addresses", "uid", "1");
    }

    @Test
    public void listAddEditDelete() {
        SiteListActivity list = siteList();
        // Row 0 is address "1", the id the list was opened with. Its address cell shows city and
        // street joined into one string.
        assertEquals("小明", text(row(list, 0), R.id.isl_tv_name));
        assertEquals("13800000001", text(row(list, 0), R.id.isl_tv_phone));
        assertEquals("广东省深圳市南山区科技园路1号", text(row(list, 0), R.id.isl_tv_address));

        // add: "添加" opens the empty editor; the city comes from CitySelectActivity's result
        save(list);
        EditSiteActivity edit = next(list);
        type(edit, R.id.aes_et_name, "老王");
        type(edit, R.id.aes_et_iphone, "13900000009");
        edit.findViewById(R.id.aes_rl_location).performClick();
        // The location row starts CitySelectActivity for a result. The test picks the city by
        // matching adapter items, so the order of cities does not matter.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CitySelectActivity.class.getName(), pick.getComponent().getClassName());
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.acs_lv);
        for (int p = 0; p < cities.getAdapter().getCount(); p++) {
            if ("深圳市".equals(cities.getAdapter().getItem(p))) shadowOf(cities).performItemClick(p);
        }
        // The picker's result goes back to the editor, which fills the city field from it. Without
        // this step the save would stop at the city check.
        shadowOf(edit).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("深圳市", ((EditText) edit.findViewById(R.id.aes_et_city)).getText().toString());
        type(edit, R.id.aes_et_address, "海岸城 2 栋");
        save(edit);
        // The save is answered asynchronously. The editor finishes only after a successful reply,
        // so isFinishing marks that the reply has arrived.
        waitUntil("added", edit::isFinishing, 5000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After an add the editor sets 102. A tap on a list row sets 101, which is checked at the
        // end.
        assertEquals(102, shadowOf(edit).getResultCode());
        Map<String, Object> added = addresses().get(addresses().size() - 1);
        assertEquals("老王", added.get("name"));
        assertEquals("深圳市", added.get("city"));
        assertEquals("海岸城 2 栋", added.get("address"));
        // The result carries the new backend id and the city and address joined, for example "深圳市"
        // + "海岸城 2 栋".
        assertEquals(added.get("id"), shadowOf(edit).getResultIntent().getStringExtra("id"));
        assertEquals("深圳市海岸城 2 栋", shadowOf(edit).getResultIntent().getStringExtra("address"));
        giveBack(list, edit);
        // The result makes the list reload. The new address then appears at position 2, after the
        // two existing rows.
        waitRows(list, 3);
        assertEquals("老王", text(row(list, 2), R.id.isl_tv_name));

        // edit the new row: the editor is prefilled, the change is held by the backend
        row(list, 2).findViewById(R.id.isl_ll_edit).performClick();
        // The row's edit icon opens the same editor, prefilled from that row.
        edit = next(list);
        assertEquals("海岸城 2 栋", ((EditText) edit.findViewById(R.id.aes_et_address)).getText().toString());
        type(edit, R.id.aes_et_address, "海岸城 3 栋");
        save(edit);
        waitUntil("modified", edit::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up by the id captured on add. This proves the change updated that row
        // rather than adding a new one.
        assertEquals("海岸城 3 栋", store().row("addresses", (String) added.get("id")).get("address"));
        giveBack(list, edit);
        // The reload after the result is asynchronous, so the test waits for the row's text to
        // change.
        waitUntil("row edited", () -> text(row(list, 2), R.id.isl_tv_address).equals("深圳市海岸城 3 栋"), 5000);

        // delete the address the order shows: row and backend row go, the order screen is told
        row(list, 0).findViewById(R.id.isl_ll_delete).performClick();
        // The delete icon removes the row without a confirmation step, so the count drops from 3
        // to 2.
        waitRows(list, 2);
        assertNull(store().row("addresses", "1"));
        // With address "1" gone, row 0 is address "2", which the tap below confirms.
        assertEquals("小明公司", text(row(list, 0), R.id.isl_tv_name));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked. It must carry the action the order screen listens
        // for, because the deleted address was the one it showed.
        assertEquals("com.cydeto.cl.lovegoods.lovegoods.SITE_RECEIVER", sent.get(sent.size() - 1).getAction());

        // a row tap hands the address to the order screen
        shadowOf(lv(list)).performItemClick(0);
        // A row tap sets 101 with the address id, the joined address text and the phone. Position
        // 0 is now address "2".
        assertEquals(101, shadowOf(list).getResultCode());
        Intent r = shadowOf(list).getResultIntent();
        assertEquals("2", r.getStringExtra("id"));
        assertEquals("广东省深圳市福田区深南大道100号", r.getStringExtra("address"));
        assertEquals("13800000001", r.getStringExtra("iphone"));
    }

    @Test
    public void aFailedListLoadClosesTheRefreshHeader() {
        // StringBase.Url is static, so this single assignment points every request of this test at
        // a port where nothing listens.
        StringBase.Url = "http://127.0.0.1:1/"; // nothing answers there, as on a lost connection
        SiteListActivity a = Robolectric.buildActivity(SiteListActivity.class).setup().get();
        // String.valueOf turns a missing toast into "null", so the poll never throws before the
        // failure toast appears.
        waitUntil("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误"), 5000);
        // The clock is idled past the header's 500 ms minimum loading time before isRefreshing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(((PtrFrameLayout) a.findViewById(R.id.asl_ptr)).isRefreshing());
    }

    @Test
    public void emptyFieldsAreNamedInOrderAndAnUnchangedEditIsRefused() {
        // Without extras the editor starts in add mode with every field empty.
        EditSiteActivity a = Robolectric.buildActivity(EditSiteActivity.class).setup().get();
        // Each step pairs an expected toast with the field filled before that save. Fields stay
        // filled across steps, so each save gets one check further. For example, on the third step
        // name and phone are set, so the city is reported as missing.
        String[][] steps = {{"请填写收货人姓名", null}, {"请填写收货人手机号", "name"}, {"请填写城市", "phone"},
                {"请填写详细的收获地址", "city"}};
        for (String[] s : steps) {
            if ("name".equals(s[1])) type(a, R.id.aes_et_name, "老王");
            if ("phone".equals(s[1])) type(a, R.id.aes_et_iphone, "13900000009");
            if ("city".equals(s[1])) type(a, R.id.aes_et_city, "深圳市");
            save(a);
            assertEquals(s[0], ShadowToast.getTextOfLatestToast());
        }
        // Failed validations store nothing. This count proves that the refused edit below does not
        // add a row either.
        int before = store().table("addresses").size();

        // These extras equal stored address "2"; city plus address is the text the list shows for
        // it. Saving them unchanged is refused with a toast, the editor stays open, and the table
        // size is unchanged.
        Intent i = new Intent().putExtra("id", "2").putExtra("name", "小明公司").putExtra("phone", "13800000001")
                .putExtra("city", "广东省深圳市福田区").putExtra("address", "深南大道100号");
        EditSiteActivity e = Robolectric.buildActivity(EditSiteActivity.class, i).setup().get();
        save(e);
        assertEquals("请勿修改相同数据", ShadowToast.getTextOfLatestToast());
        assertTrue(!e.isFinishing());
        assertEquals(before, store().table("addresses").size());
    }
}
