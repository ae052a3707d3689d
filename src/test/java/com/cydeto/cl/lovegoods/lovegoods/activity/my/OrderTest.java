/*
 * Robolectric tests drive the my-orders list and the comment screen against TestBackend. Before
 * every test, TestBackend is started and user 1 is logged in. Each test then reads the backend's
 * store to check what a tap sent. Helpers open MyOrderActivity and wait for its rows, build a row
 * view for an order id from its fixed position, click and then drain the main looper, and accept
 * the confirm dialog. Backend replies arrive asynchronously, so every step that depends on one
 * polls with waitUntil under a timeout rather than relying on a single idle.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.xiangche.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J21 my orders (list, paging, courier panel, remind, confirm receipt) and J22 comment on a received order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * A fresh folder per test receives the picture files that TestBackend.picture writes, so the
     * picker result can carry real file paths.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The backend must run before login, and login must come before any activity is built,
        // because each screen loads user 1's data as it is created.
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");
    }

    /** The my tab opens MyOrderActivity with no extras; the first page shows. */
    private static MyOrderActivity orders() {
        // setup() runs create, start and resume, so the first page request is already under way
        // here. Waiting for 10 rows means that page has been bound.
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitRows(a, 10);
        return a;
    }

    private static ListView lv(Activity a) {
        return (ListView) a.findViewById(R.id.amo_lv);
    }

    private static void waitRows(Activity a, int n) {
        // Footer views are subtracted because ListView.getCount includes them, so n counts order
        // rows only. The first page shows 10 of the 12 seeded orders and the next page adds 2, so
        // the waits use 10 and then 12.
        waitUntil(n + " rows", () -> lv(a).getCount() - lv(a).getFooterViewsCount() == n, 5000);
        // the refresh header closes only after its minimum loading time (500 ms); until then a new refresh is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Seed orders of user 1 are ids 1..12, newest (12) first. */
    private static View row(Activity a, String orderId) {
        // The list is newest first, so the position is 12 minus the id: order 12 sits at 0, order
        // 8 at 4 and order 1 at 11. Ids 1 and 2 map to a row only while both pages are loaded.
        int pos = 12 - Integer.parseInt(orderId);
        // With no convertView, getView inflates a new row on each call, so a view fetched before a
        // reload keeps its old state. The tests call row again to see reloaded data.
        return lv(a).getAdapter().getView(pos, null, lv(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, such as a dialog or an
        // immediate toast. Results that wait on a backend reply still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String message) {
        // Only the most recent dialog is inspected, so the confirm dialog must be the last one
        // shown. Its message is checked before the right button accepts it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.dc_tv_message));
        d.findViewById(R.id.dc_bt_right).performClick();
    }

    private static void toast(String text) {
        // Polls until the latest toast has this text, since that toast appears only once the
        // backend's reply is handled.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static Map<String, Object> order(String id) {
        // Reads the order straight from the backend's store, which is how the tests see what the
        // app's requests changed.
        return store().row("orders", id);
    }

    @Test
    public void j21_listPagesCourierRemindAndConfirm() {
        MyOrderActivity a = orders();
        // The title label confirms which screen opened.
        assertEquals("我的订单", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        View newest = row(a, "12");
        assertEquals(order("12").get("goodsname"), text(newest, R.id.imo_tv_name));
        assertEquals(order("12").get("order"), text(newest, R.id.imo_tv_order_num));
        assertEquals("已评论", text(newest, R.id.imo_ll_comment_tv));
        // Order 12 is already commented in the seed data, so its comment button only toasts and
        // starts nothing.
        click(newest, R.id.imo_ll_comment);
        assertEquals("已经评论过", ShadowToast.getTextOfLatestToast());

        // the user stops scrolling at the end of the list: page 1 holds the last 2 orders
        ListView lv = lv(a);
        // The list is made 100000 px tall so every loaded row is laid out and the last row lies
        // within it when the idle state is reported.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 100000);
        // The registered scroll listener is called directly with SCROLL_STATE_IDLE, as when a
        // scroll ends, which asks for the next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(a, 12);
        assertEquals(order("1").get("goodsname"), text(row(a, "1"), R.id.imo_tv_name));

        // shipped, not yet received: the courier panel opens and closes
        View shipped = row(a, "8");
        // Order 8 is shipped but not received, so button group 1 and confirm show while group 2
        // and the comment button stay hidden.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.imo_ll_button_1).getVisibility());
        assertEquals(View.GONE, shipped.findViewById(R.id.imo_ll_button_2).getVisibility());
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.imo_ll_confirm).getVisibility());
        assertEquals(View.GONE, shipped.findViewById(R.id.imo_ll_comment).getVisibility());
        // The same awb button toggles the courier panel. Its label changes while the panel is
        // open, and a second click hides the panel.
        click(shipped, R.id.imo_ll_awb);
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.awb_all).getVisibility());
        assertEquals("快递公司：顺丰速运", text(shipped, R.id.awb_name));
        assertEquals("快递单号：SF1000000007", text(shipped, R.id.awb_number));
        assertEquals("关闭快递订单", text(shipped, R.id.imo_ll_awb_tv));
        click(shipped, R.id.imo_ll_awb);
        assertEquals(View.GONE, shipped.findViewById(R.id.awb_all).getVisibility());

        // confirm receipt: held by the backend, the reloaded row offers the comment
        click(shipped, R.id.imo_ll_confirm);
        confirm("确认收货？");
        toast("已经确认收货");
        // issure 1 in the store shows the confirm request reached the backend, before any reload
        // of the list is checked.
        assertEquals("1", order("8").get("issure"));
        // Confirming reloads the list, so row 8 is rebuilt on each poll until the comment button
        // appears.
        waitUntil("received row", () -> row(a, "8").findViewById(R.id.imo_ll_comment).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, row(a, "8").findViewById(R.id.imo_ll_confirm).getVisibility());
        assertEquals("评论", text(row(a, "8"), R.id.imo_ll_comment_tv));
        // The reload drops the list back to its first page of 10. The wait also lets the refresh
        // header close, so the next reload is not refused.
        waitRows(a, 10);

        // not shipped: remind the seller once; a second tap only says it was done
        View waiting = row(a, "4");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.imo_ll_button_2).getVisibility());
        // The item at position 8 (order 4) is kept so the wait below can detect the reload: it
        // ends once that position holds a different object.
        Object shown = lv(a).getAdapter().getItem(8);
        click(waiting, R.id.imo_ll_worry_send_out);
        confirm("确认提醒卖家发货？");
        toast("已经提醒卖家发货");
        // remind 1 is stored for order 4. On the reloaded row, the second tap then toasts without
        // opening any dialog.
        assertEquals("1", order("4").get("remind"));
        waitUntil("list reloaded", () -> lv(a).getAdapter().getItem(8) != shown, 5000);
        waitRows(a, 10);
        // Clearing the dialog record lets the null check below prove the second tap opened no
        // dialog.
        ShadowDialog.reset();
        click(row(a, "4"), R.id.imo_ll_worry_send_out);
        assertEquals("已经提醒发货", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The "+" tile opens the picker (none picked yet); its result brings these pictures. */
    private static void pick(ReleaseCommentActivity a, String... paths) {
        RecyclerView rlv = a.findViewById(R.id.arc_rlv);
        // Idling lets the RecyclerView lay out its children, so the add tile exists to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // With no pictures chosen yet, the add tile is the last child.
        rlv.getChildAt(rlv.getChildCount() - 1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for at most 6 pictures.
        assertEquals(6, pick.getIntExtra("max_select_count", 0));
        // receiveResult hands the paths under select_result to the activity's result handler, as
        // an OK from the picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentSentAgainAfterFailuresCarriesOnlyThisRoundsPictures() throws Exception {
        // The comment screen is built directly with order 10's oid and by, the extras the list
        // passes.
        ReleaseCommentActivity a = Robolectric.buildActivity(ReleaseCommentActivity.class, new Intent()
                .putExtra("oid", "10").putExtra("by", (String) order("10").get("by"))).setup().get();
        ((EditText) a.findViewById(R.id.arc_et_comment)).setText("第三次才发出去");
        pick(a, TestBackend.picture(tmp.getRoot(), "a.jpg"), TestBackend.picture(tmp.getRoot(), "b.jpg"));
        // The picked pictures are resized asynchronously into the private compressedPaths list.
        // The test reads it through TestBackend.field and waits for both copies before posting.
        waitUntil("resized copies", () -> ((List<?>) TestBackend.field(a, "compressedPaths")).size() == 2, 5000);

        // the uploads fail: the dialog closes and says so
        String up = System.getProperty("qiniu.upload.url");
        // A missing path under the upload URL makes the picture uploads fail. The property is
        // restored before the next attempt.
        System.setProperty("qiniu.upload.url", up + "/down");
        a.findViewById(R.id.arc_ll_comment).performClick();
        toast("上传失败");
        // The progress dialog must be dismissed on failure, not left open behind the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("qiniu.upload.url", up);

        // the pictures are sent, the comment's post fails
        String url = StringBase.Url;
        a.findViewById(R.id.arc_ll_comment).performClick();
        // The base URL is broken only after the click, so the picture uploads that start first
        // still succeed and only the later comment post gets the 404.
        StringBase.Url = url + "down/"; // the backend answers 404
        toast("请求的服务器不存在！");
        StringBase.Url = url;

        // The third attempt succeeds and finishes the activity.
        a.findViewById(R.id.arc_ll_comment).performClick();
        waitUntil("posted", a::isFinishing, 10000);
        Map<String, Object> c = store().rows("comments", "content", "第三次才发出去").get(0);
        // Exactly 2 image paths, not 4 or 6, shows that URLs gathered in the failed rounds are not
        // kept alongside this round's.
        assertEquals(2, ((List<String>) c.get("commentImgsrc")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j22_commentWithTwoPicturesOnAReceivedOrder() throws Exception {
        MyOrderActivity list = orders();
        // Order 10 is received but not commented, so its comment button starts the comment screen
        // for a result.
        click(row(list, "10"), R.id.imo_ll_comment);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ReleaseCommentActivity.class.getName(), open.intent.getComponent().getClassName());
        // Request code 66 is checked so that the result fed back to the list below matches this
        // request.
        assertEquals(66, open.requestCode);
        assertEquals("10", open.intent.getStringExtra("oid"));
        // The comment screen is built from the exact intent the list started.
        ReleaseCommentActivity a = Robolectric.buildActivity(ReleaseCommentActivity.class, open.intent).setup().get();

        // under 2 characters is refused before anything is sent
        ((EditText) a.findViewById(R.id.arc_et_comment)).setText("好");
        // A single character is refused by the length check before any picture work or request.
        a.findViewById(R.id.arc_ll_comment).performClick();
        assertEquals("评论描述最少请输入2个字", ShadowToast.getTextOfLatestToast());

        pick(a, TestBackend.picture(tmp.getRoot(), "a.jpg"), TestBackend.picture(tmp.getRoot(), "b.jpg"));
        waitUntil("resized copies", () -> ((List<?>) TestBackend.field(a, "compressedPaths")).size() == 2, 5000);

        ((EditText) a.findViewById(R.id.arc_et_comment)).setText("手机很好，发货很快");
        a.findViewById(R.id.arc_ll_comment).performClick();
        // Success finishes the activity, so isFinishing signals that the post completed.
        waitUntil("posted", a::isFinishing, 10000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // iscomment 1 on the order, together with a comment row whose gid is the order's byid,
        // shows both writes happened.
        assertEquals("1", order("10").get("iscomment"));
        Map<String, Object> c = store().rows("comments", "content", "手机很好，发货很快").get(0);
        assertEquals(order("10").get("byid"), c.get("gid"));
        List<String> imgs = (List<String>) c.get("commentImgsrc");
        assertEquals(2, imgs.size());
        // Each stored image path starts with files/, and stripping it gives the name under which
        // the backend's store holds the uploaded file.
        for (String img : imgs) assertNotNull(img, store().file(img.substring("files/".length())));

        // back on the list: it reloads and the order shows 已评论
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitUntil("已评论", () -> text(row(list, "10"), R.id.imo_ll_comment_tv).equals("已评论"), 5000);
        assertTrue(list.findViewById(R.id.amo_lv).isShown());
    }
}
