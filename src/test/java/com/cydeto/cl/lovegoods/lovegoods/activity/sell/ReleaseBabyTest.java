/*
 * Drives the item-publishing screen end to end under Robolectric against TestBackend, which is
 * started with user "1" logged in before every test. The helpers click, category and pictures
 * imitate the user's taps and idle the main looper so that posted work runs. pictures also answers
 * the image picker with file paths, which starts background copies that later fill the activity's
 * compressedPaths list. The tests then press the complete button and check the validation toasts,
 * the activity that gets started, and the rows and uploaded files in the backend store. System
 * properties are shared by the whole JVM, so the tests that change them set them back.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.xiangche.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J12: publish a second-hand item (PopBuy 发布宝贝 -> ReleaseBabyActivity -> ReleaseWinActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseBabyTest {
    /**
     * Each test gets a fresh directory for its generated pictures, and it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "1");
    }

    /**
     * Idling the main looper runs whatever the click posted, so the next assertion sees the
     * settled UI. It does not wait for background threads, which is why the toast checks poll
     * instead.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Only the latest toast is compared. A matching toast that a later one has already
        // replaced does not satisfy the wait.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Picks the category through PopSelectType, as the user taps its row. */
    private static void category(Activity a, int position) {
        click(a, R.id.arb_rl_select_type);
        // The category list lives in a popup window, not in the activity's view tree, so it is
        // reached through the application shadow's latest popup.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pslt_lv);
        // The position is also passed as the row id, and no row view is given. In the first test
        // position 1 shows the category "平板" and is stored as classify "2".
        lv.performItemClick(null, position, position);
    }

    /** Taps the "+" tile and answers MultiImageSelectorActivity with the given paths (copies start now). */
    private static void pictures(Activity a, String... paths) {
        RecyclerView rlv = a.findViewById(R.id.arb_rlv);
        // Idling first lets the RecyclerView lay out its tiles. The last child is then the "+"
        // tile that opens the picker.
        shadowOf(Looper.getMainLooper()).idle();
        rlv.getChildAt(rlv.getChildCount() - 1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(8, pick.getIntExtra("max_select_count", 0));
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        // receiveResult calls onActivityResult just as a real picker result would. The copies of
        // the pictures start from that call, so callers must wait for them before publishing.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void publishUploadsThePicturesAndTheBackendHoldsTheItem() throws Exception {
        // Granting fine location lets the screen get a city. Without it, the second test shows
        // that validation ends in the settings redirect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReleaseBabyActivity a = Robolectric.buildActivity(ReleaseBabyActivity.class).setup().get();
        assertEquals("发布宝贝", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        android.view.ViewGroup tags = a.findViewById(R.id.arb_tag);
        // The tags arrive asynchronously from the backend, so the test polls until all six are
        // present.
        waitUntil("tags", () -> tags.getChildCount() == 6, 5000);
        assertEquals("急出", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping children 0 and 2 is stored as label ["1", "3"]: each label id is the child index
        // plus one.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        category(a, 1);
        assertEquals("平板", ((TextView) a.findViewById(R.id.arb_tv_select_type)).getText().toString());
        ((EditText) a.findViewById(R.id.arb_et_select_price)).setText("1999");
        ((EditText) a.findViewById(R.id.arb_et_describe)).setText("九成新的平板，无拆修");
        pictures(a, TestBackend.picture(tmp.getRoot(), "a.png"), TestBackend.picture(tmp.getRoot(), "b.png"));
        // Publishing before both copies exist only shows a "please wait" toast, as the third test
        // shows. The test therefore waits until the private field holds two paths.
        waitUntil("compressed copies", () -> ((List<?>) TestBackend.field(a, "compressedPaths")).size() == 2, 5000);

        click(a, R.id.arb_ll_complete);
        // Peeking leaves the started intent queued, so getNextStartedActivity below can still take
        // it.
        waitUntil("ReleaseWinActivity", () -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent win = shadowOf(a).getNextStartedActivity();
        assertEquals(ReleaseWinActivity.class.getName(), win.getComponent().getClassName());

        // goodsname holds the description text, so the new row is found by the description that
        // was typed.
        Map<String, Object> item = store().rows("used", "goodsname", "九成新的平板，无拆修").get(0);
        assertEquals("1", item.get("uid"));
        // The price typed as "1999" is stored with two decimals.
        assertEquals("1999.00", item.get("price"));
        assertEquals(Arrays.asList("1", "3"), item.get("label"));
        assertEquals("杭州|西湖区", item.get("city"));
        assertEquals("2", item.get("classify"));
        List<String> imgs = (List<String>) item.get("imgs");
        assertEquals(2, imgs.size());
        // Each image key must name a file that the store received, which proves that both uploads
        // reached the backend.
        for (String key : imgs) assertNotNull("uploaded " + key, store().file(key));

        // The win screen is built from the exact intent the release screen started, so it sees the
        // same extras.
        Activity w = Robolectric.buildActivity(ReleaseWinActivity.class, win).setup().get();
        assertEquals("发布成功", ((TextView) w.findViewById(R.id.lt_tv_center)).getText().toString());
        assertEquals("恭喜你，发布成功！", ((TextView) w.findViewById(R.id.arw_tv_title)).getText().toString());
        click(w, R.id.arw_ll_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }

    @Test
    public void missingFieldsShowTheirMessagesInOrderThenNoCityOpensTheSettings() {
        ReleaseBabyActivity a = Robolectric.buildActivity(ReleaseBabyActivity.class).setup().get();
        click(a, R.id.arb_ll_complete);
        toast("请选择商品分类");
        category(a, 0);
        click(a, R.id.arb_ll_complete);
        toast("请设定商品价格");
        ((EditText) a.findViewById(R.id.arb_et_select_price)).setText("100");
        ((EditText) a.findViewById(R.id.arb_et_describe)).setText("四个字啊");
        // The description "四个字啊" has four characters, one short of the minimum.
        click(a, R.id.arb_ll_complete);
        toast("商品描述最少请输入5个字");
        ((EditText) a.findViewById(R.id.arb_et_describe)).setText("五个字的话");
        click(a, R.id.arb_ll_complete);
        toast("请设定至少1张最多8商品的图片");

        // location not granted: no city, so the app sends the user to its settings after 3 s
        pictures(a, "/nowhere/a.jpg");
        // The picture path does not exist, yet the picture check passes, so only the missing city
        // is left to fail.
        click(a, R.id.arb_ll_complete);
        toast("请3秒后手动设置位置权限");
        // Advancing the looper clock by three seconds runs the delayed launch of the app-details
        // settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // No row with this description exists, so a failed validation never reaches the backend.
        assertEquals(0, store().rows("used", "goodsname", "五个字的话").size());
    }

    @Test
    public void publishWaitsForThePictureCopiesAndCanBeTriedAgainAfterAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReleaseBabyActivity a = Robolectric.buildActivity(ReleaseBabyActivity.class).setup().get();
        category(a, 0);
        ((EditText) a.findViewById(R.id.arb_et_select_price)).setText("1999");
        ((EditText) a.findViewById(R.id.arb_et_describe)).setText("九成新的手机，无拆修");
        File big = new File(tmp.getRoot(), "big.png"); // a camera-sized picture takes a while to copy
        try (FileOutputStream out = new FileOutputStream(big)) {
            // A 4000 by 3000 ARGB bitmap saved as PNG makes the copy take long enough to still be
            // running when complete is pressed.
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        pictures(a, big.getPath(), TestBackend.picture(tmp.getRoot(), "a.png"));
        // The looper is deliberately not idled here, so the press lands while the copy is still in
        // progress and the toast is checked at once.
        a.findViewById(R.id.arb_ll_complete).performClick();
        assertEquals("图片处理中，请稍后", ShadowToast.getTextOfLatestToast());
        waitUntil("compressed copies", () -> ((List<?>) TestBackend.field(a, "compressedPaths")).size() == 2, 10000);

        // the upload host is unreachable: both uploads fail
        String upload = System.getProperty("qiniu.upload.url");
        // Nothing listens on port 1 of the loopback address, so every upload is refused at once.
        System.setProperty("qiniu.upload.url", "http://127.0.0.1:1/qiniu/upload");
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.arb_ll_complete);
        // The count starts from the number of toasts already shown, so the wait ends at exactly
        // one failure toast per picture.
        waitUntil("two failed uploads", () -> ShadowToast.shownToastCount() == toasts + 2, 10000);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed after the failures, which leaves the screen ready for
        // another attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("qiniu.upload.url", upload);

        // logged out: the backend refuses the release
        UserUtils.ClearInfo(a);
        click(a, R.id.arb_ll_complete);
        toast("请先登录");
        // Logging in again reuses the same screen and its copies, and this time the publish goes
        // through.
        TestBackend.login(a, "1");
        click(a, R.id.arb_ll_complete);
        waitUntil("ReleaseWinActivity", () -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        // Exactly two image keys are stored, so the failed attempts left no extra pictures on the
        // row.
        assertEquals(2, ((List<?>) store().rows("used", "goodsname", "九成新的手机，无拆修").get(0).get("imgs")).size());
    }

    @Test
    public void aFixWithoutACityNameKeepsTheDistrict() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An empty city name makes the location fix carry only a district.
        System.setProperty("amap.city", "");
        try {
            ReleaseBabyActivity a = Robolectric.buildActivity(ReleaseBabyActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The private field keeps the district after the separator, leaving an empty city part
            // in front of it.
            assertEquals("|西湖区", TestBackend.field(a, "currentCity"));
        } finally {
            // The property is cleared in finally so that a failed assertion cannot leak an empty
            // city into later tests.
            System.clearProperty("amap.city");
        }
    }
}
