package com.allavia.Car.FastNissanGTRwallpaper;

import android.content.Context;

/**
 * Settings of the app's gallery.
 */
public final class GalleryConfig {

    /**
     * The index N of the assets folder gallery_N that the gallery shows.
     */
    public static int getIndex(Context context) {
        return context.getResources().getInteger(R.integer.gallery_index);
    }
}
