/*
 * Hides the soft keyboard opened for whichever view in the activity has focus, using that view's
 * window token.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 收起软键盘
 */
public class HideSoftKeyboard {

    /** 收起当前获得焦点的控件弹出的软键盘；没有焦点时什么也不做 */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
