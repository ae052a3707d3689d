/*
 * Replacement for com.qiniu.android.storage.persistent.FileRecorder (no served qiniu SDK fits the app;
 * see common.Zone). A Recorder that keeps each record in a file of the given folder, named by the
 * URL-safe Base64 of the record key (the name the app's KeyGenerator reads back).
 */
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileRecorder implements Recorder {

    private final File directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = new File(directory);
        if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
            throw new IOException("cannot create the record folder " + directory);
        }
    }

    private File fileOf(String key) {
        return new File(directory, UrlSafeBase64.encodeToString(key));
    }

    @Override
    public void set(String key, byte[] data) {
        try (OutputStream os = new FileOutputStream(fileOf(key))) {
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void del(String key) {
        fileOf(key).delete();
    }
}
