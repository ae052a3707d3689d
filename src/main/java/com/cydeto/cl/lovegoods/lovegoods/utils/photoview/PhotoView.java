/*
 * Subclasses the PhotoView library's zoomable image view without changing its behaviour, keeping
 * the three standard View constructors so it can be created in code or inflated from layout XML.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的大图：交给 PhotoView 库（uk.co.senab.photoview）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
