/*
 * Exercises the product detail screen, its full comment list and collecting, with TestBackend
 * started before each test and its store supplying the expected values. openFromList follows the
 * app's own path: SessionActivity for a category, then the first product that has comments, then
 * open() waits for the price and the comment preview. Screens started from the detail are built
 * from the recorded intents, and backend effects are checked through store rows. text, open and
 * openFromList are package-visible so other tests can reuse them.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.CommentImgGridViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.AllHomeCommentBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.LoginActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 product detail, J4 all comments, J5 collect / uncollect. */
@RunWith(RobolectricTestRunner.class)
public class IphoneDetailsActivityTest {

    /**
     * TITLES is indexed by belong minus 1, so belong "1" to "5" picks these category titles for
     * SessionActivityTest.open.
     */
    private static final String[] TITLES = {"精品手机", "优质平板", "精选笔记本", "配件", "数码"};

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * PlaceOrderActivityTest reuses this through a static import.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This drops the last n characters of the price's string form. With n = 3, "3999.00" becomes
     * "3999", which is how the screens show prices. The string must be at least n long, or
     * substring throws.
     */
    private static String cut(Object price, int n) {
        String s = String.valueOf(price);
        return s.substring(0, s.length() - n);
    }

    /** Home row -> SessionActivity -> a row with comments: the detail page as the app opens it. */
    static IphoneDetailsActivity openFromList(String belong) {
        // parseInt(belong) - 1 indexes TITLES, so any belong outside "1" to "5" throws here.
        SessionActivity list = SessionActivityTest.open(TITLES[Integer.parseInt(belong) - 1], belong);
        TestBackend.waitUntil("list", () -> SessionActivityTest.rows(list).getCount() > 0, 5000);
        int row = 0;
        // mdata is the adapter's own product list. The loop below walks it until a product has at
        // least one stored comment, so the preview wait in open() can succeed. If no product has
        // comments, get runs past the end and throws.
        List<SessionBean> goods = SessionActivityTest.rows(list).mdata;
        while (TestBackend.store().rows("comments", "gid", goods.get(row).getId()).isEmpty()) row++;
        ((ListView) list.findViewById(R.id.as_lv)).performItemClick(null, row + 1, row + 1);
        // The click on the line above uses position row + 1, one past the adapter index. The
        // intent that click recorded is opened here.
        return open(shadowOf(list).getNextStartedActivity());
    }

