/*
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which android-all 15 lacks;
 * without it WallpaperManager fails with NoClassDefFoundError. Only its name is needed.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
