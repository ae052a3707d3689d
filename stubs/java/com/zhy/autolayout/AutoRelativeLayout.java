/*
 * Replacement for com.zhy.autolayout.AutoRelativeLayout (the autolayout library is not served by any
 * registry). Here it is a plain RelativeLayout: the app's layouts name it as a view class and the code
 * casts found views to it. The layouts here are written in dp, so nothing is rescaled.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
