/*
 * Reads and writes the signed-in user's profile in one private SharedPreferences file named
 * "config", which every method here opens again through the given Context. setUserInfo stores the
 * profile and derives the isLogin flag from the stored userId. The update methods each change one
 * key, and ClearInfo wipes the whole file, which also resets the login state. Getters return null
 * for keys never written, and isLogin returns false.
 */
package com.cydeto.cl.lovegoods.lovegoods.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserUtils {
    public static final int LOGIN_RESULT = 105;
    public static final int LOGIN_REQUEST = 106;

    /**
     * Reads the flag that only setUserInfo sets to true; after ClearInfo the key is gone and the
     * default false applies.
     */
    public static boolean isLogin(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userId", null);
    }

    /**
     * Gives callers the raw preferences so they can read keys that have no getter here, such as
     * realName.
     */
    public static SharedPreferences getUserInfo(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }



    public static String getUserHeader(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("faceImg", null);
    }

    public static String getUserName(Context context) {

        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("name", null);
    }

    public static String getShowPhone(Context context) {

        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("showPhone", null);
    }

    public static String getUserPhone(Context context) {

        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("phone", null);
    }

    public static String getLoction(Context context) {

        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("location", null);
    }


    public static void updataUserName(Context context,String userName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit() writes synchronously on the calling thread, so the new value is stored before
        // the method returns.
        editor.putString("name", userName).commit();
    }


    public static void updataPwd(Context context,String password) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("password", password).commit();
    }

    public static void updataLoction(Context context,String location) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("location", location).commit();
    }


    public static void updataReaName(Context context,String realName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("realName", realName).commit();
    }

    public static void updataPhone(Context context,String phone) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone", phone).commit();
    }

    /**
     * Each put is committed at once through the same editor, so the five strings are stored
     * whatever the outcome. isLogin is switched on only when it was false and the just-stored
     * userId is non-empty; it is never switched off here, and the stored flag is returned.
     * Example: uid "42" on a fresh file gives true, while uid "" gives false.
     */
    public static boolean setUserInfo(Context mContext, String uid, String name, String imgsrc, String goods, String showPhone) {
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", uid).commit();
        editor.putString("name", name).commit();
        editor.putString("imgsrc", imgsrc).commit();
        editor.putString("goods", goods).commit();
        editor.putString("showPhone", showPhone).commit();
        if (!sp.getBoolean("isLogin", false) && !TextUtils.isEmpty(sp.getString("userId", ""))) {
            editor.putBoolean("isLogin", true).commit();
        }
        return sp.getBoolean("isLogin", false);
    }





    public static void ClearInfo(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() drops every key in "config", not just the profile, so afterwards isLogin reads
        // false and getUserId returns null.
        editor.clear().commit();

    }

    public static String getGoods(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("goods", null);
    }

    public static String getImgsrc(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("imgsrc", null);
    }
}
