/*
 * Replacement for com.qiniu.android.storage.KeyGenerator (no served qiniu SDK fits the app; see
 * common.Zone). Gives the Recorder key under which an upload of a file under a key is recorded.
 */
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {

    String gen(String key, File file);
}
