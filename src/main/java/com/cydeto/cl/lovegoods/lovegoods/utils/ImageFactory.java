/*
 * Shrinks an image file before upload and writes it out as JPEG. transImage first reads only the
 * bounds through decode, picks a power-of-two sample size, decodes for real, scales to the exact
 * target size, then writes the file. Every failure returns the source path, so the caller can
 * still upload the original.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageFactory {

    /**
     * 把 srcPath 的图片等比缩小到 width×height 以内（不放大），以 quality 存成 JPEG 到
     * dirPath/fileName（目录不存在则创建），返回输出路径。在子线程调用。
     * 无法解码或写入时返回原图路径，上传仍用原图。
     */
    public static String transImage(String srcPath, String dirPath, String fileName, int width, int height, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(srcPath, options);
        int srcW = options.outWidth;
        int srcH = options.outHeight;
        if (srcW <= 0 || srcH <= 0) {
            Log.e("ImageFactory", "cannot decode " + srcPath);
            return srcPath;
        }
        // Fit-inside factor capped at 1. For example, a 4000×3000 source into 1080×1920 gives
        // min(0.27, 0.64) = 0.27 and an output of 1080×810; a smaller source keeps scale 1.
        float scale = Math.min(1f, Math.min(width / (float) srcW, height / (float) srcH));
        int outW = Math.max(1, Math.round(srcW * scale));
        int outH = Math.max(1, Math.round(srcH * scale));
        // 先按 2 的幂采样，解码出的图不小于目标尺寸
        int sample = 1;
        // Doubles the sample while the next step would still decode at least the output size. For
        // 4000×3000 to 1080×810, sample 2 gives 2000×1500; sample 4 would give 1000×750, which is
        // too small, so the sample stays 2.
        while (srcW / (sample * 2) >= outW && srcH / (sample * 2) >= outH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = decode(srcPath, options);
        if (decoded == null) {
            return srcPath;
        }
        Bitmap scaled = decoded;
        // A sampled decode rarely lands on the exact size, so a final filtered scale is applied
        // and the larger bitmap is freed at once.
        if (decoded.getWidth() != outW || decoded.getHeight() != outH) {
            scaled = Bitmap.createScaledBitmap(decoded, outW, outH, true);
            decoded.recycle();
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("ImageFactory", "cannot create " + dirPath);
            scaled.recycle();
            return srcPath;
        }
        File out = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // The bitmap is recycled on every path, success included, so the written file is the
            // only output.
            scaled.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 从文件流解码（流由这里关闭）；文件不存在时返回 null */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing file ends here as FileNotFoundException, and the null return is caught by
            // transImage's decoded == null check.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
