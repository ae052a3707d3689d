/*
 * Replacement for com.qiniu.android.http.ResponseInfo (no served qiniu SDK fits the app; see Zone).
 * What UploadManager.put tells the UpCompletionHandler about the upload: the HTTP status (or -1 when
 * the backend could not be reached) and the error text if any. The app reads neither.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }
}
