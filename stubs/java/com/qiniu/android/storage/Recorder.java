/*
 * Replacement for com.qiniu.android.storage.Recorder (no served qiniu SDK fits the app; see
 * common.Zone). Keeps a record of each upload in progress, under the KeyGenerator's key; UploadManager
 * sets it when it starts sending and deletes it once the backend has the file.
 */
package com.qiniu.android.storage;

/**
 * qiniu's Recorder also has get; without it, no record is ever read back.
 */
public interface Recorder {

    void set(String key, byte[] data);

    void del(String key);
}
