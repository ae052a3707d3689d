/*
 * Popup that downloads an installer from url the first time it is shown, then hands the file to
 * the system installer. showAtLocation starts one worker thread, which streams into a fixed file
 * name and posts each change of whole percent to the main thread for the bar and the label. The
 * cancel button sets a volatile flag that the read loop checks between chunks; a cancelled
 * download deletes its partial file and shows nothing more. On success the popup closes and an
 * ACTION_VIEW intent opens the file; on failure the file is deleted and a toast appears unless the
 * user already cancelled.
 */
package com.cydeto.cl.lovegoods.lovegoods.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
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
 * 版本更新：弹出后即从 url 下载安装包并显示进度，下完交给系统安装器（ACTION_VIEW）。
 * 取消则停止下载并关闭。
 */
public class UpdataPop extends PopupWindow {

    /**
     * A fixed name, so each download overwrites the installer left by the previous one.
     */
    static final String APK_NAME = "lovegoods_update.apk";

    private final Context mContext;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar pbprogress;
    private final TextView tvprogress;
    /**
     * Written by the cancel button on the main thread and read by the download thread, hence
     * volatile.
     */
    private volatile boolean canceled;
    /**
     * Only touched on the main thread; it keeps a later showAtLocation from starting a second
     * download.
     */
    private boolean started;

    public UpdataPop(Context context, String url) {
        super(context);
        this.mContext = context;
        this.url = url;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_updata, null);
        pbprogress = (ProgressBar) view.findViewById(R.id.pu_pb_progress);
        tvprogress = (TextView) view.findViewById(R.id.pu_tv_progress);
        view.findViewById(R.id.pu_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canceled = true;
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 下载中点外面不关闭
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The download begins only through this overload of show.
        if (!started) {
            started = true;
            download();
        }
    }

    private void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = apkFile();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength gives -1 when the server sends no length; total is then not
                    // positive and the bar stays at 0 until the final 100.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int len;
                        // canceled is tested before each read, so a cancel takes effect once the
                        // chunk in progress has been written.
                        while (!canceled && (len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // done is a long, so done * 100 stays exact for large files; for
                            // example, total 1,000,000 and done 254,321 give 25.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, so the main thread gets
                            // about one update per percent rather than one per 8 KB chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                postProgress(percent);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The cancel button already dismissed the popup, so the partial file is
                    // deleted and nothing is posted.
                    if (canceled) {
                        apk.delete();
                        return;
                    }
                    // Forces the bar to 100 even when the length was unknown and the loop only
                    // ever showed 0.
                    postProgress(100);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread: the popup closes first, then the installer
                            // activity is started.
                            dismiss();
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    Log.e("UpdataPop", "download failed", e);
                    apk.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A cancelled download ends quietly, with no toast, even if it also
                            // hit an error.
                            if (!canceled) {
                                dismiss();
                                Toast.makeText(mContext, R.string.common_updata_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pbprogress.setProgress(percent);
                tvprogress.setText(percent + "%");
            }
        });
    }

    /** 安装包存到应用的外部文件目录（安装器可读），没有外部存储时存到内部目录 */
    private File apkFile() {
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        return new File(dir, APK_NAME);
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type lets the system route the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because mContext may not be an Activity, and starting an activity from a
        // non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