    static IphoneDetailsActivity open(Intent intent) {
        IphoneDetailsActivity a = Robolectric.buildActivity(IphoneDetailsActivity.class, intent).setup().get();
        // The page counts as loaded once the bottom price has text and the comment container holds
        // a child. Only then must the product content be visible.
        TestBackend.waitUntil("detail", () -> text(a, R.id.apd_tv_money_bottom).length() > 0
                && ((LinearLayout) a.findViewById(R.id.apd_ll_comment)).getChildCount() > 0, 5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.product_content).getVisibility());
        return a;
    }

    @Test
    public void eachCategoryShowsItsDetail() throws Exception {
        // All five categories run in one test, and each one opens its own list and detail screen.
        for (String belong : new String[]{"1", "2", "3", "4", "5"}) {
            IphoneDetailsActivity a = openFromList(belong);
            String id = a.getIntent().getStringExtra("id");
            Map<String, Object> g = TestBackend.store().row("goods", id);
            assertEquals(cut(g.get("nowprice"), 3), text(a, R.id.apd_tv_money_bottom));
            int n = Integer.parseInt(belong);
            // Categories 4 and 5 read name and prices from the sbp_ views and quality from
            // sda_tv_mass. Categories 1 to 3 use the apd_ views.
            boolean parts = n >= 4; // parts and digital share their own layouts
            assertEquals(g.get("name"), text(a, parts ? R.id.sbp_tv_name : R.id.apd_tv_name));
            assertEquals(cut(g.get("nowprice"), 3), text(a, parts ? R.id.sbp_tv_nowprice : R.id.apd_tv_nowprice));
            // The old price gets a "￥" prefix and is trimmed the same way, for example "4999.00"
            // becomes "￥4999".
            assertEquals("￥" + cut(g.get("oldprice"), 3), text(a, parts ? R.id.sbp_tv_oldprice : R.id.apd_tv_oldprice));
            if (parts) {
                assertEquals(g.get("quality"), text(a, R.id.sda_tv_mass));
            } else {
                // Category 3 fills the format slot from the row's "old" field, while the others
                // use "format".
                assertEquals(n == 3 ? g.get("old") : g.get("format"), text(a, R.id.apd_tv_format));
                // the model: the backend's type of this product
                assertEquals(TestBackend.store().row("filters", (String) g.get("typeid")).get("content"),
                        text(a, n == 3 ? R.id.smc_tv_belong : R.id.apd_tv_belong));
                // For categories 1 to 3, "quality" is a map whose "introduce" entry is shown. For
                // 4 and 5 it is compared directly as text.
                Object quality = ((Map<?, ?>) g.get("quality")).get("introduce");
                assertEquals(quality, text(a, n == 3 ? R.id.smc_tv_mass : R.id.smi_tv_mass));
            }
            // comment preview: the count of this product's comments, the newest shown first
            List<Map<String, Object>> comments = newest(TestBackend.store().rows("comments", "gid", id));
            assertEquals("(" + comments.size() + ")", text(a, R.id.apd_tv_comment_num));
            // The preview is a ListView placed as the container's first child.
            ListView preview = (ListView) ((LinearLayout) a.findViewById(R.id.apd_ll_comment)).getChildAt(0);
            View row = preview.getAdapter().getView(0, null, preview);
            assertEquals(comments.get(0).get("content"), ((TextView) row.findViewById(R.id.iach_tv_content)).getText().toString());
            if (n <= 2) { // parameters of a phone / a pad
                a.findViewById(R.id.apd_ll_parameter_details).performClick();
                Intent p = shadowOf(a).getNextStartedActivity();
                IphoneParameterActivity pa = Robolectric.buildActivity(IphoneParameterActivity.class, p).setup().get();
                // The title differs for phones (category 1) and pads (category 2). Screen and cpu
                // come from the goods row.
                assertEquals(n == 1 ? "手机详细参数" : "平板详细参数", text(pa, R.id.lt_tv_center));
                assertEquals(g.get("screen"), text(pa, R.id.aip_tv_screen));
                assertEquals(g.get("cpu"), text(pa, R.id.aip_stub_phone_tv_cpu));
            }
            if (n == 1) {
                // quality report: WebActivity on the backend's page for this product
                a.findViewById(R.id.ami_ll_mass).performClick();
                WebActivity w = Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
                String url = shadowOf((WebView) w.findViewById(R.id.aw_web_view)).getLastLoadedUrl();
                // The URL is the base URL, then the IphoneUrl path, then the goods id.
                assertEquals(StringBase.Url + StringBase.IphoneUrl + id, url);
                // The page is fetched over HTTP. It must answer 200 with a body containing the
                // product's name.
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                assertEquals(200, c.getResponseCode());
                try (InputStream in = c.getInputStream()) {
                    assertTrue(new String(in.readAllBytes(), "UTF-8").contains((String) g.get("name")));
                }
            }
        }
    }

    @Test
    public void bannerFaqAndMessageToService() {
        IphoneDetailsActivity a = openFromList("1");
        String id = a.getIntent().getStringExtra("id");
        // imgsrc lists the product's picture paths. The banner URLs end with these paths.
        List<?> pictures = (List<?>) TestBackend.store().row("goods", id).get("imgsrc");

        // the second picture of the banner opens the picture viewer at that picture
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // Setting the item without smooth scrolling and then idling lets the pager lay out that
        // page at once.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The clicked child is the one whose left edge equals the pager's scroll offset, which is
        // the page on screen. Off-screen pages the pager keeps are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The index is 1, the second picture. The URL array has one entry per stored picture, and
        // each only needs to end with its stored path.
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        String[] urls = viewer.getStringArrayExtra("image_urls");
        assertEquals(pictures.size(), urls.length);
        assertTrue(urls[1].endsWith(String.valueOf(pictures.get(1))));

        // FAQ: the app's own page
        a.findViewById(R.id.apd_rl_problem).performClick();
        LocalWebActivity faq = Robolectric.buildActivity(LocalWebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("常见问题", text(faq, R.id.lt_tv_center));
        assertEquals("file:///android_asset/problem.html",
                shadowOf((WebView) faq.findViewById(R.id.alw_web_view)).getLastLoadedUrl());

        // a message to service needs a login
        a.findViewById(R.id.apd_ll_contact_service).performClick();
        // While logged out, the contact button opens LoginActivity instead of the message popup.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login(a, "1");
        a.findViewById(R.id.apd_ll_contact_service).performClick();
        // The popup is taken from the application-wide shadow, which records the latest
        // PopupWindow shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pc_ll_send).performClick();
        // Empty content is refused with a toast before any request is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.pc_et_content)).setText("什么时候发货？");
        pop.getContentView().findViewById(R.id.pc_ll_send).performClick();
        TestBackend.waitUntil("sent", () -> "留言成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The message text serves as the lookup key. Exactly one stored row with it must exist,
        // and it must belong to user "1".
        List<Map<String, Object>> f = TestBackend.store().rows("feedbacks", "content", "什么时候发货？");
        assertEquals(1, f.size());
        assertEquals("1", f.get(0).get("uid"));
    }

    @Test
    public void collectAndUncollect() {
        IphoneDetailsActivity a = openFromList("1");
        String id = a.getIntent().getStringExtra("id");
        ImageView icon = a.findViewById(R.id.sbi_img_collect);
        // The icon's tag tracks the state: "0" is gray and uncollected, "1" is collected. The
        // waits below poll this tag.
        assertEquals("0", icon.getTag());
        assertEquals(R.mipmap.icon_collect_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.sbi_ll_collect).performClick(); // logged out: the backend refuses
        TestBackend.waitUntil("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");

        a.findViewById(R.id.sbi_ll_collect).performClick();
        // The collect reply is asynchronous, so the test waits on the tag before checking the
        // drawable and the store.
        TestBackend.waitUntil("collected", () -> "1".equals(icon.getTag()), 5000);
        assertEquals(R.mipmap.icon_collect_click, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // collections keeps user "1"'s rows for this goods id with "by" equal to "1". After
        // collecting there is exactly one.
        assertEquals(1, collections("1", id).size());

        a.findViewById(R.id.sbi_ll_collect).performClick();
        TestBackend.waitUntil("uncollected", () -> "0".equals(icon.getTag()), 5000);
        assertEquals(R.mipmap.icon_collect_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Uncollecting removes that row rather than flagging it.
        assertEquals(0, collections("1", id).size());
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        // The sort happens in place, comparing "time" as strings in descending order. The caller's
        // list is changed and returned, and a missing time compares as "null".
        rows.sort((x, y) -> String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time"))));
        return rows;
    }

    private static List<Map<String, Object>> collections(String uid, String cid) {
        List<Map<String, Object>> l = TestBackend.store().rows("collections", "uid", uid);
        // Rows are kept only when cid matches and "by" is "1". Calling equals on cid and on "1"
        // means a missing field simply drops the row.
        l.removeIf(r -> !cid.equals(r.get("cid")) || !"1".equals(r.get("by")));
        return l;
    }

    /** detail -> 更多评论: AllHomeCommentActivity with its first page. */
    private static ListView allComments() {
        IphoneDetailsActivity a = openFromList("1");
        // The more-comments button starts AllHomeCommentActivity, which is built from the recorded
        // intent.
        a.findViewById(R.id.apd_ll_comment_more).performClick();
        AllHomeCommentActivity all = Robolectric.buildActivity(AllHomeCommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("更多评论", text(all, R.id.lt_tv_center));
        ListView lv = all.findViewById(R.id.aahc_lv);
        // The list's adapter is wrapped with a footer. Unwrapping it lets the counts cover comment
        // rows only.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 10 comments.
        TestBackend.waitUntil("first page", () -> rows.getCount() == 10, 5000);
        return lv;
    }

    @Test
    public void moreCommentsListAndPage() {
        ListView lv = allComments();
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The expected total is every comment with "by" equal to "1". It must exceed 10 so that a
        // second page exists.
        int total = TestBackend.store().rows("comments", "by", "1").size();
        assertTrue(total > 10);
        assertEquals(newest(TestBackend.store().rows("comments", "by", "1")).get(0).get("content"),
                ((AllHomeCommentBean) rows.getItem(0)).getContent());
        // lv.getCount() includes the footer, so getCount() - 2 is the last comment row. For
        // example, 10 rows plus the footer give 11, and the selection is 9.
        lv.setSelection(lv.getCount() - 2); // the last row (the footer is not selectable)
        shadowOf(Looper.getMainLooper()).idle();
        // This calls the list's scroll listener directly with state 0, SCROLL_STATE_IDLE, at the
        // bottom. The listener loads the next page until the wrapped count equals the total.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
        TestBackend.waitUntil("next page", () -> rows.getCount() == total, 5000);
    }

    @Test
    public void reusedCommentRowsShowTheirOwnPictures() {
        ListView lv = allComments();
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The two loops below set with to the first comment that has pictures and without to the
        // first that has none. Each loop needs such a comment within the loaded page.
        int with = 0, without = 0;
        while (pictures(rows, with).isEmpty()) with++;
        while (!pictures(rows, without).isEmpty()) without++;
        View row = rows.getView(with, null, lv);
        GridView gv = row.findViewById(R.id.iach_gv);
        assertEquals(pictures(rows, with).size(), gv.getAdapter().getCount());
        // the grid's height: one measured picture row per 3 pictures
        CommentImgGridViewAdapter.setListViewHeightBasedOnChildren(gv);
        View picture = gv.getAdapter().getView(0, null, gv);
        picture.measure(0, 0);
        // The expected height rounds the picture count up to whole rows of 3. For example, 5
        // pictures give (5 + 2) / 3 = 2 rows, times the measured cell height.
        assertEquals((gv.getAdapter().getCount() + 2) / 3 * picture.getMeasuredHeight(), gv.getLayoutParams().height);
        // scrolled on: the row is reused for a comment without pictures, then for its own again
        assertSame(row, rows.getView(without, row, lv));
        // assertSame shows the row view was reused. The same grid must then be empty for the
        // comment without pictures.
        assertEquals(0, gv.getAdapter().getCount());
        // The row is bound back to its own comment. Tapping grid cell 0 must then open the viewer
        // with that comment's pictures, not leftovers from the reuse.
        rows.getView(with, row, lv);
        gv.performItemClick(null, 0, 0);
        // The list's context is AllHomeCommentActivity, which recorded the viewer's start.
        Intent pager = shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(pictures(rows, with), Arrays.asList(pager.getStringArrayExtra("image_urls")));
    }

    private static List<String> pictures(ListAdapter rows, int i) {
        // A null picture list becomes an empty one, so the search loops and comparisons above
        // never see null.
        List<String> l = ((AllHomeCommentBean) rows.getItem(i)).getCommentImgsrc();
        return l == null ? new ArrayList<String>() : l;
    }
}
