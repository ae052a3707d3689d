package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带监听函数滑动的scroolview
 */

public class HoverScrollView extends ScrollView {

    public HoverScrollView(Context context) {
        super(context);
    }

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollHoverListener hoverListener;

    public void setHoverListener(OnScrollHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // onScroll gets the new top offset on every change, before the bottom check.
        if(hoverListener != null){
            hoverListener.onScroll(t);
        }

        // Only the last child counts. d is 0 when its bottom equals the visible height plus the
        // scroll offset, e.g. bottom 2000, height 800, scrollY 1200. onbottom fires on each change
        // that lands there; super is called in either case.
        View view = getChildAt(getChildCount() - 1);
        int d = view.getBottom();
        d -= (getHeight() + getScrollY());// 等于0表示滑动到底部
        if (d == 0)  //滑到底
        {
            if (hoverListener != null) {
                hoverListener.onbottom(true);
            }
            super.onScrollChanged(l, t, oldl, oldt);
        }else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置滑动监听
     */
    public interface OnScrollHoverListener{
        void onScroll(int top);

        void onbottom(boolean bottom);
    }
}
