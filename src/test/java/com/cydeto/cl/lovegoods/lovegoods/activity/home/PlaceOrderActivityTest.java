/*
 * Places orders from the product detail against TestBackend. order() logs in, sets the category
 * preference, opens the detail and taps buy, and each test then checks screen text and the
 * backend's "orders" and "coupons" rows. Sub-screens such as the address list, red packets, the
 * success page and my orders are built from recorded intents. back() hands their results to the
 * screen that started them, because Robolectric does not do this by itself. The tests cover pay on
 * delivery with a chosen address and red packet, replacing a red packet, the Alipay and WeChat
 * paths that leave orders unpaid, and the no-address and threshold refusals.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyOrderActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyRedPacketActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyOrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.cydeto.cl.lovegoods.lovegoods.activity.home.IphoneDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: place an order from the product detail. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    @Before
    public void setUp() {
        // Only the backend starts here. Login happens inside order(), for whichever uid a test
        // needs.
        TestBackend.start();
    }

    /** Logged in as uid, the detail page of a phone (as SessionActivity opens it) -> 立即购买. */
    private static PlaceOrderActivity order(String uid, String goodsId) {
        TestBackend.login(RuntimeEnvironment.getApplication(), uid);
        // belong "1" is written to the app's "lovegoods" preferences, the phone category as
        // SessionActivity would set it. commit() writes synchronously, so the detail screen sees
        // the value when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("lovegoods", Context.MODE_PRIVATE).edit()
                .putString("belong", "1").commit();
        Map<String, Object> g = TestBackend.store().row("goods", goodsId);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), IphoneDetailsActivity.class)
                .putExtra("id", goodsId).putExtra("imgsrc", String.valueOf(((List<?>) g.get("imgsrc")).get(0)));
        IphoneDetailsActivity d = Robolectric.buildActivity(IphoneDetailsActivity.class, detail).setup().get();
        // Buying needs only the loaded price, so the test does not wait for the comment preview
        // here.
        TestBackend.waitUntil("detail", () -> text(d, R.id.apd_tv_money_bottom).length() > 0, 5000);
        d.findViewById(R.id.apd_ll_place_order).performClick();
        PlaceOrderActivity a = Robolectric.buildActivity(PlaceOrderActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals(g.get("name"), text(a, R.id.apo_tv_name));
        return a;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This consumes the recorded start and checks its target class before building the screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the result the started screen set back to the screen that started it. */
    private static void back(Activity from, Activity to, Intent started) {
        // from's result code and data go to to's onActivityResult. started must be the intent
        // peeked before next() consumed it.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void payOnDeliveryEndToEnd() {
        PlaceOrderActivity a = order("1", "1");
        // The address block becomes visible once the user's default address has loaded.
        TestBackend.waitUntil("default address", () -> a.findViewById(R.id.apo_ll_address).getVisibility() == View.VISIBLE, 5000);
        List<Map<String, Object>> addresses = TestBackend.store().rows("addresses", "uid", "1");
        assertEquals(addresses.get(0).get("name"), text(a, R.id.apo_tv_harvest_name));
        // Goods "1" shows its price with the decimals dropped.
        assertEquals("3999", text(a, R.id.apo_tv_price));

        // another address, picked in SiteListActivity
        a.findViewById(R.id.apo_rl_adds).performClick();
        // peek leaves the intent recorded so next() can still consume it. back() needs it as the
        // request intent.
        Intent started = shadowOf(a).peekNextStartedActivity();
        SiteListActivity sites = next(a, SiteListActivity.class);
        ListView lv = sites.findViewById(R.id.asl_lv);
        // The adapter can be null before the load, so the test waits until it holds at least the
        // user's stored addresses.
        TestBackend.waitUntil("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= addresses.size(), 5000);
        // Position 1 is compared with addresses.get(1), the second stored address.
        lv.performItemClick(null, 1, 1);
        back(sites, a, started);
        Map<String, Object> second = addresses.get(1);
        assertEquals(second.get("name"), text(a, R.id.apo_tv_harvest_name));
        // The leading "" makes the + join the two fields as strings, city first and then street.
        assertEquals("" + second.get("city") + second.get("address"), text(a, R.id.apo_tv_address));

        // a red packet of the user (the order is above 1000)
        a.findViewById(R.id.apo_ll_red_packet).performClick();
        started = shadowOf(a).peekNextStartedActivity();
        // The order screen opens the red packet list with the extra "back" set to "1".
        assertEquals("1", started.getStringExtra("back"));
        MyRedPacketActivity packets = next(a, MyRedPacketActivity.class);
        ListView plv = packets.findViewById(R.id.arp_lv);
        TestBackend.waitUntil("red packets", () -> plv.getAdapter() != null && plv.getAdapter().getCount() > 1, 5000);
        // The expected coupon is the user's first stored coupon, the one tapped at position 0.
        Map<String, Object> coupon = TestBackend.store().rows("coupons", "uid", "1").get(0);
        plv.performItemClick(null, 0, 0);
        back(packets, a, started);
        String money = (String) coupon.get("money");
        // The coupon label drops the decimals. For example, "50.00" shows as 红包抵扣50.
        assertEquals("红包抵扣" + money.substring(0, money.length() - 3), text(a, R.id.apo_tv_coupon_price));
        // The shown total is truncated to an int. For example, 3999 - 50.00 = 3949.0 becomes
        // "3949".
        String paid = String.valueOf((int) (3999 - Double.parseDouble(money)));
        assertEquals(paid, text(a, R.id.apo_tv_price));

        // pay on delivery, confirmed
        int before = TestBackend.store().table("orders").size();
        // The freight row picks the payment stored as type "3". The place button then shows a
        // confirmation dialog.
        a.findViewById(R.id.apo_rl_freight).performClick();
        a.findViewById(R.id.apo_ll_palce).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认下单？", ((TextView) confirm.findViewById(R.id.dc_tv_message)).getText().toString());
        confirm.findViewById(R.id.dc_bt_right).performClick();
        // The order counts as placed once the next screen has been started. The test peeks so that
        // next() below can still consume that start.
        TestBackend.waitUntil("order placed", () -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        assertEquals(before + 1, orders.size());
        Map<String, Object> o = orders.get(orders.size() - 1);
        assertEquals("1", o.get("uid"));
        assertEquals("1", o.get("byid"));
        // The order stores ids only: goods in byid, the picked address, and the coupon. The coupon
        // also ends up marked used.
        assertEquals(second.get("id"), o.get("address"));
        assertEquals("3", o.get("type"));
        assertEquals(coupon.get("id"), o.get("coupon"));
        assertEquals("1", coupon.get("used"));
        // The stored price keeps two decimals, for example "3949.00".
        assertEquals(paid + ".00", o.get("price"));

        PlaceWinActivity win = next(a, PlaceWinActivity.class);
        assertEquals("稍后客服将与您联系，请耐心等待！", text(win, R.id.apw_tv_title));
        win.findViewById(R.id.apw_ll_confirm).performClick();
        // Confirming on the success page finishes the order screen as well as starting
        // MyOrderActivity.
        assertTrue(a.isFinishing());
        MyOrderActivity mine = next(win, MyOrderActivity.class);
        ListView olv = mine.findViewById(R.id.amo_lv);
        // The order list shows the newest order first, so item 0 must be the order just placed.
        TestBackend.waitUntil("my orders", () -> olv.getCount() > 1
                && o.get("id").equals(((MyOrderBean) olv.getItemAtPosition(0)).getId()), 5000); // newest first
    }

    @Test
    public void anotherRedPacketReplacesTheFirst() {
        // Coupon "2" gets a fractional money value before the order screen loads, so the second
        // pick has a non-whole amount.
        TestBackend.store().row("coupons", "2").put("money", "100.50");
        PlaceOrderActivity a = order("1", "1");
        TestBackend.waitUntil("default address", () -> a.findViewById(R.id.apo_ll_address).getVisibility() == View.VISIBLE, 5000);
        // Each pass opens the packet list again and taps position pick. The second result replaces
        // the first instead of adding to it: 3999 - 100.50 = 3898.50, shown as "3898".
        for (int pick = 0; pick < 2; pick++) { // the 50.00 packet, then the 100.50 one instead
            a.findViewById(R.id.apo_ll_red_packet).performClick();
            Intent started = shadowOf(a).peekNextStartedActivity();
            MyRedPacketActivity packets = next(a, MyRedPacketActivity.class);
            ListView plv = packets.findViewById(R.id.arp_lv);
            TestBackend.waitUntil("red packets", () -> plv.getAdapter() != null && plv.getAdapter().getCount() > 1, 5000);
            plv.performItemClick(null, pick, pick);
            back(packets, a, started);
        }
        assertEquals("3898", text(a, R.id.apo_tv_price));
        a.findViewById(R.id.apo_rl_freight).performClick();
        a.findViewById(R.id.apo_ll_palce).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_bt_right).performClick();
        TestBackend.waitUntil("order placed", () -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        // The stored price keeps the fraction, "3898.50", and records coupon "2".
        assertEquals("3898.50", orders.get(orders.size() - 1).get("price"));
        assertEquals("2", orders.get(orders.size() - 1).get("coupon"));
    }

    @Test
    public void alipayAndWechatStandInsLeaveItUnpaid() {
        PlaceOrderActivity a = order("1", "1");
        TestBackend.waitUntil("default address", () -> a.findViewById(R.id.apo_ll_address).getVisibility() == View.VISIBLE, 5000);
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        // orders is the store's table list, and the same object is checked after both taps.
        int before = orders.size();
        // Alipay is the default: its stand-in answers that the user left the cashier
        a.findViewById(R.id.apo_ll_palce).performClick();
        // With the default Alipay choice, the reply ends with the toast 支付取消 and no success screen
        // is started.
        TestBackend.waitUntil("alipay", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(a).getNextStartedActivity());
        // WeChat: the stand-in has no app, so nothing happens after the order request
        ShadowToast.reset();
        // apo_rl_wx switches to WeChat. The flow stops at the progress dialog's message, with no
        // screen started and no toast.
        a.findViewById(R.id.apo_rl_wx).performClick();
        a.findViewById(R.id.apo_ll_palce).performClick();
        TestBackend.waitUntil("wechat", () -> "正在打开微信".equals(String.valueOf(
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())), 5000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // both orders are stored, neither paid
        assertEquals(before + 2, orders.size());
        // The first order, via Alipay, is stored as type "2" and the second, via WeChat, as type
        // "1". Both keep pay "0".
        assertEquals("2", orders.get(before).get("type"));
        assertEquals("1", orders.get(before + 1).get("type"));
        assertEquals("0", orders.get(before).get("pay"));
        assertEquals("0", orders.get(before + 1).get("pay"));
    }

    @Test
    public void noAddressAndRedPacketThreshold() {
        // user 3 has no address: the address block stays empty, a tap offers to add one
        PlaceOrderActivity a = order("3", "13");
        // The tap repeats inside the wait because it starts EditSiteActivity only after the
        // address load finishes. Each try consumes whatever intent it recorded.
        TestBackend.waitUntil("loaded", () -> {
            a.findViewById(R.id.apo_rl_adds).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(EditSiteActivity.class.getName());
        }, 5000);
        // With no address, placing the order is refused with a toast.
        a.findViewById(R.id.apo_ll_palce).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // 599.00 is under the red packet threshold
        assertEquals("599", text(a, R.id.apo_tv_price));
        // 599 is below the 1000 threshold, so the red packet tap only shows a toast and starts
        // nothing.
        a.findViewById(R.id.apo_ll_red_packet).performClick();
        assertEquals("金额大于1000.0才可以使用红包", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
