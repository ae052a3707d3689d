/*
 * ViewPager that catches IllegalArgumentException from onInterceptTouchEvent, logs it and declines
 * to intercept, so multi-touch zoom in a child does not crash the pager.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时 PhotoView 多指操作会让 ViewPager 抛 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the gesture with the child view.
            return false;
        }
    }
}
