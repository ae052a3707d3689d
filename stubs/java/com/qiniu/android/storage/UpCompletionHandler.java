/*
 * Replacement for com.qiniu.android.storage.UpCompletionHandler (no served qiniu SDK fits the app; see
 * common.Zone). UploadManager.put calls complete on the main thread with the key, the ResponseInfo and
 * the backend's JSON reply ({"key":..., "hash":...} on success, {"error":...} otherwise).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
