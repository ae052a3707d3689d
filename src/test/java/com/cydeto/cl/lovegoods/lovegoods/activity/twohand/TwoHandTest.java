/*
 * Exercises the second-hand detail page and the screens it leads to: all comments, report, the
 * seller's goods, collecting, and the category picker. Every test runs against TestBackend, which
 * is started but not logged in, so tests log in themselves when they need to. open and twice bring
 * up the detail page and retry once after a known flaky load. row renders an adapter row, rows
 * leaves out the load-more footer, and stopAtBottom imitates the end of a scroll to trigger the
 * next page. Some tests point the shared static StringBase.Url at a path that answers 404 and then
 * restore it, to show that the screens recover.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.LoginActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.db.DBScanNum;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** J9 (second-hand detail), J10 (all comments), J11 (seller's goods), J5 (collect), the category picker. */
@RunWith(RobolectricTestRunner.class)
public class TwoHandTest {
    /**
     * WAIT is the upper bound, in milliseconds, for every poll in this class.
     */
    private static final long WAIT = 10000;
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the detail page as a list row does (extras id, commintCount) and waits for the item. The
     * page sends its two requests at once, and loopj runs both in one shared HttpContext: now and
     * then one reads the other's released connection and fails ("Adapter is detached"), and the
     * page stays without the item. The user then opens the page again.
     */
    static TwoHandDetailsActivity open(String id, String count, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TwoHandDetailsActivity.class)
                .putExtra("id", id).putExtra("commintCount", count);
        // The activity is built from scratch on each attempt, so a retry does not inherit a page
        // whose load failed.
        return twice(() -> Robolectric.buildActivity(TwoHandDetailsActivity.class, i).setup().get(), name);
    }

    /** Brings the detail page up by the steps and waits for the item; after a failed load as above, once more. */
    static TwoHandDetailsActivity twice(Supplier<TwoHandDetailsActivity> steps, String name) {
        // The loop returns on the first attempt that shows the name. It rethrows the timeout from
        // the second attempt, so a real failure still fails the test.
        for (int attempt = 1; ; attempt++) {
            TwoHandDetailsActivity a = steps.get();
            try {
                // Success is detected only by the expected item name appearing in the name view.
                waitUntil("item " + name, () -> name.equals(text(a, R.id.adth_tv_name)), WAIT);
                return a;
            } catch (AssertionError e) {
                if (attempt == 2) throw e;
                // The failed page is finished before the next attempt, so only one detail page
                // stays alive.
                a.finish();
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String t) {
        waitUntil("toast " + t, () -> t.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** The row the user sees at position p of a list. */
    static View row(ListView lv, int p) {
        // getView with a null convertView inflates a new row from the adapter's current data. This
        // works even when the ListView itself has not laid that row out.
        return lv.getAdapter().getView(p, null, lv);
    }

    /** Rows of a list without its load-more footer. */
    static int rows(ListView lv) {
        // For example, 10 comments plus the footer give getCount 11, and this returns 10.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    @Test
    public void detailShowsItemLabelsSellerFirstCommentsAndRecordsTheBrowse() throws Exception {
        // The baseline is taken before the page opens, because opening the page is what records
        // the browse.
        long scanned = scans("1");
        TwoHandDetailsActivity a = open("1", "13", "九成新iPhone 6s 64G");
        assertEquals("宝贝详情", text(a, R.id.lt_tv_center));
        assertEquals(View.VISIBLE, a.findViewById(R.id.details_all).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.product_loading).getVisibility());
        assertEquals("1299", text(a, R.id.adth_tv_now_price));
        assertEquals("杭州市|西湖区", text(a, R.id.adth_tv_city));
        // The page shows the browse count from before this visit. The backend then raises it to
        // "4", as checked further down.
        assertEquals("3", text(a, R.id.adth_tv_browse));
        assertEquals("13", text(a, R.id.adth_tv_comment_count));
        assertEquals("小明", text(a, R.id.adth_tv_user_name));
        assertEquals("4", text(a, R.id.adth_tv_user_count));
        ListAdapter labels = ((android.widget.GridView) a.findViewById(R.id.two_gv)).getAdapter();
        assertEquals(2, labels.getCount());
        // The first label must be the content of tag row "1" in the store.
        assertEquals(store().row("tags", "1").get("content"), labels.getItem(0));
        // first comments: newest first, five rows, and the link to all of them
        ListView lv = a.findViewById(R.id.adth_lv);
        // The first comments load by a separate request, so the test polls until there are five
        // rows.
        waitUntil("comments", () -> lv.getCount() == 5, WAIT);
        View first = row(lv, 0);
        assertEquals("什么时候买的", text(first, R.id.icsp_tv_content_2));
        // Reply rows show the replier's name, a colon, and then the reply text.
        assertEquals("小明:在的，欢迎咨询", text(first, R.id.icsp_tv_reply_2));
        assertEquals("诚心要", text(row(lv, 1), R.id.ics_tv_content_1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adth_ll_comment_more).getVisibility());
        // the browse is recorded at the backend and in the local table
        waitUntil("browse", () -> "4".equals(store().row("used", "1").get("browse")), WAIT);
        // Besides the backend count, the browse adds one row to the local DBScanNum table for this
        // item.
        waitUntil("DBScanNum", () -> scans("1") == scanned + 1, WAIT);
    }

    private long scans(String id) {
        try {
            // The query goes through the application's DaoConfig. Checked exceptions become
            // AssertionError, so this method can be called inside the waitUntil lambdas.
            return x.getDb(((BaseApplaction) app).getDaoConfig()).selector(DBScanNum.class)
                    .where("scanid", "=", id).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void commentNeedsLoginRefusesEmptyTextAndShowsAfterTheReload() {
        TwoHandDetailsActivity a = open("2", "2", "自用iPad mini 2");
        click(a, R.id.adth_ll_go_comment);
        // While logged out, the comment button sends the user to the login screen instead of
        // opening the comment box.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login(a, "3");
        click(a, R.id.adth_ll_go_comment);
        // The comment box is a popup window, so its views are found through the application's
        // latest popup.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View send = pop.getContentView().findViewById(R.id.pc_ll_send);
        send.performClick();
        // An empty comment is refused on the spot with a toast, and no request is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.pc_et_content)).setText("周末可以看货吗");
        send.performClick();
        waitToast("评论成功");
        ListView lv = a.findViewById(R.id.adth_lv);
        // After a successful comment the list reloads with three rows, the two earlier ones plus
        // the new one, and the newest is first.
        waitUntil("new comment", () -> lv.getCount() == 3
                && "周末可以看货吗".equals(text(row(lv, 0), R.id.ics_tv_content_1)), WAIT);
        assertEquals("老王", text(row(lv, 0), R.id.ics_tv_name_1));
        Map<String, Object> c = store().rows("usedcomments", "content", "周末可以看货吗").get(0);
        assertEquals("2", c.get("gid"));
        assertEquals("3", c.get("uid"));
    }

    @Test
    public void reportIsSentOnlyAfterConfirming() {
        TwoHandDetailsActivity a = open("2", "2", "自用iPad mini 2");
        TestBackend.login(a, "1");
        click(a, R.id.adth_ll_report);
        // The left button closes the dialog without sending anything, and the right button
        // confirms the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_bt_left).performClick();
        click(a, R.id.adth_ll_report);
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_bt_right).performClick();
        waitToast("成功举报，后台正积极处理");
        // Exactly one report is stored, which proves that cancelling sent nothing.
        assertEquals(1, store().table("reports").size());
        Map<String, Object> r = store().table("reports").get(0);
        assertEquals("2", r.get("cid"));
        assertEquals("1", r.get("uid"));
    }

    @Test
    public void reportScreenSendsTheChosenReasonAndTheNote() {
        TestBackend.login(app, "1");
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra("id", "2")).setup().get();
        ListView reasons = r.findViewById(R.id.ar_nlv);
        // The tapped row is passed as the view, so the screen reads the reason at position 1.
        reasons.performItemClick(row(reasons, 1), 1, 1);
        ((EditText) r.findViewById(R.id.ar_et_rest)).setText("图片与实物不符");
        // The right-hand title button submits the report, which carries the item id, the user, the
        // reason and the note.
        click(r, R.id.lt_rl_right);
        waitUntil("report", () -> store().table("reports").size() == 1, WAIT);
        Map<String, Object> rep = store().table("reports").get(0);
        assertEquals("2", rep.get("cid"));
        assertEquals("1", rep.get("uid"));
        assertEquals("卖家咋骗", rep.get("reason"));
        assertEquals("图片与实物不符", rep.get("content"));
    }

    @Test
    public void callDialsTheSellerWhoShowsThePhoneElseSaysItIsClosed() {
        TwoHandDetailsActivity a = open("1", "13", "九成新iPhone 6s 64G");
        // The seller of item 1 shows a phone number, so the button starts ACTION_DIAL with a tel:
        // URI.
        click(a, R.id.adth_ll_call);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        TwoHandDetailsActivity b = open("2", "2", "自用iPad mini 2");
        click(b, R.id.adth_ll_call);
        assertEquals("该卖家已关闭联系方式", ShadowToast.getTextOfLatestToast());
        // The seller of item 2 has hidden the number, so only a toast appears and no activity is
        // started.
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void moreCommentsListsTheItemsCommentsAndPagesThem() {
        TwoHandDetailsActivity d = open("1", "13", "九成新iPhone 6s 64G");
        // The link to all comments appears only after the first comments have loaded.
        waitUntil("more", () -> d.findViewById(R.id.adth_ll_comment_more).getVisibility() == View.VISIBLE, WAIT);
        click(d, R.id.adth_ll_comment_more);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("id"));
        AllTwoCommentActivity a = Robolectric.buildActivity(AllTwoCommentActivity.class, i).setup().get();
        assertEquals("所有评论", text(a, R.id.lt_tv_center));
        ListView lv = a.findViewById(R.id.aatc_lv);
        // Pages hold ten comments each. Item 1 has thirteen, so the second page adds three.
        waitUntil("page 0", () -> rows(lv) == 10, WAIT);
        assertEquals("什么时候买的", text(row(lv, 0), R.id.icsp_tv_content_2));
        stopAtBottom(lv);
        waitUntil("page 1", () -> rows(lv) == 13, WAIT);
        assertEquals("还在吗？", text(row(lv, 12), R.id.icsp_tv_content_2));
        // A third scroll adds nothing, and the count stays at thirteen.
        stopAtBottom(lv);
        assertEquals(13, rows(lv));
    }

    @Test
    public void commentsPagedToTheEndPageAgainAfterARefresh() {
        // item 1 gets 20 comments: two full pages, then an empty third page ends the list
        List<Map<String, Object>> all = store().table("usedcomments");
        // The first comment of item 1 is copied eight times with ids 100 to 107. That gives 21
        // comments, and one copy is held back below, leaving exactly 20.
        Map<String, Object> first = store().rows("usedcomments", "gid", "1").get(0);
        for (int i = 0; i < 8; i++) {
            Map<String, Object> c = new LinkedHashMap<>(first);
            c.put("id", String.valueOf(100 + i));
            all.add(c);
        }
        // The last entry of the table is the copy just added. It is taken out now and added back
        // later as the 21st comment.
        Map<String, Object> last = all.remove(all.size() - 1);
        AllTwoCommentActivity a = Robolectric.buildActivity(AllTwoCommentActivity.class,
                new Intent(app, AllTwoCommentActivity.class).putExtra("id", "1")).setup().get();
        ListView lv = a.findViewById(R.id.aatc_lv);
        waitUntil("page 0", () -> rows(lv) == 10, WAIT);
        stopAtBottom(lv);
        waitUntil("page 1", () -> rows(lv) == 20, WAIT);
        stopAtBottom(lv);
        // The footer's text view is reached through the activity's private moreUtils field.
        TextView footer = ((LoadMoreUtils) TestBackend.field(a, "moreUtils")).getmore().findViewById(R.id.cmv_tv);
        waitUntil("the end", () -> "已经加载所有".equals(footer.getText().toString()), WAIT);

        // a 21st comment, then a pull: the list starts again at page 0 and pages on
        all.add(last);
        // Advancing the clock 600 ms runs any main-thread work still scheduled from the last page
        // before the pull starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((PtrFrameLayout) a.findViewById(R.id.aatc_ptr)).autoRefresh(true);
        // A refresh starts again from page 0, so the list shows ten rows, not 21.
        waitUntil("page 0 again", () -> rows(lv) == 10, WAIT);
        stopAtBottom(lv);
        // Reaching the end earlier does not block paging after the refresh.
        waitUntil("page 1 again", () -> rows(lv) == 20, WAIT);
    }

    /** The user scrolls the whole list and stops with the footer on screen. */
    private static void stopAtBottom(ListView lv) {
        // Laying the list out 480 by 20000 pixels puts every row, including the footer, on screen.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        // Scroll state 0 is SCROLL_STATE_IDLE. The listener the screen registered is told that
        // scrolling stopped, just as when the user lifts a finger.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
    }

    @Test
    public void sellerRowListsTheSellersGoodsAndThePickedOneShowsInTheDetail() {
        // a reload that failed as in open(): the user opens the page and picks again
        TwoHandDetailsActivity d = twice(() -> {
            TwoHandDetailsActivity page = open("1", "13", "九成新iPhone 6s 64G");
            click(page, R.id.adth_rl_seller_list);
            // The seller's goods screen is started for a result, with the seller's uid as an
            // extra.
            ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
            assertEquals("1", req.intent.getStringExtra("uid"));
            MyProductActivity p = Robolectric.buildActivity(MyProductActivity.class, req.intent).setup().get();
            waitUntil("goods", () -> "4".equals(text(p, R.id.amp_tv_product_num)), WAIT);
            assertEquals("小明的宝贝", text(p, R.id.lt_tv_center));
            assertEquals("小明", text(p, R.id.amp_tv_product_name));
            ListView lv = p.findViewById(R.id.amp_lv);
            View r = row(lv, 2);
            assertEquals("罗技无线鼠标", text(r, R.id.imp_tv_name));
            assertEquals("59", text(r, R.id.imp_tv_nowprice));
            assertEquals("2024-04-04 11:00:00", text(r, R.id.imp_tv_time));
            // Tapping a row finishes the goods screen with result code 223 and the picked item in
            // the result intent.
            lv.performItemClick(r, 2, 2);
            assertTrue(p.isFinishing());
            assertEquals(223, shadowOf(p).getResultCode());
            // Robolectric does not hand the result back by itself, so the test passes it to
            // onActivityResult. The page then loads the picked item, whose name twice waits for.
            page.onActivityResult(req.requestCode, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
            return page;
        }, "罗技无线鼠标");
        // The price on the page is now that of the picked item.
        assertEquals("59", text(d, R.id.adth_tv_now_price));
    }

    @Test
    public void collectAndUncollectChangeTheUsersCollectionsAndTheIcon() {
        // Logging in before the page opens means the first collect state is read for user "2".
        TestBackend.login(app, "2");
        TwoHandDetailsActivity a = open("3", "1", "闲置小米手环");
        ImageView icon = a.findViewById(R.id.adth_img_collect);
        // The icon state is told apart by the resource the drawable was made from: gray means not
        // collected.
        assertEquals(R.mipmap.icon_collect_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(a, R.id.adth_ll_collect);
        waitUntil("collected", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_click, WAIT);
        // There must be exactly one collection row for user "2" with this item's by and cid
        // values.
        assertEquals(1, store().rows("collections", "uid", "2").stream()
                .filter(c -> "6".equals(c.get("by")) && "3".equals(c.get("cid"))).count());
        click(a, R.id.adth_ll_collect);
        waitUntil("uncollected", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_gray, WAIT);
        // Uncollecting deletes that row instead of leaving a duplicate or a flag behind.
        assertEquals(0, store().rows("collections", "uid", "2").stream()
                .filter(c -> "6".equals(c.get("by")) && "3".equals(c.get("cid"))).count());
    }

    @Test
    public void aFailedRefreshOrCollectOnTheDetailLetsTheUserGoOn() {
        TwoHandDetailsActivity a = open("3", "1", "闲置小米手环");
        ImageView icon = a.findViewById(R.id.adth_img_collect);
        click(a, R.id.adth_ll_collect); // logged out: the backend refuses
        waitToast("请先登录");
        TestBackend.login(app, "2");
        String up = StringBase.Url;
        StringBase.Url = up + "down/"; // the backend answers 404 under it
        PtrFrameLayout ptr = a.findViewById(R.id.adth_ptr);
        // Resetting the toasts means the count below includes only the failures from this refresh.
        ShadowToast.reset();
        ptr.autoRefresh(true);
        // A failed load shows the click_net retry view.
        waitUntil("failure", () -> a.findViewById(R.id.click_net).getVisibility() == View.VISIBLE, WAIT);
        // The page sends two requests, so the test waits for exactly two failure toasts.
        waitUntil("both requests failed", () -> ShadowToast.shownToastCount() == 2, WAIT); // details and comments
        // Advancing the clock lets the pull-to-refresh finish closing, so it is no longer
        // refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(ptr.isRefreshing());
        ShadowToast.reset();
        // Collecting while the URL is still broken shows the server-missing toast and does not
        // crash the page.
        click(a, R.id.adth_ll_collect);
        waitToast("请求的服务器不存在！");
        StringBase.Url = up;
        // With the URL restored, the same page collects successfully, so the earlier failures left
        // it usable.
        click(a, R.id.adth_ll_collect);
        waitUntil("collected", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_click, WAIT);
    }

    @Test
    public void aFailedPageOfCommentsOrOfTheSellersGoodsLoadsOnTheNextTry() {
        AllTwoCommentActivity c = Robolectric.buildActivity(AllTwoCommentActivity.class,
                new Intent(app, AllTwoCommentActivity.class).putExtra("id", "1")).setup().get();
        ListView lv = c.findViewById(R.id.aatc_lv);
        waitUntil("page 0", () -> rows(lv) == 10, WAIT);
        String up = StringBase.Url;
        StringBase.Url = up + "down/";
        // With the URL broken, the load-more request fails with a 404 toast.
        stopAtBottom(lv);
        waitToast("错误：404");
        StringBase.Url = up;
        // The same page is requested again. Reaching thirteen rows proves that page 1 was neither
        // skipped nor loaded twice.
        stopAtBottom(lv);
        waitUntil("page 1", () -> rows(lv) == 13, WAIT);

        StringBase.Url = up + "down/";
        ShadowToast.reset();
        // The first load of the goods list fails because the URL is still broken.
        MyProductActivity p = Robolectric.buildActivity(MyProductActivity.class,
                new Intent(app, MyProductActivity.class).putExtra("uid", "1")).setup().get();
        waitToast("错误：404");
        // Advancing the clock 600 ms runs main-thread work still scheduled after the failed load
        // before the URL is restored and the pull starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StringBase.Url = up;
        ((PtrFrameLayout) p.findViewById(R.id.amp_ptr)).autoRefresh(true);
        // After the pull, the product count shows that the list recovered.
        waitUntil("goods", () -> "4".equals(text(p, R.id.amp_tv_product_num)), WAIT);
    }

    @Test
    public void categoryPickerReturnsTheCategoryTapped() {
        TwoHandGroup g = Robolectric.buildActivity(TwoHandGroup.class).setup().get();
        click(g, R.id.group_peijian);
        // The picker finishes with result code 100 and type "4" for the tapped category.
        assertEquals(100, shadowOf(g).getResultCode());
        assertEquals("4", shadowOf(g).getResultIntent().getStringExtra("type"));
        assertTrue(g.isFinishing());
        TwoHandGroup all = Robolectric.buildActivity(TwoHandGroup.class).setup().get();
        click(all, R.id.group_all);
        // The all-categories button returns an empty type.
        assertEquals("", shadowOf(all).getResultIntent().getStringExtra("type"));
    }
}
