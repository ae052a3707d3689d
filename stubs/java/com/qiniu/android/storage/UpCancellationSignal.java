/*
 * Replacement for com.qiniu.android.storage.UpCancellationSignal (no served qiniu SDK fits the app;
 * see common.Zone). Named by UploadOptions; UploadManager checks it before sending.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
