/*
 * Replacement for com.youth.banner.Transformer (the banner library is not served by any registry).
 * Holds the page animations Banner.setBannerAnimation takes; the app uses only Default, which lets the
 * ViewPager slide its pages as it normally does.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Only Default exists here, as a ready instance; the library offers many page animations and holds
 * them as transformer classes.
 */
public class Transformer {

    private Transformer() {
    }

    /** The plain slide: pages are left untouched while they scroll. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // Nothing: the ViewPager's own slide is the animation.
        }
    };
}
