/*
 * A FrameLayout with no behaviour of its own. It holds the callback interface and the ImageInfo
 * type that screens use to supply carousel images.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 轮播图控件；界面只用到它的图片回调和图片信息
 */
public class ImageCycleView extends FrameLayout {

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 由调用者加载一张轮播图并返回显示它的 ImageView
     */
    public interface LoadImageCallBack {
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    /**
     * 一张轮播图：图片地址或资源
     */
    public static class ImageInfo {
        /**
         * Untyped, so it may hold an address string or a resource, as the caller decides.
         */
        public Object image;

        public ImageInfo(Object image) {
            this.image = image;
        }
    }
}
