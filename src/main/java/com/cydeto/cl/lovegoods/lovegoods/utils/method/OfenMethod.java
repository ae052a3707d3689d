/*
 * Gathers small stateless helpers used across screens. They load an image URL into an ImageView
 * through Glide with placeholder and failure images, validate a mainland mobile number against a
 * fixed pattern, open the dialer with a number filled in, and read the app's version name. Each
 * method stands alone and shares nothing but the compiled pattern.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;

import java.util.regex.Pattern;

/**
 * 常用方法：加载图片、手机号校验、拨号、版本名
 */
public class OfenMethod {

    /** 大陆手机号：11 位，1 开头，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 把 url 的图片加载进 ImageView，加载中显示占位图，失败（含 ""、"null"）显示失败图。
     * 不做淡入动画：目标可能是 CircleImageView。
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // A null context or view returns silently without starting a request.
        if (context == null || imageView == null) {
            return;
        }
        try {
            Glide.with(context).load(url).dontAnimate()
                    .placeholder(R.mipmap.bgzhanwei)
                    .error(R.mipmap.icon_load_failed)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            // 页面已销毁时 Glide 拒绝加载
            e.printStackTrace();
        }
    }

    /** 是否是手机号 */
    public static boolean isPhone(String phone) {
        // Trimming first means " 13812345678 " passes, while "12812345678" fails because the
        // second digit must be 3-9, and null gives false.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 打开拨号盘并填好号码（不直接拨出，无需 CALL_PHONE 权限） */
    public static void cllPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 当前应用的版本名 */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes "", the same value returned when the package lookup
            // fails.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
