/*
 * Drives the comment, preview and second-hand list adapters with one-row data whose time stamp
 * lies a fixed age before now, and checks the relative-age text each row shows. AGES and LABELS
 * are read in parallel by index, so they must keep the same length and order. Each age becomes a
 * text timestamp through ago(). Row 0 is then built against the shared ListView from setUp, and
 * its TextView is read by id.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.CommentTwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.TwoHandBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The "how long ago" labels of the second-hand list rows, the comment preview and all comments. */
@RunWith(RobolectricTestRunner.class)
public class TimeLabelTest {
    /**
     * Milliseconds in a second, a minute and an hour, so every AGES entry is a plain millisecond
     * offset from now.
     */
    private static final long S = 1000, M = 60 * S, H = 60 * M;
    /** Age of a post or comment, and the label the user must see for it. */
    private static final long[] AGES = {10 * S, 30 * M + 30 * S, 65 * M + 30 * S, 3 * H + 30 * S, 50 * H, 40 * 24 * H};
    /**
     * Expected labels per age, whole units rounded down: 65 min 30 s reads as one hour and 50
     * hours as two days. An age under a minute still reads as one minute, and 40 days is expected
     * to read as 30 days.
     */
    private static final String[] LABELS = {"1分钟前", "30分钟前", "1小时前", "3小时前", "2天前", "30天前"};

    private Activity activity;
    private ListView lv;

    @Before
    public void setUp() {
        // Going through setup() gives the adapters a fully created activity to use as the context
        // for inflating rows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lv = new ListView(activity);
    }

    /**
     * Seconds precision drops the milliseconds, so the stamp can look up to a second older; the
     * 30-second padding in AGES keeps every case inside its minute despite that and the test's own
     * run time.
     */
    private static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
    }

    /**
     * Asks for row 0 with no recycled view, then reads the text of the view with the given id,
     * which must be a TextView or the cast fails.
     */
    private String label(BaseAdapter adapter, int id) {
        return ((TextView) adapter.getView(0, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsShowMinutesHoursAndDaysAgo() {
        for (int i = 0; i < AGES.length; i++) {
            List<CommentTwoHandBean> data = new ArrayList<>();
            CommentTwoHandBean c = new CommentTwoHandBean();
            c.setUsername("小红");
            c.setContent("还在吗？");
            c.setTime(ago(AGES[i]));
            data.add(c);
            // The same one-comment list goes to both adapters, and both must show the same label
            // in ics_tv_time_1.
            assertEquals("all comments, age " + AGES[i], LABELS[i],
                    label(new AllTwoCommentAdapter(activity, data), R.id.ics_tv_time_1));
            assertEquals("preview, age " + AGES[i], LABELS[i],
                    label(new CommentAdapter(activity, data, lv), R.id.ics_tv_time_1));
        }
    }

    @Test
    public void listRowsShowAgePriceAndTheFirstTwoComments() {
        for (int i = 0; i < AGES.length; i++) {
            List<TwoHandBean> data = new ArrayList<>();
            // One record shaped like a server reply and parsed by Gson; only the time field
            // changes between iterations.
            data.add(new Gson().fromJson("{\"id\":\"1\",\"name\":\"小明\",\"userimg\":\"files/seed/avatar1.png\","
                    + "\"time\":\"" + ago(AGES[i]) + "\",\"price\":\"1299.00\",\"goodsname\":\"九成新iPhone 6s 64G\","
                    + "\"city\":\"杭州市|西湖区\",\"commentCount\":\"13\",\"imgsrc\":[\"http://127.0.0.1/files/seed/used1-1.png\"],"
                    + "\"comment\":[{\"name\":\"小红\",\"content\":\"还在吗？\"},{\"name\":\"老王\",\"content\":\"包邮吗\"}]}",
                    TwoHandBean.class));
            View row = new TwoHandAdapter(activity, data).getView(0, null, lv);
            assertEquals("list, age " + AGES[i], LABELS[i], text(row, R.id.ith_tv_time));
            // Price, count and comment fields do not depend on age, so they are checked only on
            // the first pass.
            if (i > 0) continue;
            // "1299.00" must show as "1299", each comment as name, full-width colon, content, and
            // the second comment line must be visible when two comments exist.
            assertEquals("1299", text(row, R.id.ith_tv_price));
            assertEquals("13", text(row, R.id.ith_tv_comment_num));
            assertEquals("小红：还在吗？", text(row, R.id.ith_tv_comment1));
            assertEquals("老王：包邮吗", text(row, R.id.ith_tv_comment2));
            assertEquals(View.VISIBLE, row.findViewById(R.id.ith_tv_comment2).getVisibility());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
