/*
 * Replacement for top.zibin.luban.Luban (the Luban library is not served by any registry).
 * Really compresses an image: launch() decodes the loaded file downsampled (by powers of two) until
 * its longer side fits the gear's limit, writes it as a JPEG into the file named by setFilename
 * (creating its folder), and reports to the OnCompressListener on the main thread. The work runs on
 * a background thread. Gear 1 keeps at most 1280 px at quality 60; gear 3 (the default, the app's
 * choice) keeps at most 1600 px at quality 75. Without a file name the output goes to the app's
 * cache folder.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    /**
     * These are private here, while the library makes its gear constants public, so callers of
     * this class pass the plain numbers 1 and 3.
     */
    private static final int FIRST_GEAR = 1;
    private static final int THIRD_GEAR = 3;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File source;
    private int gear = THIRD_GEAR;
    private String filename;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Throwable e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    private void deliver(Runnable r) {
        if (listener != null) {
            mainHandler.post(r);
        }
    }

    private File compress() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image to compress: " + source);
        }
        // Each gear has fixed limits here; the library's third gear instead works out its scale
        // and target size from the image's own proportions.
        int maxSide = gear == FIRST_GEAR ? 1280 : 1600;
        int quality = gear == FIRST_GEAR ? 60 : 75;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        // The EXIF orientation is not applied, so a photo stored rotated stays rotated in the
        // output, while the library turns it upright.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source);
        }

        File out = filename != null ? new File(filename)
                : new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("JPEG encoding failed for " + source);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
