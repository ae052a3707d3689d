/*
 * Decodes an image file into a thumbnail of exactly width×height. A bounds-only pass reads the
 * original size, then the largest power-of-two sample that keeps both sides at least the target is
 * chosen. The sampled bitmap is center-cropped.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.cydeto.cl.lovegoods.lovegoods.utils.ImageFactory;

/**
 * 图片缩略图
 */
public class ImageUtils {

    /** 按 width×height 解码图片的缩略图（先采样再居中裁剪），解码失败返回 null */
    public static Bitmap getThumbnailImage(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageFactory.decode(imagePath, options);
        int sample = 1;
        // Sampling doubles while halving again still covers the target. For 4000x3000 into
        // 200x200, sample goes 1, 2, 4, 8 and stops because 3000/16 = 187 < 200, so the decode is
        // 500x375 before cropping.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = ImageFactory.decode(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // The recycle option frees the intermediate sampled bitmap once the crop is made.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
