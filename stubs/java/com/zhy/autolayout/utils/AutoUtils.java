/*
 * Replacement for com.zhy.autolayout.utils.AutoUtils (the autolayout library is not served by any
 * registry). The app calls autoSize(View) on each freshly inflated list row so that sizes given for a
 * design screen get scaled to the device. The layouts here are written in dp, which Android already
 * scales, so autoSize leaves the row as it is.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    private AutoUtils() {
    }

    /** Scales a row to the screen; a no-op here because the layouts are in dp already. */
    public static void autoSize(View view) {
        // Nothing to scale: see the note at the top of this file.
    }
}
