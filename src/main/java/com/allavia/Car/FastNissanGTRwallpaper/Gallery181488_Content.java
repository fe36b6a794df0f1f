/*
 * Opens one full-size photo from the gallery's assets. onCreate runs the base mode check, sets the
 * layout and title, then picks the file at the intent's index_position and asks the shared image
 * cache for it. A cached image is shown at once. Otherwise the view's tag holds the asset path, so
 * the callback shows the image only if the view still waits for that path.
 */
package com.allavia.Car.FastNissanGTRwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the gallery position passed under index_position.
 */
public class Gallery181488_Content extends AndromoActivity {

    private static ModeChecker modeChecker = new ModeChecker();

    @Override
    protected final boolean checkMode() {
        return modeChecker.check(this, "none");
    }

    @Override
    protected final void setActivityContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isOptionEnabled() { return false; }

    @Override
    protected final String getActivityType() { return "Photo"; }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery181488_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivity();

        // With no extra, the first photo, position 0, is shown.
        int position = getIntent().getIntExtra("index_position", 0);
        String url = "Gallery181488/gallery_0/" +
            getResources().getStringArray(R.array.Gallery181488_photo_files)[position];

        ImageView photo = findViewById(R.id.photo);
        photo.setTag(url);
        BitmapDrawable drawable = ImageCache.getInstance(this)
            .getDrawable(url, new ThumbnailLoadCallback(photo, url));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a later load for the same path is not
            // applied.
            photo.setTag(null);
        }
    }
}
