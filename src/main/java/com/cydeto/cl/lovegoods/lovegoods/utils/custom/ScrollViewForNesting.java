/*
 * ScrollView that lets go of mostly horizontal drags, so child views such as carousels can handle
 * them.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可嵌套的 ScrollView：只拦截竖向滑动，横向滑动留给里面的轮播图等控件
 */
public class ScrollViewForNesting extends ScrollView {

    private float downX;
    private float downY;
    private int touchSlop;

    public ScrollViewForNesting(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop, in pixels, is the smallest move counted as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Declines to intercept when the drag is more sideways than vertical, or has moved
                // less than the touch slop vertically. For example, dx 30 and dy 10 stay with the
                // child, while dx 5 and dy 40 go on to the normal ScrollView check.
                if (dx > dy || dy < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
