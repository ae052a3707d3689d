/*
 * Replacement for com.mylhyl.acp.MiuiOs (the acp permission library is not served by any registry).
 * Tells whether the device runs Xiaomi's MIUI (by its maker), gives the intent of MIUI's permission
 * editor for this app, and whether an activity answers an intent. On the devices here (not Xiaomi)
 * isMIUI is false, so callers go to the standard app settings screen.
 */
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class MiuiOs {

    private MiuiOs() {
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** MIUI's per-app permission editor for this app. */
    public static Intent getSettingIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
