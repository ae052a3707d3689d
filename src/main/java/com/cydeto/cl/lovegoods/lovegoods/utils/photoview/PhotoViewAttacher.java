/*
 * A non-instantiable holder that re-exports the library's photo-tap callback so listeners can be
 * typed against this package.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.photoview;

/**
 * PhotoView 的回调类型：交给 PhotoView 库的 PhotoViewAttacher
 */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /** 点击图片，x、y 为点在图片上的相对位置（0..1） */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
