/*
 * Robolectric tests walk the official buy-back flow as user 2 against TestBackend. The flow runs
 * from the category screen through brand and model lists, a condition screen per category, and the
 * payment form, to the success screen, and each test checks the order the backend stores. Each
 * screen is built from the intent its predecessor started, taken by next after polling for it, so
 * every step waits on the previous backend reply. Other tests enter a screen directly, with the
 * extras and the belong preference the model list leaves, to check validation, the older popup
 * screen and failed price requests.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J13: official buy-back, PopBuy 官方回购 -> OfficialBuyBackActivity2 -> ... -> SubmitWinActivity. */
@RunWith(RobolectricTestRunner.class)
public class BuyBackTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // User 2 is logged in so the submitted recycle orders can be found by uid 2.
        TestBackend.login(RuntimeEnvironment.getApplication(), "2");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so the get below still returns it. The wait covers
        // screens that are started only after a backend reply.
        waitUntil(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building from the captured intent gives the new screen exactly the extras its
        // predecessor set.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AdapterView<?> loaded(Activity a, int id, int count) {
        AdapterView<?> v = a.findViewById(id);
        // Waiting on the adapter count ensures the asynchronous list is bound before any item is
        // picked.
        waitUntil("items of " + a.getClass().getSimpleName(), () -> v.getAdapter().getCount() == count, 5000);
        return v;
    }

    private static void pick(AdapterView<?> v, int position) {
        // A freshly built row view is passed, with the position also used as the id.
        v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row that opens a PopSelectType and picks the entry at position. */
    private static void popup(Activity a, int row, int position) {
        click(a, row);
        // Only the latest popup window is read, so each popup call must open a new one.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pslt_lv);
        // A null view is passed, so this works only while the popup's item listener relies on the
        // position alone.
        lv.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OfficialBuyBackActivity2 -> kind row -> brand (its position among count brands) -> model list. */
    private static ModelRecycleActivity models(int row, int brands, int brand, int count) {
        // Each call builds a new OfficialBuyBackActivity2, which lets one test call models twice.
        OfficialBuyBackActivity2 o = Robolectric.buildActivity(OfficialBuyBackActivity2.class).setup().get();
        click(o, row);
        BrandRecycleActivity b = next(o, BrandRecycleActivity.class);
        assertEquals("品牌", text(b, R.id.lt_tv_center));
        // brands is the number of brands expected for that kind and brand is the position tapped.
        // For example, the phone test waits for 3 brands and taps position 1.
        pick(loaded(b, R.id.abr_ngv_brand, brands), brand);
        ModelRecycleActivity m = next(b, ModelRecycleActivity.class);
        loaded(m, R.id.amr_lv, count);
        return m;
    }

    /** Picks the given option in each condition grid, then the next button. */
    private static void condition(Activity c, int next, int[] grids, int... options) {
        // grids and options pair by index, so options needs at least grids.length values. An
        // option of 0 takes a grid's first entry.
        for (int i = 0; i < grids.length; i++) pick(c.findViewById(grids[i]), options[i]);
        click(c, next);
    }

    /** Fills the Alipay form, submits, and checks SubmitWinActivity and the order the backend now holds. */
    private static Map<String, Object> submit(CollectionActivity f, String price, String modelId) {
        // The price shown on the form must equal the estimate handed on by the previous screen.
        assertEquals(price, text(f, R.id.apc_tv_price));
        ((EditText) f.findViewById(R.id.ac_et_zfb)).setText("hua@example.com");
        ((EditText) f.findViewById(R.id.ac_et_zfb_name)).setText("小华");
        ((EditText) f.findViewById(R.id.ac_et_phone)).setText("13800000002");
        click(f, R.id.ac_ll_submit);
        SubmitWinActivity w = next(f, SubmitWinActivity.class);
        assertEquals("提交成功", text(w, R.id.lt_tv_center));
        assertEquals(price, text(w, R.id.asw_tv_price));
        // The last of user 2's recycles rows is taken as the newest, so an earlier submit in the
        // same test does not interfere.
        List<Map<String, Object>> mine = store().rows("recycles", "uid", "2");
        Map<String, Object> order = mine.get(mine.size() - 1);
        assertEquals(modelId, order.get("modelid"));
        assertEquals(price, order.get("price"));
        assertEquals("hua@example.com", order.get("zhifubao"));
        assertEquals("小华", order.get("zfb"));
        assertEquals("13800000002", order.get("phone"));
        return order;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, Object> order) {
        return (Map<String, Object>) order.get("params");
    }

    @Test
    public void phoneGoesBrandModelConditionPriceFormToSubmitWin() {
        OfficialBuyBackActivity2 o = Robolectric.buildActivity(OfficialBuyBackActivity2.class).setup().get();
        assertEquals("官方回购", text(o, R.id.lt_tv_center));
        AdapterView<?> hot = loaded(o, R.id.aobb2_ngv_hot, 6);
        assertEquals("华为", ((TextView) hot.getAdapter().getView(1, null, hot).findViewById(R.id.ihgv_tv_name)).getText().toString());
        // a cell that showed the parts brand (no icon) shows the icon again when reused for a phone brand
        View parts = hot.getAdapter().getView(4, null, hot);
        assertEquals(View.VISIBLE, hot.getAdapter().getView(0, parts, hot).findViewById(R.id.ihgv_img).getVisibility());
        // A hot brand goes straight to the model list with the brand's id "2", skipping the brand
        // screen.
        pick(hot, 1);
        Intent toModels = shadowOf(o).getNextStartedActivity();
        assertEquals(ModelRecycleActivity.class.getName(), toModels.getComponent().getClassName());
        assertEquals("2", toModels.getStringExtra("id"));

        // Phone row, 3 brands with the one at position 1 picked, then 2 models.
        ModelRecycleActivity m = models(R.id.aobb2_rl_phone, 3, 1, 2);
        pick(m.findViewById(R.id.amr_lv), 0);
        PhoneConditionActivity c = next(m, PhoneConditionActivity.class);
        assertEquals("华为 P9", text(c, R.id.apc_tv_name));
        // Options 1 and 2 give body b2 and memory m3, and the other grids take their first entry,
        // such as colour c1.
        condition(c, R.id.apc_ll_next, new int[]{R.id.apc_ngv_body, R.id.apc_ngv_ram, R.id.apc_ngv_color,
                R.id.apc_ngv_warranty, R.id.apc_ngv_way, R.id.apc_ngv_screen, R.id.apc_ngv_service}, 1, 2, 0, 0, 0, 0, 0);
        // the backend's estimate: 1800.00 less 6% for body b2 and 6% for memory m3 (a step less 12%)
        Map<String, Object> order = submit(next(c, CollectionActivity.class), "1488.00", "5");
        // The order keeps the chosen condition codes under params, so each category test checks
        // one of them.
        assertEquals("b2", params(order).get("body"));
        assertEquals("m3", params(order).get("memory"));
        assertEquals("c1", params(order).get("color"));
    }

    @Test
    public void padGoesThroughItsConditionScreen() {
        // Pad row, 2 brands with the first picked, then 2 models.
        ModelRecycleActivity m = models(R.id.aobb2_rl_pad, 2, 0, 2);
        pick(m.findViewById(R.id.amr_lv), 0);
        PadConditionActivity c = next(m, PadConditionActivity.class);
        assertEquals("iPad Air 2", text(c, R.id.apdc_tv_name));
        condition(c, R.id.apdc_ll_next, new int[]{R.id.apdc_ngv_body, R.id.apdc_ngv_ram, R.id.apdc_ngv_warranty,
                R.id.apdc_ngv_way, R.id.apdc_ngv_screen, R.id.apdc_ngv_service}, 0, 0, 0, 0, 0, 0);
        // The pad screen has its own grids, and its screen code lands under the screen key.
        assertEquals("s1", params(submit(next(c, CollectionActivity.class), "1500.00", "9")).get("screen"));
    }

    @Test
    public void notebookGoesThroughItsConditionScreen() {
        ModelRecycleActivity m = models(R.id.aobb2_rl_netbook, 2, 0, 2);
        pick(m.findViewById(R.id.amr_lv), 1);
        NetBookConditionActivity c = next(m, NetBookConditionActivity.class);
        assertEquals("MacBook Pro 13", text(c, R.id.anc_tv_name));
        condition(c, R.id.anc_ll_next, new int[]{R.id.anc_ngv_body, R.id.anc_ngv_cpu, R.id.anc_ngv_arm,
                R.id.anc_ngv_hard_disk, R.id.anc_ngv_vga, R.id.anc_ngv_else}, 0, 0, 0, 0, 0, 0);
        // The notebook's last grid is stored under the other key.
        assertEquals("o1", params(submit(next(c, CollectionActivity.class), "5000.00", "13")).get("other"));
    }

    @Test
    public void partsAndDigitalGoFromTheModelStraightToTheForm() {
        // Parts models open CollectionActivity straight from the model list, with no condition
        // screen; the digital model below does the same.
        ModelRecycleActivity m = models(R.id.aobb2_rl_parts, 2, 0, 2);
        pick(m.findViewById(R.id.amr_lv), 0);
        submit(next(m, CollectionActivity.class), "50.00", "15");

        m = models(R.id.aobb2_rl_digital, 2, 0, 2);
        pick(m.findViewById(R.id.amr_lv), 1);
        submit(next(m, CollectionActivity.class), "2000.00", "19");
    }

    @Test
    public void aMissingConditionAndAWrongPhoneNumberStopTheOrder() {
        // The screen is entered directly with a name and model id, as the model list would pass
        // them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhoneConditionActivity.class)
                .putExtra("name", "iPhone 6").putExtra("model", "1");
        PhoneConditionActivity c = Robolectric.buildActivity(PhoneConditionActivity.class, i).setup().get();
        // With nothing picked, the body message shows. Once body is picked, the memory message
        // shows, so the grids are checked in order and the first empty one is named.
        click(c, R.id.apc_ll_next);
        assertEquals("请选择机身状况", ShadowToast.getTextOfLatestToast());
        pick(c.findViewById(R.id.apc_ngv_body), 0);
        click(c, R.id.apc_ll_next);
        assertEquals("请选择手机容量", ShadowToast.getTextOfLatestToast());
        // Neither refused tap started a next screen.
        assertNull(shadowOf(c).getNextStartedActivity());

        // the form of a parts model, as ModelRecycleActivity leaves it: belong 4, model id and price
        RuntimeEnvironment.getApplication().getSharedPreferences("lovegoods", Context.MODE_PRIVATE)
                .edit().putString("belong", "4").commit();
        // pirce is the key under which this form is given its price.
        Intent f = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)
                .putExtra("model", "15").putExtra("pirce", "50.00");
        CollectionActivity form = Robolectric.buildActivity(CollectionActivity.class, f).setup().get();
        ((EditText) form.findViewById(R.id.ac_et_zfb)).setText("hua@example.com");
        ((EditText) form.findViewById(R.id.ac_et_zfb_name)).setText("小华");
        ((EditText) form.findViewById(R.id.ac_et_phone)).setText("1380000");
        // A 7-digit number fails the phone check, so nothing is submitted and no recycles row
        // exists for user 2.
        click(form, R.id.ac_ll_submit);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, store().rows("recycles", "uid", "2").size());
    }

    @Test
    public void digitalConditionScreenOffersItsOptionsAndHandsOnModelAndPrice() {
        // as the model list leaves a digital model: belong 5, its name, id and price
        RuntimeEnvironment.getApplication().getSharedPreferences("lovegoods", Context.MODE_PRIVATE)
                .edit().putString("belong", "5").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DigitalConditionActivity.class)
                .putExtra("name", "A6000").putExtra("model", "19").putExtra("pirce", "2000.00");
        DigitalConditionActivity c = Robolectric.buildActivity(DigitalConditionActivity.class, i).setup().get();
        // These options reach the third and fourth entries of some grids, so the digital screen
        // must offer at least that many.
        condition(c, R.id.apc_ll_next, new int[]{R.id.apc_ngv_body, R.id.apc_ngv_ram, R.id.apc_ngv_color,
                R.id.apc_ngv_warranty, R.id.apc_ngv_way, R.id.apc_ngv_screen, R.id.apc_ngv_service}, 3, 2, 2, 1, 2, 3, 2);
        // The price passed in, 2000.00, reaches the form unchanged.
        submit(next(c, CollectionActivity.class), "2000.00", "19");
    }

    @Test
    public void anotherClassifyClearsTheBrandPickedBefore() {
        // The older OfficialBuyBackActivity chooses classify and brand from popups instead of
        // separate screens.
        OfficialBuyBackActivity o = Robolectric.buildActivity(OfficialBuyBackActivity.class).setup().get();
        popup(o, R.id.aobb_rl_classify, 0);
        // Brands for the chosen classify load from the backend into the private mBrand list, so
        // the brand popup is opened only once that list is filled.
        waitUntil("brands", () -> !((List<?>) TestBackend.field(o, "mBrand")).isEmpty(), 5000);
        popup(o, R.id.aobb_rl_brand, 0);
        assertEquals("苹果", text(o, R.id.aobb_tv_brand));

        popup(o, R.id.aobb_rl_classify, 1);
        assertEquals("平板", text(o, R.id.aobb_tv_classify));
        // Changing the classify clears the brand text, and the assess tap then fails on the
        // missing brand and stores no assessment.
        assertEquals("", text(o, R.id.aobb_tv_brand));
        click(o, R.id.aobb_ll_assess);
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store().table("assessments").size());
    }

    @Test
    public void aRefusedOrOfflinePriceRequestEndsWithItsDialogClosed() {
        // a model the backend cannot price: its refusal is shown and the screen stays
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhoneConditionActivity.class)
                .putExtra("name", "iPhone 6").putExtra("model", "99");
        // Model 99 has no price in the backend, and its refusal message comes back as a toast.
        PhoneConditionActivity c = Robolectric.buildActivity(PhoneConditionActivity.class, i).setup().get();
        condition(c, R.id.apc_ll_next, new int[]{R.id.apc_ngv_body, R.id.apc_ngv_ram, R.id.apc_ngv_color,
                R.id.apc_ngv_warranty, R.id.apc_ngv_way, R.id.apc_ngv_screen, R.id.apc_ngv_service}, 0, 0, 0, 0, 0, 0, 0);
        waitUntil("refusal", () -> "请选择型号".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The dialog shown for the price request must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(c).getNextStartedActivity());

        i = new Intent(RuntimeEnvironment.getApplication(), PadConditionActivity.class)
                .putExtra("name", "iPad Air 2").putExtra("model", "9");
        PadConditionActivity p = Robolectric.buildActivity(PadConditionActivity.class, i).setup().get();
        // With no active network, the app shows its offline toast, and the dialog it opened must
        // still end up closed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        condition(p, R.id.apdc_ll_next, new int[]{R.id.apdc_ngv_body, R.id.apdc_ngv_ram, R.id.apdc_ngv_warranty,
                R.id.apdc_ngv_way, R.id.apdc_ngv_screen, R.id.apdc_ngv_service}, 0, 0, 0, 0, 0, 0);
        assertEquals("当前网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
