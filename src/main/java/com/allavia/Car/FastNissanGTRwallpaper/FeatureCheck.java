package com.allavia.Car.FastNissanGTRwallpaper;

import android.os.Build;

/**
 * Tells which of the app's features the running platform lacks.
 */
public final class FeatureCheck {

    /**
     * True where the platform cannot set a wallpaper: WallpaperManager arrived in API 5.
     */
    public static boolean check() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
