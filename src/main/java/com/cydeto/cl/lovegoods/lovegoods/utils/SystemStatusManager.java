/*
 * Thin subclass of SystemBarTint's SystemBarTintManager; it adds nothing and only passes the
 * activity to its constructor.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 沉浸式状态栏着色，交给 SystemBarTint
 */
public class SystemStatusManager extends SystemBarTintManager {

    public SystemStatusManager(Activity activity) {
        super(activity);
    }
}
