/*
 * Reads the installed package's integer versionCode from the PackageManager, returning 0 when the
 * lookup throws NameNotFoundException.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号，检查更新时发给服务器
 */
public class UpdateVersion {

    /** 当前应用的 versionCode，取不到时为 0 */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
