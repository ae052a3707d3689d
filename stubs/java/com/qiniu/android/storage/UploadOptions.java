/*
 * Replacement for com.qiniu.android.storage.UploadOptions (no served qiniu SDK fits the app; see
 * common.Zone). Per-upload options: the file's MIME type. The app passes no extra fields, progress
 * handler or cancellation signal, and the stub backend checks no CRC, so those are not kept.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final String mimeType;

    /**
     * Only the MIME type is kept; qiniu's options also carry params, CRC checking, progress and
     * cancellation, all ignored here.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.mimeType = mimeType != null && !mimeType.isEmpty() ? mimeType : "application/octet-stream";
    }
}
