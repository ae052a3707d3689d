/*
 * Covers the list screens of the my tab: collections, releases and buy-back orders, comment
 * messages and system messages. Each loads pages of 10 from the stub backend, appends the next
 * page when scrolled to its end, and reloads after a row is removed or changed. Helpers share one
 * pattern: save a login, build the activity, poll until the list holds an exact row count without
 * its footer, then tap rows, confirm dialogs and wait for toasts. Failures are produced by
 * pointing StringBase.Url at a path the backend answers with 404, then setting it back.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.IphoneDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.ReleaseOfficialBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.db.DBMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J23 my collections, J25 my releases, J26 my messages (MyMessageActivity, SystemMessageActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The my tab opens these screens with openActivity(X.class, null), logged in. */
    private <T extends Activity> T open(Class<T> cls, String uid) {
        // The login is saved before the build, so onCreate already has the user whose rows it
        // requests.
        TestBackend.login(app, uid);
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static int rows(ListView lv) {
        // Footer views such as the load-more footer are not rows, and a list with no adapter yet
        // counts as 0.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getFooterViewsCount();
    }

    private static ListView waitRows(Activity a, int id, int n) {
        // The list is looked up inside each poll, and a null view only keeps the wait going.
        waitUntil(n + " rows", () -> {
            ListView lv = a.findViewById(id);
            return lv != null && rows(lv) == n;
        }, 5000);
        // the ptr header closes only after its minimum loading time (500 ms); until then a new refresh is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Looked up again after idling, so callers get the list as it is now.
        return a.findViewById(id);
    }

    private static View row(ListView lv, int i) {
        // Inflates a fresh view for position i through the list's adapter, wrapper included.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The user scrolls the list to its end and stops there (LoadMoreUtils' footer on screen). */
    private static void scrollToEnd(ListView lv) {
        // A list with no window has no size; laying it out 480 by 100000 pixels puts every row and
        // the footer on screen, so the listener sees the end reached.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 100000);
        // Calls the list's scroll listener as if a scroll had just stopped there.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user reaches the end of the list while the backend answers 404; the page fails. */
    private static void scrollToEndWhileDown(ListView lv) {
        String url = StringBase.Url;
        StringBase.Url = url + "down/";
        // Cleared first, so an earlier toast with the same text cannot end the wait at once.
        ShadowToast.reset();
        scrollToEnd(lv);
        waitToast("请求的服务器不存在！");
        // Restored only after the failure toast, so the next scroll reaches the real backend.
        StringBase.Url = url;
    }

    private static void confirm(String message) {
        // Idling first lets the click show its dialog; the message is read from the dialog's decor
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.dc_tv_message));
        d.findViewById(R.id.dc_bt_right).performClick();
    }

    private static void waitToast(String t) {
        waitUntil("toast " + t, () -> t.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String sp(Context c, String key) {
        SharedPreferences p = c.getSharedPreferences("lovegoods", Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return p.getString(key, "");
    }

    @Test
    public void j23_collectionsPageByTenAndUncollect() {
        MyCollectActivity a = open(MyCollectActivity.class, "2");
        assertEquals("我的收藏", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        // User 2 has 12 collections: a page of 10, then 2.
        ListView lv = waitRows(a, R.id.amc_lv, 10);
        View first = row(lv, 0);
        Map<String, Object> goods12 = store().row("goods", "12");
        assertEquals(goods12.get("name"), text(first, R.id.imc_tv_name));
        String price = (String) goods12.get("nowprice");
        // The last three characters are cut, so "4999.00" shows as "4999".
        assertEquals(price.substring(0, price.length() - 3), text(first, R.id.imc_tv_nowprice));
        // The sell label stays hidden for this good.
        assertEquals(View.GONE, first.findViewById(R.id.imc_tv_sell).getVisibility());

        scrollToEnd(lv);
        // 10 + 2 after the second page is appended.
        lv = waitRows(a, R.id.amc_lv, 12);

        // uncollect the newest (collection 14) after confirming: gone at the backend, the list reloads page 0
        row(lv, 0).findViewById(R.id.imc_ll_right).performClick();
        confirm("确定取消收藏该商品？");
        // The collection row disappears from the store only once the backend has handled the
        // delete.
        waitUntil("uncollected", () -> store().row("collections", "14") == null, 5000);
        // After the delete, the list reloads page 0 (10 rows), and goods 11 becomes the first row.
        lv = waitRows(a, R.id.amc_lv, 10);
        waitUntil("reloaded", () -> text(row(a.findViewById(R.id.amc_lv), 0), R.id.imc_tv_name)
                .equals(store().row("goods", "11").get("name")), 5000);
        // 12 − 1 = 11 collections left.
        assertEquals(11, store().rows("collections", "uid", "2").size());
    }

    @Test
    public void j23_tapOpensShopOrSecondHandDetail() {
        // user 1: shop goods 2 (belong 1) and second-hand 7 on sale; add a closed second-hand item (6)
        store().table("collections").add(new java.util.HashMap<>(Map.of("id", "90", "uid", "1", "by", "6",
                "cid", "6", "time", "2024-03-07 10:00:00")));
        // The added collection lists first, ahead of user 1's two seeded ones, as checked below.
        MyCollectActivity a = open(MyCollectActivity.class, "1");
        ListView lv = waitRows(a, R.id.amc_lv, 3);

        View closed = row(lv, 0);
        assertEquals("MacBook Air 2015", text(closed, R.id.imc_tv_name));
        // A closed second-hand item shows its sell label, and tapping it opens nothing.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.imc_tv_sell).getVisibility());
        assertEquals("已下架", text(closed, R.id.imc_tv_sell));
        lv.performItemClick(closed, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());

        lv.performItemClick(row(lv, 1), 1, 1);
        // A second-hand tap opens TwoHandDetailsActivity with the item id and saves belong "6".
        assertEquals("7", next(a, TwoHandDetailsActivity.class).getStringExtra("id"));
        assertEquals("6", sp(a, "belong"));

        lv.performItemClick(row(lv, 2), 2, 2);
        assertEquals("2", next(a, IphoneDetailsActivity.class).getStringExtra("id"));
        // A shop tap opens IphoneDetailsActivity and saves the good's own belong.
        assertEquals("1", sp(a, "belong"));
    }

    @Test
    public void loadMoreThatFailsAsksForTheSamePageAgain() {
        // For each paged screen, a failed load-more leaves the rows as they were, and the next
        // scroll asks for the same page, so it arrives once.
        MyCollectActivity c = open(MyCollectActivity.class, "2");
        ListView lv = waitRows(c, R.id.amc_lv, 10);
        scrollToEndWhileDown(lv);
        scrollToEnd(lv);
        waitRows(c, R.id.amc_lv, 12);

        SystemMessageActivity m = open(SystemMessageActivity.class, "1");
        ListView ml = waitRows(m, R.id.asm_lv, 10);
        scrollToEndWhileDown(ml);
        scrollToEnd(ml);
        waitRows(m, R.id.asm_lv, 12);

        MyMessageActivity cm = open(MyMessageActivity.class, "1");
        ListView cl = waitRows(cm, R.id.amm_lv, 10);
        scrollToEndWhileDown(cl);
        scrollToEnd(cl);
        // Comment messages: 10 plus 4.
        waitRows(cm, R.id.amm_lv, 14);

        // Adds orders before the screen opens, so the buy-back list has 11.
        elevenBuyBackOrders();
        MyReleaseActivity r = open(MyReleaseActivity.class, "1");
        waitRows(r, R.id.frt_lv, 4); // its own list first: loopj's shared context can fail one of two requests at once
        // The official tab switches to the buy-back list.
        r.findViewById(R.id.amr_tv_official).performClick();
        ListView rl = waitRows(r, R.id.fro_lv, 10);
        scrollToEndWhileDown(rl);
        scrollToEnd(rl);
        // 10 + 1.
        waitRows(r, R.id.fro_lv, 11);
    }

    @Test
    public void j25_secondHandReleasesCloseTradeAndOpen() {
        MyReleaseActivity a = open(MyReleaseActivity.class, "1");
        assertEquals("我的发布", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        // User 1 has 4 second-hand releases; the first is on sale, so its status button offers to
        // close the trade.
        ListView lv = waitRows(a, R.id.frt_lv, 4);
        View first = row(lv, 0);
        assertEquals("任天堂游戏机", text(first, R.id.irt_tv_name_1));
        assertEquals("1499", text(first, R.id.irt_tv_nowprice_1));
        assertEquals("关闭交易", text(first, R.id.irt_tv_status_1));

        first.findViewById(R.id.irt_ll_status_1).performClick();
        confirm("是否关闭该交易");
        waitToast("关闭成功");
        // After the close is confirmed, the backend sets issale to "2" on used 10, and the row's
        // label changes when it redraws.
        assertEquals("2", store().row("used", "10").get("issale"));
        waitUntil("row closed", () -> text(row(a.findViewById(R.id.frt_lv), 0), R.id.irt_tv_status_1)
                .equals("已关闭交易"), 5000);

        ListView now = a.findViewById(R.id.frt_lv);
        now.performItemClick(row(now, 0), 0, 0);
        // Tapping a closed row only toasts; tapping an open one opens its detail.
        assertEquals("交易已经关闭", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        now.performItemClick(row(now, 1), 1, 1);
        assertEquals("7", next(a, TwoHandDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void j25_closedRowRecycledFromAnOnSaleRowClosesNothing() {
        // Used 7 is closed before the list loads, so the second row is closed.
        store().row("used", "7").put("issale", "2");
        MyReleaseActivity a = open(MyReleaseActivity.class, "1");
        ListView lv = waitRows(a, R.id.frt_lv, 4);
        View v = row(lv, 0); // on sale: 任天堂游戏机
        // Rebinding the on-sale row's view to the closed item must also replace its status click,
        // so no confirm dialog may appear.
        lv.getAdapter().getView(1, v, lv); // the same row view, recycled for the closed 佳能卡片机
        assertEquals("已关闭交易", text(v, R.id.irt_tv_status_1));
        // Cleared so that only a dialog from this click could be found.
        ShadowDialog.reset();
        v.findViewById(R.id.irt_ll_status_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void j25_closeThatFailsClosesTheProgressDialog() {
        MyReleaseActivity a = open(MyReleaseActivity.class, "1");
        ListView lv = waitRows(a, R.id.frt_lv, 4);
        // From here on, the backend answers 404.
        StringBase.Url = StringBase.Url + "down/"; // the backend answers 404
        row(lv, 0).findViewById(R.id.irt_ll_status_1).performClick();
        confirm("是否关闭该交易");
        // The progress dialog shows while the close request runs, is dismissed when the error
        // arrives, and issale stays "1".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitToast("请求的服务器不存在！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", store().row("used", "10").get("issale"));
    }

    @Test
    public void j25_buyBackTabListsRecycleOrdersByKind() {
        MyReleaseActivity a = open(MyReleaseActivity.class, "1");
        waitRows(a, R.id.frt_lv, 4); // as above
        a.findViewById(R.id.amr_tv_official).performClick();
        TextView official = a.findViewById(R.id.amr_tv_official);
        // The selected tab's text takes the a_common_bg colour.
        assertEquals(a.getResources().getColor(R.color.a_common_bg), official.getCurrentTextColor());
        ListView lv = waitRows(a, R.id.fro_lv, 2);

        // A parts order shows its kind label and no image; a phone order shows its image and hides
        // the label.
        View parts = row(lv, 0);
        assertEquals("原装充电器", text(parts, R.id.iro_tv_model));
        assertEquals("50", text(parts, R.id.iro_tv_price));
        assertEquals("配件", text(parts, R.id.iro_tv_hander));
        assertEquals(View.GONE, parts.findViewById(R.id.iro_img_header).getVisibility());
        View phone = row(lv, 1);
        assertEquals("iPhone 6", text(phone, R.id.iro_tv_model));
        assertEquals("2024-03-01 11:00:00", text(phone, R.id.iro_tv_time));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.iro_img_header).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.iro_tv_hander).getVisibility());
    }

    /** 11 buy-back orders of user 1: a page of 10, then the 11th alone. */
    private static void elevenBuyBackOrders() {
        // Copies user 1's first order 9 times with new ids and distinct models; with user 1's 2
        // seeded orders, that makes 11.
        for (int i = 0; i < 9; i++) {
            // A copy, so the seeded row itself is not changed.
            Map<String, Object> r = new LinkedHashMap<>(store().rows("recycles", "uid", "1").get(0));
            r.put("id", String.valueOf(100 + i));
            r.put("model", "旧手机 " + i);
            store().table("recycles").add(r);
        }
    }

    @Test
    public void j25_buyBackOrdersPageWithoutRepeats() {
        elevenBuyBackOrders();
        MyReleaseActivity a = open(MyReleaseActivity.class, "1");
        waitRows(a, R.id.frt_lv, 4); // as above
        a.findViewById(R.id.amr_tv_official).performClick();
        ListView lv = waitRows(a, R.id.fro_lv, 10);
        scrollToEnd(lv);
        // Only waits for a second page to start arriving; the idle lets it finish before counting.
        waitUntil("page 1", () -> rows(lv) > 10, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> models = new HashSet<>();
        for (int i = 0; i < rows(lv); i++) models.add(((ReleaseOfficialBean) lv.getItemAtPosition(i)).getModel());
        assertEquals(11, rows(lv));
        // 11 distinct models prove the second page added the 11th order instead of repeating rows
        // of the first.
        assertEquals(11, models.size());
    }

    @Test
    public void j26_systemMessagesListClearStoredAndDelete() throws Exception {
        // Opens the app's local database through xUtils with the application's DaoConfig.
        DbManager db = x.getDb(((BaseApplaction) app).getDaoConfig());
        // Stores two notices of type "2" and one of type "1".
        for (String type : new String[]{"2", "1", "2"}) {
            DBMessage m = new DBMessage();
            m.setType(type);
            db.save(m);
        }
        List<Intent> sent = new ArrayList<>();
        // Records every broadcast sent with the main screen's message action.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.cydeto.cl.lovegoods.lovegoods.MAIN_MESSAGE_BECEIVER"));

        MyMessageActivity hub = open(MyMessageActivity.class, "1");
        hub.findViewById(R.id.amm_ll_system).performClick();
        // Builds the screen from the intent the hub started, as the hub's system entry would.
        SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class,
                next(hub, SystemMessageActivity.class)).setup().get();
        ListView lv = waitRows(a, R.id.asm_lv, 10);
        assertEquals("系统消息12", text(row(lv, 0), R.id.ism_tv_title));
        assertEquals("您的订单有新的进展（12）", text(row(lv, 0), R.id.ism_tv_content));
        // Opening system messages broadcasts an empty message and deletes the stored notices of
        // type "2", leaving only the type "1" one.
        waitUntil("badge broadcast", () -> !sent.isEmpty(), 5000);
        assertEquals("", sent.get(0).getStringExtra("message"));
        List<DBMessage> left = db.selector(DBMessage.class).findAll();
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).getType());

        scrollToEnd(lv);
        waitRows(a, R.id.asm_lv, 12);

        // The long-click listener is called directly with row 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        confirm("确定是否删除该消息");
        waitToast("删除消息成功");
        // Deleting sets the message's status to "1" at the backend, and the reloaded list then
        // starts at message 11.
        assertEquals("1", store().row("messages", "12").get("status"));
        waitUntil("reloaded", () -> text(row(a.findViewById(R.id.asm_lv), 0), R.id.ism_tv_title).equals("系统消息11"), 5000);
    }

    @Test
    public void j26_commentsOnMyGoodsAndReply() {
        MyMessageActivity a = open(MyMessageActivity.class, "1");
        assertEquals("我的消息", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        // 10 comment messages first, 14 after load-more.
        ListView lv = waitRows(a, R.id.amm_lv, 10);
        // newest first: comment 16 by user 2 on goods 4, unanswered; then 13 on goods 1, answered by me
        View first = row(lv, 0);
        assertEquals(store().row("users", "2").get("name"), text(first, R.id.imcl_tv_name));
        assertEquals("还在吗？", text(first, R.id.imcl_tv_content));
        assertEquals(View.GONE, first.findViewById(R.id.comment_reply).getVisibility());
        View answered = row(lv, 1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.comment_reply).getVisibility());
        assertEquals("我的回复:", text(answered, R.id.comment_repley_name));
        assertEquals("在的，欢迎咨询", text(answered, R.id.comment_repley_content));
        scrollToEnd(lv);
        waitRows(a, R.id.amm_lv, 14);

        // The comment button opens a popup; sending stores the reply on comment 16 with sid "1",
        // and row 0 then shows it.
        first.findViewById(R.id.imcl_ll_comment).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.pc_et_content)).setText("周末可以面交");
        pop.getContentView().findViewById(R.id.pc_ll_send).performClick();
        waitToast("回复成功");
        Map<String, Object> c = store().row("usedcomments", "16");
        assertEquals("周末可以面交", ((Map<?, ?>) c.get("reply")).get("content"));
        assertEquals("1", c.get("sid"));
        waitUntil("reply shown", () -> text(row(a.findViewById(R.id.amm_lv), 0), R.id.comment_repley_content)
                .equals("周末可以面交"), 5000);
    }
}
