/*
 * Replacement for com.qiniu.android.storage.UpProgressHandler (no served qiniu SDK fits the app; see
 * common.Zone). Named by UploadOptions; UploadManager reports 1.0 once the file is sent.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
