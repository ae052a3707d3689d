/*
 * Attaches a LoadMoreUtils footer to a laid-out ListView and fakes each page arriving by setting a
 * new adapter of n small rows. The user stopping the scroll is faked by calling the scroll
 * listener LoadMoreUtils installed. asked counts OnLoadMoreClick calls, and footerState reads the
 * visibility of the footer's cmv_rl view. The cases expect 10 or 20 rows to keep the footer
 * visible and ask for more, while 7, 27 or no rows hide it and never ask. A type-1 header row and
 * setIsover change that count.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paging rule of the list footer: a full page of 10 asks for more, fewer rows end the list. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreUtilsTest {
    private Activity activity;
    private ListView lv;
    /**
     * Bumped by the listener each time LoadMoreUtils asks for the next page.
     */
    private int asked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lv = new ListView(activity);
        // Set as content view so the list is attached to a window like a real screen's list.
        activity.setContentView(lv);
    }

    /** Fills the list with n small rows, as a screen does after a page arrives, and lays it out. */
    private void fill(final int n) {
        lv.setAdapter(new BaseAdapter() {
            public int getCount() { return n; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View v, ViewGroup parent) {
                TextView tv = new TextView(activity);
                // Rows are 4 px high, so even 27 rows plus the footer fit inside the 800 px layout
                // and the footer is on screen.
                tv.setLayoutParams(new AbsListView.LayoutParams(-1, 4));
                return tv;
            }
        });
        // Runs work posted after setAdapter, then measures and lays out the list at exactly
        // 480x800 so its children exist.
        shadowOf(Looper.getMainLooper()).idle();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /** The user stops scrolling with the footer on screen. */
    private void stopAtBottom() {
        // Only the idle state is sent, straight to the installed listener; no real scroll happens.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private LoadMoreUtils create(int type) {
        return new LoadMoreUtils(activity, lv, new LoadMoreUtils.OnLoadMoreListener() {
            @Override
            public void OnLoadMoreClick(boolean isLoad) {
                asked++;
            }
        }, type);
    }

    private int footerState(LoadMoreUtils utils) {
        // getmore() returns the footer view, whose cmv_rl visibility shows whether more is
        // expected.
        return utils.getmore().findViewById(R.id.cmv_rl).getVisibility();
    }

    @Test
    public void fullPagesAskForMoreAndAShortPageEnds() {
        LoadMoreUtils utils = create(0);
        fill(10);
        assertTrue(utils.InspetionStatus());
        assertEquals(View.VISIBLE, footerState(utils));
        assertEquals("正在加载更多", ((TextView) utils.getmore().findViewById(R.id.cmv_tv)).getText().toString());
        stopAtBottom();
        assertEquals(1, asked);

        // A second full page of 20 rows asks once more, bringing the total to 2.
        fill(20);
        stopAtBottom();
        assertEquals(2, asked);

        fill(27);
        assertFalse(utils.InspetionStatus());
        assertEquals(View.GONE, footerState(utils));
        stopAtBottom();
        // 27 is not a whole page, so the footer hides and asked stays at 2.
        assertEquals(2, asked);
    }

    @Test
    public void fewerThanAPageOrNoRowsNeverAsk() {
        LoadMoreUtils utils = create(0);
        fill(7);
        stopAtBottom();
        assertFalse(utils.InspetionStatus());
        fill(0);
        stopAtBottom();
        assertFalse(utils.InspetionStatus());
        assertEquals(View.GONE, footerState(utils));
        assertEquals(0, asked);
    }

    @Test
    public void typeOneDiscountsItsHeaderRowAndSetIsoverStopsPaging() {
        TextView header = new TextView(activity);
        // The header is added before the type-1 LoadMoreUtils is created; 10 data rows still count
        // as a full page, so the header is not counted toward it.
        lv.addHeaderView(header);
        LoadMoreUtils utils = create(1);
        fill(10);
        stopAtBottom();
        assertEquals(1, asked);

        // After setIsover even a full 20-row page reports false and does not ask.
        utils.setIsover();
        fill(20);
        stopAtBottom();
        assertFalse(utils.InspetionStatus());
        assertEquals(1, asked);
    }
}
