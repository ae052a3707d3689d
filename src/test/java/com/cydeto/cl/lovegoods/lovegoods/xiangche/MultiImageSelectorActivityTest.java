/*
 * Runs the multi-image picker under Robolectric with show_camera on and a limit of one. Three
 * files go into the public DCIM and Pictures folders. Once the grid holds three items, positions 1
 * and 2 must be the two images, so notes.txt is left out. Clicking both images must raise the
 * limit toast. The button lt_rl_right must then finish the activity with RESULT_OK and only the
 * first path.
 */
package com.cydeto.cl.lovegoods.lovegoods.xiangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker lists the pictures on the device, keeps to max_select_count and returns the chosen paths. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    private static String image(String dirType, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Every file gets the same bytes, which open with the JPEG marker FF D8 FF, even b.png
            // and notes.txt, so only the file name tells notes.txt apart from the images.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2});
        }
        return f.getAbsolutePath();
    }

    @Test
    public void chosenPathsAreReturned() throws Exception {
        String a = image(Environment.DIRECTORY_DCIM, "a.jpg");
        String b = image(Environment.DIRECTORY_PICTURES, "b.png");
        image(Environment.DIRECTORY_PICTURES, "notes.txt");
        Intent intent = new Intent().putExtra("show_camera", true).putExtra("max_select_count", 1)
                .putExtra("select_count_mode", 1);
        Activity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        final GridView gv = (GridView) activity.findViewById(R.id.amis_gv);
        // The pictures may be listed after setup returns, so the test polls for up to 5000 ms
        // until the grid holds three items instead of asserting at once.
        TestBackend.waitUntil("images listed", () -> gv.getAdapter().getCount() == 3, 5000);

        List<String> shown = new ArrayList<>();
        for (int i = 1; i < 3; i++) shown.add((String) gv.getAdapter().getItem(i));
        assertTrue(shown.containsAll(Arrays.asList(a, b)));

        shadowOf(gv).performItemClick(1);
        shadowOf(gv).performItemClick(2);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.lt_rl_right).performClick();

        ShadowActivity sa = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(Arrays.asList(shown.get(0)), sa.getResultIntent().getStringArrayListExtra("select_result"));
    }
}
