/*
 * Shows a popup with save and cancel actions for one picture url. Save dismisses the popup and
 * downloads the url on a new thread into a .jpg under the public Pictures directory. done() then
 * posts back to the main thread through a main-looper Handler, where the file is announced to the
 * media scanner and a toast is shown. A failed download deletes the partial file before it
 * reports. The popup keeps no state beyond the context and url it was built with.
 */
package com.cydeto.cl.lovegoods.lovegoods.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 看大图时长按弹出的菜单：保存图片（下载 url 存到相册目录）、取消
 */
public class PopPicLoad extends PopupWindow {

    private final Context mContext;
    private final String url;
    /**
     * Bound to the main looper, so runnables posted from the download thread may touch the context
     * and show toasts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PopPicLoad(Context context, String url) {
        super(context);
        this.mContext = context;
        this.url = url;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pic_load, null);
        view.findViewById(R.id.ppl_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes at once; the download carries on on its own thread and reports
                // back only through a toast.
                dismiss();
                save();
            }
        });
        view.findViewById(R.id.ppl_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the background drawable below, this lets a tap outside the menu close it
        // like cancel.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void save() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named by the current time in milliseconds, so successive saves get separate
                // files in the same folder.
                File file = new File(pictureDir(), System.currentTimeMillis() + ".jpg");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // Any status other than 200 becomes an IOException, so it takes the same
                    // failure path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The streams are closed even when a read or write fails; that IOException
                        // still reaches the catch below.
                        out.close();
                        in.close();
                    }
                    done(file, true);
                } catch (IOException e) {
                    Log.e("PopPicLoad", "save failed", e);
                    // Removes the partly written or empty file, so a failed save leaves nothing
                    // behind in the album folder.
                    file.delete();
                    done(file, false);
                } finally {
                    // Runs after both success and failure, so the connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void done(final File file, final boolean ok) {
        // done() is called from the download thread, and everything in this runnable runs on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    // 让相册看到新图片
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // The toast shows the folder path, file.getParent(), filled into the
                    // common_pic_saved string.
                    Toast.makeText(mContext, mContext.getString(R.string.common_pic_saved, file.getParent()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.common_pic_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 相册目录下的 aiyouping 文件夹 */
    private File pictureDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aiyouping");
        // mkdirs returns false when the folder already exists or can't be made. The result is
        // ignored; a folder that really is missing surfaces later as an IOException when the file
        // is opened.
        dir.mkdirs();
        return dir;
    }
}
