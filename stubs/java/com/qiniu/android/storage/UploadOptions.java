/*
 * Replacement for com.qiniu.android.storage.UploadOptions (no served qiniu SDK fits the app; see
 * common.Zone). Per-upload options: extra form fields (only keys starting with "x:" are sent, as
 * qiniu's custom variables), the file's MIME type, the CRC flag (kept; the stub backend checks
 * nothing), a progress handler and a cancellation signal. Any of them may be null.
 */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
                    this.params.put(e.getKey(), e.getValue());
                }
            }
        }
        this.mimeType = mimeType != null && !mimeType.isEmpty() ? mimeType : "application/octet-stream";
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
