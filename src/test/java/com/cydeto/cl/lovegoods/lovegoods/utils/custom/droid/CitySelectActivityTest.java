package com.cydeto.cl.lovegoods.lovegoods.utils.custom.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cydeto.cl.lovegoods.lovegoods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A tap on a city returns result 101 with the city in "location", as EditSiteActivity reads it. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Test
    public void tappedCityIsReturned() {
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.acs_lv);
        int pos = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("深圳市".equals(lv.getAdapter().getItem(i))) pos = i;
        }
        assertTrue(pos >= 0);
        shadowOf(lv).performItemClick(pos);

        ShadowActivity sa = shadowOf(activity);
        assertEquals(101, sa.getResultCode());
        assertEquals("深圳市", sa.getResultIntent().getExtras().getString("location"));
        assertTrue(activity.isFinishing());
    }
}
