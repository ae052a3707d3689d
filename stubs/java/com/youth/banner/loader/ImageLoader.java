/*
 * Replacement for com.youth.banner.loader.ImageLoader (the banner library is not served by any
 * registry). The app subclasses it to load each banner image (a URL string) into the page's ImageView;
 * Banner asks it for the page view and then calls displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads the image named by path (here a URL string) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page: a plain ImageView that fills the banner. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
