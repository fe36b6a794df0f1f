package com.allavia.Car.FastNissanGTRwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of images decoded from its assets. Images are decoded off the main thread
 * and handed over on it.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    /**
     * Up to an eighth of the memory the app may use, counted in bytes.
     */
    private final LruCache<String, BitmapDrawable> drawables =
        new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, decodes the asset in the
     * background, keeps it, and hands it to the callback on the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath,
                                      final ThumbnailLoadCallback callback) {

        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }

        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream inputStream = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }

                final BitmapDrawable loaded =
                    new BitmapDrawable(context.getResources(), bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawables.put(assetPath, loaded);
                        callback.onLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }
}
