/*
 * Replacement for com.zhy.autolayout.AutoLinearLayout (the autolayout library is not served by any
 * registry). Here it is a plain LinearLayout: the app's layouts name it as a view class and the code
 * casts found views to it. The layouts here are written in dp, so nothing is rescaled.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
