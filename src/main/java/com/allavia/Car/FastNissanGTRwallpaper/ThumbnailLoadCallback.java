package com.allavia.Car.FastNissanGTRwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its ImageView, unless the view has since been bound to another one.
 */
public class ThumbnailLoadCallback {

    private final ImageView imageView;
    private final String url;

    public ThumbnailLoadCallback(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    /**
     * The view's tag holds the url it waits for; a recycled view holds another url.
     */
    public void onLoaded(BitmapDrawable drawable) {
        if (url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
