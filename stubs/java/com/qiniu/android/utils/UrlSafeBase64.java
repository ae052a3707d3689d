/*
 * Replacement for com.qiniu.android.utils.UrlSafeBase64 (no served qiniu SDK fits the app; see
 * common.Zone). URL- and file-name-safe Base64 ("-" and "_" instead of "+" and "/") of a string's
 * UTF-8 bytes, on one line.
 */
package com.qiniu.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class UrlSafeBase64 {

    private UrlSafeBase64() {
    }

    public static String encodeToString(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
