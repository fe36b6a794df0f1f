package com.allavia.Car.FastNissanGTRwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Answers how the running platform sets a wallpaper when the app cannot hand it a stream.
 */
public final class WallpaperHelper {

    /**
     * Whether a platform before API 9 can take the "Set as" chooser: that needs the public
     * Pictures folder, which the platform names from API 8.
     */
    public static boolean supportsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Whether the system's own wallpaper screen is to be offered: only where WallpaperManager,
     * from API 5, can't take the stream.
     */
    public static boolean hasAlternative() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static void showAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
