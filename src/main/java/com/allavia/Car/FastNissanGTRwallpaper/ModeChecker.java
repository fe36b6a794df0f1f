package com.allavia.Car.FastNissanGTRwallpaper;

import android.app.Activity;

/**
 * Tells whether a screen may run in the mode it names.
 */
public class ModeChecker {

    /**
     * The mode "none" asks for nothing, so it passes. This app knows no other mode.
     */
    public boolean check(Activity activity, String mode) {
        return "none".equals(mode);
    }
}
