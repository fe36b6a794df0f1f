/*
 * Builds the launcher gallery and waits until its thumbnails have arrived. It then draws the whole
 * window into a bitmap and writes it as a PNG file. shown counts cells whose thumbnail view has a
 * drawable, so the wait ends when that count reaches the child count, or after 500 rounds.
 */
package com.allavia.Car.FastNissanGTRwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part: starts the launcher screen under Robolectric, as Android would, prints what it
 * shows and saves the drawn window to target/gallery.png. Run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Gallery181488 activity = Robolectric.buildActivity(Gallery181488.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Each round sleeps 10 ms for the decoder thread, then drains the main looper, where
        // loaded images are handed over. After about five seconds it gives up and prints whatever
        // count was reached.
        for (int i = 0; i < 500 && shown(recycler) < recycler.getChildCount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
            Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            // PNG is lossless and ignores the quality argument; 100 is passed only because the
            // call needs one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + shown(recycler));
        System.out.println("Window saved to target/gallery.png");
    }

    private static int shown(RecyclerView recycler) {
        int count = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                count++;
            }
        }
        return count;
    }
}
