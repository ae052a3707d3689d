/*
 * Drives the category list screen through Robolectric against the test backend: the preferences
 * the home tab would write are seeded, the activity is built, and the test polls the adapter
 * because the backend answers asynchronously. Helpers unwrap the header/footer wrapper to reach
 * the row adapter. They also turn backend rows into id sets, so each expectation is computed from
 * the store. The fixed numbers are the page size of 10 and the 13 goods of category 1.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.SessionListAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J2: a shop category from the home tab: list, type/old filters, a full page loads the next. */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    @Before
    public void setUp() {
        // Runs before every test; the helpers below read this backend's store to build their
        // expected sets.
        TestBackend.start();
    }

    /** What HomeFragment saves before opening SessionActivity (row position+1 as belong). */
    static SessionActivity open(String title, String belong) {
        // commit() writes synchronously, so the title and belong are in the preferences before
        // setup() runs onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("lovegoods", Context.MODE_PRIVATE).edit()
                .putString("title", title).putString("belong", belong).commit();
        // setup() takes the activity through create, start, resume and visible; the first page
        // arrives later and the caller waits for it.
        return Robolectric.buildActivity(SessionActivity.class).setup().get();
    }

    static SessionListAdapter rows(SessionActivity a) {
        ListView lv = a.findViewById(R.id.as_lv);
        // The list has a footer, so getAdapter() returns a HeaderViewListAdapter, and the rows
        // live in the wrapped adapter.
        return (SessionListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static Set<String> ids(SessionListAdapter adapter) {
        Set<String> ids = new HashSet<>();
        // A set ignores row order and collapses repeated ids, so callers compare membership, not
        // sequence.
        for (SessionBean b : adapter.mdata) ids.add(b.getId());
        return ids;
    }

    private static Set<String> goods(String field, String value) {
        Set<String> ids = new HashSet<>();
        // The ids of backend goods whose field equals value; for example, goods("belong", "1")
        // gives every good of the category opened below.
        for (Map<String, Object> g : TestBackend.store().rows("goods", field, value)) ids.add((String) g.get("id"));
        return ids;
    }

    /** Taps the type (1) or old (2) bar of the list header and picks a choice of the popup. */
    private static void filter(SessionActivity a, int bar, String content) {
        // bar 1 clicks the type bar, and any other value clicks the old-grade bar.
        a.findViewById(bar == 1 ? R.id.lst_ll_phone_type : R.id.lst_ll_phone_neworold).performClick();
        // Robolectric records the most recently shown popup, so this must be read right after the
        // click that opens it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = pop.getContentView().findViewById(R.id.pslt_lv);
        for (int i = 0; i < choices.getCount(); i++) {
            // getView with a null convertView inflates a fresh row, so each label can be read
            // without laying out the popup list.
            if (((TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.isl_tv_name))
                    .getText().toString().equals(content)) {
                choices.performItemClick(null, i, i);
                return;
            }
        }
        // A label that is not offered fails at once instead of leaving a later wait to time out.
        throw new AssertionError("no choice " + content);
    }

    @Test
    public void listFiltersAndPages() {
        SessionActivity a = open("精品手机", "1");
        SessionListAdapter adapter = rows(a);
        // A full first page is 10 rows; the count is polled for up to 5 seconds.
        TestBackend.waitUntil("first page", () -> adapter.getCount() == 10, 5000);
        assertEquals("精品手机", ((TextView) a.findViewById(R.id.lt_tv_center)).getText().toString());
        Set<String> phones = goods("belong", "1");
        // 13 goods means one full page of 10 and a second page of 3.
        assertEquals(13, phones.size());
        // the row shows the backend's name and its price without the decimals
        SessionBean first = adapter.mdata.get(0);
        Map<String, Object> row = TestBackend.store().row("goods", first.getId());
        ListView lv = a.findViewById(R.id.as_lv);
        android.view.View v = adapter.getView(0, null, lv);
        assertEquals(row.get("name"), ((TextView) v.findViewById(R.id.isl_tv_goods_name)).getText().toString());
        // For example, a nowprice of "4999.00" must show as "￥4999"; only a ".00" suffix is
        // stripped, so other decimals would stay.
        assertEquals("￥" + ((String) row.get("nowprice")).replace(".00", ""),
                ((TextView) v.findViewById(R.id.isl_tv_nowprice)).getText().toString());

        // scrolled to the bottom of a full page: the next page is appended
        lv.setSelection(lv.getCount() - 2); // the last row (the footer is not selectable)
        // Runs the layout posted by setSelection, so the visible range includes the last row
        // before the scroll listener reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Calls the list's own scroll listener with the idle state, as when a fling stops at the
        // bottom.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 + 3 = 13 only if the second page is appended rather than replacing the first.
        TestBackend.waitUntil("second page", () -> adapter.getCount() == 13, 5000);
        // With the count of 13, equal sets also rule out repeated rows.
        assertEquals(phones, ids(adapter));

        // a type narrows the list to the backend's goods of that type, then an old grade narrows it more
        filter(a, 1, "iPhone 6");
        Set<String> type1 = goods("typeid", "1");
        type1.retainAll(phones);
        // The wait needs the exact set, so it also fails if rows of another type are still listed.
        TestBackend.waitUntil("type filter", () -> ids(adapter).equals(type1), 5000);
        filter(a, 2, "95新");
        Set<String> both = goods("oldid", "5");
        // The old-grade choice keeps the type filter, so the expected set meets both conditions.
        both.retainAll(type1);
        TestBackend.waitUntil("old filter", () -> ids(adapter).equals(both), 5000);
        // Choosing "全部" clears only the type; the old grade stays, so the list becomes every
        // category good with oldid 5.
        filter(a, 1, "全部");
        Set<String> old5 = goods("oldid", "5");
        old5.retainAll(phones);
        TestBackend.waitUntil("type cleared", () -> ids(adapter).equals(old5), 5000);

    }
}
