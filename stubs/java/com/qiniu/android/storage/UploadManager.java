/*
 * Replacement for com.qiniu.android.storage.UploadManager (no served qiniu SDK fits the app, and
 * qiniu's servers can't be reached here). put() really uploads: on a background thread it sends the
 * file as a multipart/form-data POST with the fields "token", "key" and "file" to the zone's upload
 * URL (the stub backend; setting "qiniu.upload.url", see common.Zone). The backend answers
 * {"key":..., "hash":...} or an error. The reply, parsed as JSON, goes to the UpCompletionHandler on
 * the main thread with a ResponseInfo (HTTP status). When the backend can't be reached
 * or its reply is not JSON, the handler gets {"error": <reason>} and a ResponseInfo with status -1.
 * With a Recorder configured, a record of the upload is kept under the KeyGenerator's key while it
 * is sent and deleted when the backend has the file.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UploadManager {

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config != null ? config : new Configuration.Builder().build();
    }

    /**
     * qiniu's UploadManager can split a file into blocks and resume an upload from a Recorder;
     * this stub always sends the whole file in one form POST on a new thread and never resumes.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, completionHandler, opts);
            }
        }, "qiniu-upload").start();
    }

    private void upload(File file, String key, String token, UpCompletionHandler handler, UploadOptions opts) {
        String url = config.zone.upUrl();
        String recordKey = null;
        if (config.recorder != null && file != null) {
            recordKey = config.keyGen != null ? config.keyGen.gen(key, file) : key;
            if (recordKey != null) {
                // qiniu's records also hold upload progress; this one has only size and
                // modify_time, so it can't resume anything.
                String record = "{\"size\":" + file.length() + ",\"modify_time\":" + file.lastModified() + "}";
                config.recorder.set(recordKey, record.getBytes(StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection conn = null;
        try {
            if (file == null || !file.isFile()) {
                throw new IOException("no file to upload: " + file);
            }
            String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (token != null) {
                writeField(out, boundary, "token", token);
            }
            if (key != null) {
                writeField(out, boundary, "key", key);
            }
            writeFile(out, boundary, file, opts.mimeType);
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in != null ? read(in) : "";
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                finish(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "reply is not JSON: " + body, url),
                        error("reply is not JSON"));
                return;
            }
            String err = json.has("error") ? json.optString("error")
                    : status == 200 ? null : "HTTP " + status;
            if (err == null && recordKey != null) {
                config.recorder.del(recordKey);
            }
            finish(handler, key, new ResponseInfo(status, err, url), json);
        } catch (IOException e) {
            finish(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString(), url), error(e.toString()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                        final JSONObject response) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static JSONObject error(String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("error", message);
        } catch (JSONException ignored) {
            // a String value can always be put
        }
        return o;
    }

    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        String part = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n";
        out.write(part.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeFile(OutputStream out, String boundary, File file, String mimeType) throws IOException {
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + mimeType + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
