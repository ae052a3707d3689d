/*
 * Uploads a cropped avatar. saveCroppedImage writes the bitmap to head_crop.jpg in the cache
 * directory, and uploadFileGet sends that file as a single-part multipart/form-data POST over
 * HttpURLConnection and returns the response body. The upload blocks until the server answers or a
 * timeout runs out, and every failure ends in an empty string instead of an exception.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 头像上传：保存裁剪后的图片，再以 multipart 表单同步提交
 */
public class FileUpload {

    private static final String TAG = "FileUpload";
    private static final String LINE_END = "\r\n";

    /** 把裁剪后的头像存成 JPEG 文件（应用缓存目录），返回该文件；保存失败返回 null */
    public File saveCroppedImage(Bitmap bitmap, Context context) {
        // The file name is fixed, so each save overwrites the previous crop.
        File file = new File(context.getCacheDir(), "head_crop.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail; the upload sends this file unchanged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 以 multipart/form-data 把 file 作为字段 fieldName POST 到 requestUrl（参数已在查询串中），
     * 同步执行，须在子线程调用。返回服务器的回复正文；失败返回 ""（调用处会 toString）。
     */
    public static String uploadFileGet(File file, String requestUrl, String fieldName, Context context) {
        if (file == null || !file.exists()) {
            Log.e(TAG, "no file to upload");
            return "";
        }
        // A random UUID as the boundary makes it unlikely that the marker appears inside the image
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // 10 s to connect and 20 s per read; a timeout arrives as an IOException and returns
            // an empty string.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Part header: the boundary line, a Content-Disposition naming the form field and file
            // name, the content type, then the blank line that must come before the raw bytes.
            String head = "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END
                    + LINE_END;
            dos.write(head.getBytes("UTF-8"));
            InputStream is = new FileInputStream(file);
            try {
                copy(is, dos);
            } finally {
                is.close();
            }
            // A CRLF ends the file bytes, and the boundary with a trailing -- marks the end of the
            // whole body.
            dos.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();

            int code = conn.getResponseCode();
            // A status of 400 or above is read from getErrorStream, which can be null, so an error
            // status still returns its body text when there is one.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server declares.
            String result = body.toString("UTF-8");
            Log.i(TAG, "code " + code + " " + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path once the connection is open, including the early return when
                // there is no response stream.
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at the end of the stream; each chunk of up to 8192 bytes is written
        // as it is read.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
