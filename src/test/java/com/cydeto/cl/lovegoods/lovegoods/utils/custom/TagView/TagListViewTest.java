/*
 * Builds a TagListView from two Tag beans, one checked, and checks that it adds one TagView child
 * per tag, in order, with the tag stored on the view. A checked tag shows the a_common_bg text
 * colour and the tag_new_press background; an unchecked one shows gray and tag_new_not_press.
 * Clicking a child reports that child and its Tag to the listener. CleanCheckTas clears both the
 * beans and their look, and passing the list again rebuilds the children.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.cydeto.cl.lovegoods.lovegoods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One TagView per Tag, the look follows the check state, and CleanCheckTas unchecks them all. */
@RunWith(RobolectricTestRunner.class)
public class TagListViewTest {

    private static Tag tag(int id, String title, boolean checked) {
        Tag t = new Tag();
        t.setId(id);
        t.setTitle(title);
        t.setChecked(checked);
        return t;
    }

    private static int bg(TagView v) {
        Drawable d = v.getBackground();
        // Robolectric records the resource a drawable was loaded from, so the background is
        // compared by resource id rather than by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void tagsShowTheirCheckStateAndCleanCheckTasUnchecksAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagListView list = new TagListView(activity, null);
        List<Tag> tags = new ArrayList<>();
        tags.add(tag(1, "iPhone 7", false));
        tags.add(tag(2, "99新", true));
        final List<Tag> clicked = new ArrayList<>();
        list.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // The Tag handed to the listener must be the very object stored on the clicked
                // view.
                assertSame(tag, tagView.getTag());
                clicked.add(tag);
            }
        });
        list.setTags(tags);

        assertEquals(2, list.getChildCount());
        TagView first = (TagView) list.getChildAt(0);
        TagView second = (TagView) list.getChildAt(1);
        assertEquals("iPhone 7", first.getText().toString());
        int green = activity.getResources().getColor(R.color.a_common_bg);
        int gray = activity.getResources().getColor(R.color.gray);
        assertEquals(gray, first.getCurrentTextColor());
        assertEquals(R.drawable.tag_new_not_press, bg(first));
        assertEquals(green, second.getCurrentTextColor());
        assertEquals(R.drawable.tag_new_press, bg(second));

        first.performClick();
        assertEquals(1, clicked.size());
        assertSame(tags.get(0), clicked.get(0));

        // CleanCheckTas changes the Tag beans themselves, not only the views, since the second
        // bean reads unchecked afterwards.
        list.CleanCheckTas();
        assertFalse(tags.get(1).isChecked());
        assertEquals(gray, second.getCurrentTextColor());
        assertEquals(R.drawable.tag_new_not_press, bg(second));

        // The same list handed again (ReleaseBabyActivity re-sends its growing list) is rebuilt, not doubled.
        tags.get(0).setChecked(true);
        list.setTags(tags);
        assertEquals(2, list.getChildCount());
        // The rebuilt first child carries the tag whose checked state was just set to true.
        assertTrue(((Tag) list.getChildAt(0).getTag()).isChecked());
    }
}
