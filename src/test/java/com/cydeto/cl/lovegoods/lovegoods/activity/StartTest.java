/*
 * Walks the app from the launcher activity to the main screen and exercises the home tab's
 * category rows, the tab bar's layout, the sell popup, and the find tab's paging, filters, search
 * and detail navigation. startApp is the shared entry that other tests use too. It steps through
 * the first-run guide, waits out the splash, and builds MainActivity2 from the intent the splash
 * started. findTab, search, scrollToEnd and all work on the find tab's list, whose adapter carries
 * one paging footer, so a page of 10 items counts as 11. Each test begins from a reset backend, so
 * every run counts from the same seeded data.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.FooterIndicator;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.PageActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.SessionActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.OfficialBuyBackActivity2;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandGroup;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.TwoHandBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** J1 from the launcher, the home tab's category rows, the sell popup, and J8 on the find tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Launcher -> (guide on the first run) -> splash -> MainActivity2; returns the main screen. */
    static MainActivity2 startApp() {
        // On the first run the launcher stays on the guide and starts nothing. Later runs start
        // the splash immediately.
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        Intent welcome = shadowOf(page).getNextStartedActivity();
        if (welcome == null) {
            ViewPager pager = page.findViewById(R.id.ap_vp);
            // The guide has four pages, as the first test checks, and the enter button is on the
            // last, index 3.
            pager.setCurrentItem(3);
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(R.id.ip_ll_enter).performClick();
            welcome = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Runs 1.6 s of simulated main-looper time so the splash's delayed start of the main
        // screen fires and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is built from the exact intent the splash sent, so its extras reach it.
        return Robolectric.buildActivity(MainActivity2.class, main).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeTabAndLaterRunsSkipIt() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // A fresh install shows the guide with 4 pages.
        assertEquals(4, ((ViewPager) page.findViewById(R.id.ap_vp)).getAdapter().getCount());

        MainActivity2 main = startApp();
        assertEquals("优品自营", ((TextView) main.findViewById(R.id.lt_tv_center)).getText().toString());
        ListView rows = main.findViewById(R.id.fh_lv);
        // The home tab lists 5 category rows.
        assertEquals(5, rows.getAdapter().getCount());

        // the guide was recorded: the next launch goes straight to the splash
        PageActivity again = Robolectric.buildActivity(PageActivity.class).setup().get();
        // Once the guide has been passed, a second launch finishes the guide screen at once and
        // heads for the splash.
        assertTrue(again.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // a category row opens that category's list
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Row 1 opens SessionActivity, whose title and list fill from the backend asynchronously,
        // so the test waits for both.
        Intent session = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        SessionActivity list = Robolectric.buildActivity(SessionActivity.class, session).setup().get();
        TestBackend.waitUntil("the pads", () -> ((TextView) list.findViewById(R.id.lt_tv_center)).getText().toString().equals("优质平板")
                && ((ListView) list.findViewById(R.id.as_lv)).getAdapter().getCount() > 1, 10000);
    }

    @Test
    public void tabsAndTheSellPopupOpen() {
        // The coarse location permission is granted before the screen starts, so the app finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity2 main = startApp();
        main.findViewById(R.id.lfi_ll_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.fm_rl_my_order).isShown());
        // Switching to my hides the home list.
        assertTrue(!main.findViewById(R.id.fh_lv).isShown());

        main.findViewById(R.id.lfi_ll_sell).performClick();
        // Sell opens a popup rather than a tab, and its buy-back entry starts
        // OfficialBuyBackActivity2.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pb_ll_buy_back).performClick();
        assertEquals(OfficialBuyBackActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabBarKeepsItsSizeWhenItsHeightWraps() {
        MainActivity2 main = startApp();
        // Checks both the bar inflated in the screen's layout and a FooterIndicator built in code
        // with no attributes.
        for (View bar : new View[]{main.findViewById(R.id.am_footer), new FooterIndicator(main, null)}) {
            for (int pass = 0; pass < 2; pass++) { // a wrap_content height arrives AT_MOST, on every pass
                bar.requestLayout();
                bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
                // Layout uses the measured size, as a parent would, so getHeight reflects the
                // measurement.
                bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
            }
            // After both passes a tab item must have a nonzero height and the bar must stay under
            // the 800 px bound, so the bar wraps its content instead of filling the space.
            assertTrue(bar.findViewById(R.id.lfi_ll_my).getHeight() > 0 && bar.getHeight() < 800);
        }
    }

    @Test
    public void findTabListsNearbyGoodsPagesFiltersAndOpensOne() {
        // 20 items on sale: a first page of 10 (+ the paging footer)
        MainActivity2 main = findTab();
        // This list is where the find tab shows its items.
        ListView lv = main.findViewById(R.id.fth_lv);

        // scroll to the end: the next page
        scrollToEnd(lv);
        // The 20 items for sale fill two pages of 10, so after the scroll 20 rows plus the footer
        // make 21.
        TestBackend.waitUntil("second page", () -> lv.getAdapter().getCount() == 21, 10000);

        // Two seconds of simulated time let the pull header close before the next filter is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pull header closes
        // nearby: only the items in the city the AMap stand-in reports (杭州)
        main.findViewById(R.id.lst_ll_nearby_2).performClick();
        // The nearby label reads 全部 after the tap, while the list reloads with only rows whose
        // stored city contains the reported city.
        assertEquals("全部", ((TextView) main.findViewById(R.id.lst_tv_nearby)).getText().toString());
        // 11 is a page of 10 plus the footer, and all() checks each shown row's city in the store
        // by its id.
        TestBackend.waitUntil("nearby", () -> lv.getAdapter().getCount() == 11
                && all(lv, id -> String.valueOf(TestBackend.store().row("used", id).get("city")).contains("杭州")), 10000);

        // PopNearby "默认": all cities again; then a search through PopFind
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.lst_ll_nearby).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pnb_lv);
        // Choice 0 of the nearby popup drops the city filter, so the reloaded page must include
        // items from other cities.
        choices.performItemClick(null, 0, 0);
        TestBackend.waitUntil("all cities", () -> lv.getAdapter().getCount() == 11
                && !all(lv, id -> String.valueOf(TestBackend.store().row("used", id).get("city")).contains("杭州")), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        search(main, "iPad");
        // A search with hits gives more than just the footer but fewer rows than a full page.
        TestBackend.waitUntil("the search", () -> lv.getAdapter().getCount() > 1 && lv.getAdapter().getCount() < 11
                && all(lv, id -> String.valueOf(TestBackend.store().row("used", id).get("goodsname")).contains("iPad")), 10000);

        // a category picked in TwoHandGroup
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.lst_rl_group).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(TwoHandGroup.class.getName(), group.getComponent().getClassName());
        // Feeds a picker result of type 3 back to the main screen, after which every row's
        // classify must be 3.
        shadowOf(main).receiveResult(group, 100, new Intent().putExtra("type", "3"));
        TestBackend.waitUntil("the category", () -> lv.getAdapter().getCount() > 1
                && all(lv, id -> "3".equals(TestBackend.store().row("used", id).get("classify"))), 10000);

        // Tapping the first row opens the detail screen with the item's id as an extra.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TwoHandDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("id"));
    }

    @Test
    public void aSearchPagesWithinItsHits() {
        // 12 items on sale named 相机: the search's second page holds the last 2 and nothing else
        List<Map<String, Object>> used = TestBackend.store().table("used");
        // Adds 12 copies of the first item with ids 100 to 111 and names 相机 0 to 相机 11, so a
        // search for 相机 spans two pages.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> g = new LinkedHashMap<>(used.get(0));
            g.put("id", String.valueOf(100 + i));
            g.put("goodsname", "相机 " + i);
            used.add(g);
        }
        MainActivity2 main = findTab();
        ListView lv = main.findViewById(R.id.fth_lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        search(main, "相机");
        Predicate<String> hit = id -> String.valueOf(TestBackend.store().row("used", id).get("goodsname")).startsWith("相机");
        // The first search page holds 10 of the 12 hits plus the footer.
        TestBackend.waitUntil("the search", () -> lv.getAdapter().getCount() == 11 && all(lv, hit), 10000);
        scrollToEnd(lv);
        TestBackend.waitUntil("its second page", () -> lv.getAdapter().getCount() >= 13, 10000);
        // The second page adds exactly the last 2 hits, giving 10 + 2 + footer = 13. Any row
        // beyond the hits would make the all() check fail.
        assertEquals(13, lv.getAdapter().getCount());
        assertTrue(all(lv, hit));
    }

    @Test
    public void aFixWithoutACityNameStillOpensTheFindTab() {
        // An empty city property gives a location fix with no city name, and the find tab must
        // still load its first page.
        System.setProperty("amap.city", "");
        try {
            findTab();
        } finally {
            // The property is cleared in finally so later tests do not inherit the empty city.
            System.clearProperty("amap.city");
        }
    }

    /** The find tab of the main screen, its first page of 10 loaded. */
    private static MainActivity2 findTab() {
        // Granting location first lets the find tab start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity2 main = startApp();
        main.findViewById(R.id.lfi_ll_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = main.findViewById(R.id.fth_lv);
        // Waits until the adapter exists and holds 10 items plus the footer.
        TestBackend.waitUntil("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11, 10000);
        return main;
    }

    /** PopFind: the search term sent. */
    private static void search(MainActivity2 main, String term) {
        // The header's left control opens PopFind, and the term is typed into its field and sent.
        main.findViewById(R.id.lst_rl_left).performClick();
        View find = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) find.findViewById(R.id.pfd_et_content)).setText(term);
        find.findViewById(R.id.pfd_ll_send).performClick();
    }

    /** The user scrolls the list to its end and stops there. */
    private static void scrollToEnd(ListView lv) {
        // A 100000 px tall layout puts every row on screen, including the footer. Reporting an
        // idle scroll state then acts as the user stopping at the end, which triggers the next
        // page.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 100000);
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static boolean all(ListView lv, Predicate<String> test) {
        // The loop stops before the last adapter position, the paging footer, and fetches each
        // row's id from its TwoHandBean.
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            if (!test.test(((TwoHandBean) lv.getAdapter().getItem(i)).getId())) return false;
        }
        return true;
    }

    @Test
    public void theGuideLeavesTheBackStackWhenEntered() {
        // Entering from the last guide page must start the splash and finish the guide.
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ((ViewPager) page.findViewById(R.id.ap_vp)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.ip_ll_enter).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
