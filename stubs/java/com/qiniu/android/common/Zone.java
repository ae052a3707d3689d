/*
 * Replacement for com.qiniu.android.common.Zone (no served qiniu SDK has Zone.zone2 on this class, and
 * qiniu's upload hosts can't be reached here). A zone names where UploadManager sends files; every
 * zone here points at the stub backend's upload endpoint, a setting read at each upload:
 * system property "qiniu.upload.url", default http://127.0.0.1:8080/qiniu/upload.
 */
package com.qiniu.android.common;

public final class Zone {

    /** The setting that holds the upload URL. */
    public static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";
    private static final String DEFAULT_UPLOAD_URL = "http://127.0.0.1:8080/qiniu/upload";

    /** The zone the app picks (South China in qiniu's naming). */
    public static final Zone zone2 = new Zone("z2");

    private final String name;

    private Zone(String name) {
        this.name = name;
    }

    /** Where files are posted: the setting, read now. */
    public String upUrl() {
        // qiniu's zones hold its own upload hosts; every Zone in this stub gives this one URL.
        return System.getProperty(UPLOAD_URL_PROPERTY, DEFAULT_UPLOAD_URL);
    }
}
