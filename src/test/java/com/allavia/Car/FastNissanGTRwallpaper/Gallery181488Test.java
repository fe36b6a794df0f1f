/*
 * Runs the gallery screen and its full-photo screen under Robolectric with native graphics, so
 * decoded assets can be compared pixel by pixel. Each test starts the gallery through
 * startGallery, which waits until the background decoder has delivered every thumbnail. The tests
 * then drive taps, long presses and context-menu choices, and check the started intents, saved
 * files, MediaStore inserts, wallpaper and toasts. Menu items are found by group id rather than by
 * position. Expected bytes and pixels are read straight from the same asset folder the app uses.
 */
package com.allavia.Car.FastNissanGTRwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery181488Test {

    /**
     * The trailing slash lets a file name be appended directly, as the app builds its own asset
     * paths.
     */
    private static final String FOLDER = "Gallery181488/gallery_0/";
    /**
     * Group ids of the two context-menu items; the share item's item id differs from its group id.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Full-size files; index i here belongs to adapter position i, as the tap test checks.
     */
    private final String[] photos =
        app.getResources().getStringArray(R.array.Gallery181488_photo_files);
    /**
     * Thumbnail files, one per grid cell.
     */
    private final String[] thumbnails =
        app.getResources().getStringArray(R.array.Gallery181488_photo_index_files);

    @Test
    public void galleryShowsEachThumbnail() throws Exception {
        Gallery181488 gallery = startGallery();

        assertEquals("Gallery", gallery.getTitle());
        // Equality means every cell is laid out as a child of the recycler.
        assertEquals(thumbnails.length, recycler(gallery).getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            Bitmap shown = ((BitmapDrawable)thumbnail(gallery, i).getDrawable()).getBitmap();
            Bitmap asset = decode(thumbnails[i]);
            // Width and the top-left pixel are compared rather than the whole bitmap.
            assertEquals(asset.getWidth(), shown.getWidth());
            assertEquals(asset.getPixel(0, 0), shown.getPixel(0, 0));
        }
    }

    /**
     * A load that finishes for a rebound view must leave it alone, and a second request for a
     * loaded path must come back from the cache.
     */
    @Test
    public void thumbnailGoesOnlyToItsOwnViewAndIsCached() throws Exception {
        Gallery181488 gallery = startGallery();
        BitmapDrawable first = (BitmapDrawable)thumbnail(gallery, 0).getDrawable();

        // A holder recycled for another photo keeps that photo's tag and ignores this load.
        ImageView recycled = new ImageView(gallery);
        recycled.setTag(FOLDER + thumbnails[1]);
        // The callback waits for thumbnail 0, but the view's tag names thumbnail 1, so
        // url.equals(tag) is false and nothing is drawn.
        new ThumbnailLoadCallback(recycled, FOLDER + thumbnails[0]).onLoaded(first);
        assertNull(recycled.getDrawable());

        ImageView waiting = new ImageView(gallery);
        waiting.setTag(FOLDER + thumbnails[0]);
        ThumbnailLoadCallback callback = new ThumbnailLoadCallback(waiting, FOLDER + thumbnails[0]);
        // Thumbnail 0 was decoded when the gallery started, so getDrawable returns that very
        // cached object and queues no new decode.
        assertSame(first, ImageCache.getInstance(gallery).getDrawable(FOLDER + thumbnails[0], callback));
        callback.onLoaded(first);
        assertSame(first, waiting.getDrawable());
        // onLoaded clears the tag once it has shown the image.
        assertNull(waiting.getTag());
    }

    /**
     * Positions 1 and 2 are both opened so that the index_position extra is seen to matter: their
     * top-left colours must differ.
     */
    @Test
    public void tapOpensThePhotoFullSize() throws Exception {
        Gallery181488 gallery = startGallery();
        int[] shownColours = new int[2];
        for (int position = 1; position <= 2; position++) {
            // The click starts the content screen; Robolectric records the intent instead of
            // launching it.
            recycler(gallery).findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Gallery181488_Content.class.getName(), intent.getComponent().getClassName());

            // The recorded intent is replayed into a new content screen, so that screen reads the
            // same extra.
            Gallery181488_Content content =
                Robolectric.buildActivity(Gallery181488_Content.class, intent).setup().get();
            ImageView photo = content.findViewById(R.id.photo);
            // The full photo may not be cached yet, and then it arrives later from the decoder
            // thread.
            await(() -> photo.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable)photo.getDrawable()).getBitmap();
            Bitmap asset = decode(photos[position]);
            assertEquals(asset.getWidth(), shown.getWidth());
            assertEquals(asset.getHeight(), shown.getHeight());
            assertEquals(asset.getPixel(0, 0), shown.getPixel(0, 0));
            shownColours[position - 1] = shown.getPixel(0, 0);
        }
        assertTrue(shownColours[0] != shownColours[1]);
    }

    /**
     * A long press on cell 2 must give a menu headed with the screen type and holding exactly two
     * items.
     */
    @Test
    public void longPressOffersWallpaperAndShare() throws Exception {
        ContextMenuBuilder menu = longPress(startGallery(), 2);

        assertEquals("Photo", menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", item(menu, WALLPAPER).getTitle());
        assertEquals("Share", item(menu, SHARE).getTitle());
        // The share item has item id 2 but group 3, which is why item looks items up by group.
        assertEquals(2, item(menu, SHARE).getItemId());
    }

    /**
     * With write permission granted, each wallpaper choice copies the photo into the public
     * Pictures folder and offers an ATTACH_DATA chooser on its MediaStore row.
     */
    @Test
    public void setAsWallpaperSavesACopyAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery181488 gallery = startGallery();
        File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Fast Nissan GTR Wallpaper");

        // The second save keeps the first file: it takes the next numbered name, wallpaper1.jpg.
        for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
            gallery.onContextItemSelected(item(longPress(gallery, 1), WALLPAPER));

            File saved = new File(folder, name);
            // The saved file must equal the asset byte for byte.
            assertArrayEquals(assetBytes(photos[1]), Files.readAllBytes(saved.toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The newest insert is the row for this save; its DATA column holds the file's
            // absolute path.
            ShadowContentResolver.InsertStatement row = lastInsert();
            assertEquals(saved.getAbsolutePath(),
                row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
            // The attach URI is the insert URI plus a trailing numeric row id, which the regex
            // strips before comparing.
            assertEquals(row.getUri().toString(),
                attach.getData().toString().replaceAll("/[0-9]+$", ""));
        }
    }

    /**
     * When MediaStore already has a row, its id is used and nothing is inserted.
     */
    @Test
    public void existingMediaStoreRowIsReused() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns._ID));
        // One row whose _ID is 7, so the attach URI must end in /7.
        cursor.setResults(new Object[][] { { 7 } });
        shadowOf(app.getContentResolver()).setCursor(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        Gallery181488 gallery = startGallery();

        gallery.onContextItemSelected(item(longPress(gallery, 0), WALLPAPER));

        Intent attach = shadowOf(gallery).getNextStartedActivity()
            .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
            attach.getData());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    /**
     * When a rationale is to be shown, the gallery first opens a dialog; accepting it requests the
     * permission, and a denial then starts nothing and inserts nothing.
     */
    @Test
    public void deniedPermissionSetsNothing() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery181488 gallery = startGallery();

        gallery.onContextItemSelected(item(longPress(gallery, 0), WALLPAPER));
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is what leads to the permission request; idle runs the work the
        // click queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The gallery uses request code 2, and the same code is passed back to the result callback
        // below.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Taking it off the queue leaves only what the denial might start for the check below.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission screen
        gallery.onRequestPermissionsResult(2,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    /**
     * checkActivities(true) makes an intent with no matching activity fail to start, so the "Set
     * as" chooser cannot open and the gallery sets the wallpaper itself.
     */
    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery181488 gallery = startGallery();

        gallery.onContextItemSelected(item(longPress(gallery, 3), WALLPAPER));

        // The shadow keeps the bitmap set for the system wallpaper, so its top-left pixel is
        // compared with decoded photo 3.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app))
            .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(decode(photos[3]).getPixel(0, 0), wallpaper.getPixel(0, 0));
        idle();
        // No toast appears yet: the success message waits for ACTION_WALLPAPER_CHANGED.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The broadcast is sent here by hand, and the success toast must follow it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Share sends the asset itself through a content URI, with no copy saved and no permission
     * granted.
     */
    @Test
    public void shareStreamsThePhotoThroughTheProvider() throws Exception {
        Gallery181488 gallery = startGallery();

        for (int position = 0; position <= 1; position++) {
            gallery.onContextItemSelected(item(longPress(gallery, position), SHARE));

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The resolver's getType reaches the provider, which answers from the URI's extension.
            assertEquals("image/jpeg", app.getContentResolver().getType(stream));
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                // The bytes read through the URI must equal the asset at the same position.
                assertArrayEquals(assetBytes(photos[position]), in.readAllBytes());
            }
        }
    }

    /**
     * setup runs create, start and resume; await then polls until every thumbnail cell holds a
     * drawable from the decoder thread.
     */
    private Gallery181488 startGallery() throws InterruptedException {
        Gallery181488 gallery = Robolectric.buildActivity(Gallery181488.class).setup().get();
        await(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                if (thumbnail(gallery, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return gallery;
    }

    private static RecyclerView recycler(Gallery181488 gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a cell that is not laid out, which would
     * fail here with a NullPointerException.
     */
    private static ImageView thumbnail(Gallery181488 gallery, int position) {
        return recycler(gallery).findViewHolderForAdapterPosition(position)
            .itemView.findViewById(R.id.thumbnail);
    }

    /**
     * Builds the context menu as a long press on the cell does.
     */
    private static ContextMenuBuilder longPress(Gallery181488 gallery, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        View cell = recycler(gallery).findViewHolderForAdapterPosition(position).itemView;
        // createContextMenu asks the cell's registered creator to add its header and items to this
        // builder.
        cell.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item in the given group, or null when there is none, and the caller then
     * fails on use.
     */
    private static MenuItem item(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private ShadowContentResolver.InsertStatement lastInsert() {
        java.util.List<ShadowContentResolver.InsertStatement> inserts =
            shadowOf(app.getContentResolver()).getInsertStatements();
        // Inserts are recorded in order, so the last one belongs to the latest save; an empty list
        // throws.
        return inserts.get(inserts.size() - 1);
    }

    private byte[] assetBytes(String name) throws IOException {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Decodes the asset with BitmapFactory.decodeStream, as the image cache does, giving the
     * expected pixels.
     */
    private Bitmap decode(String name) throws IOException {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Runs every task queued on the main looper, including the results the decoder posted there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, 10 ms apart, which is about five seconds, draining the main looper
     * each time so that posted results land. It then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The sleep gives the decoder thread time to finish before the looper is drained.
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
