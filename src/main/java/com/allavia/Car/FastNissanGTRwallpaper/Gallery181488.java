/*
 * Shows the bundled gallery photos as a grid of thumbnails and lets the user open, share, or set
 * any of them as wallpaper. onCreate sizes the grid from the display and builds PhotoAdapter,
 * whose holders load thumbnails through ImageCache and send taps back through ItemClickListener
 * and long presses into a context menu. A wallpaper choice first passes the storage-permission
 * check, which keeps the position in pendingPosition until onRequestPermissionsResult can resume.
 * setWallpaper then either copies the asset to Pictures and offers an attach-data chooser, or
 * streams it into WallpaperManager. wallpaperPending is shared with WallpaperReceiver, so the
 * success toast only follows a change started here.
 */
package com.allavia.Car.FastNissanGTRwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that PhotoAdapter can report thumbnail taps straight back to
 * this activity through onItemClick.
 */
public class Gallery181488 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the static ThumbnailHolder can read it. It is computed once from FeatureCheck when
     * the class loads. It gates the wallpaper menu entry, the context-menu registration,
     * setWallpaper and setAsImage.
     */
    private static boolean wallpaperEnabled = !FeatureCheck.check();
    private static boolean shareEnabled = true;

    private Uri copyImageToStorage(int position, boolean publicFile) {

        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return null;
        }

        Uri imageFile = Uri.parse(assetPath);
        if (imageFile == null) {
            return null;
        }

        String fileName = imageFile.getLastPathSegment();
        // The extension keeps its leading dot, so "photo.jpg" gives ".jpg". uniqueFileUrl joins it
        // to the base name without adding a separator.
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        if(publicFile) {
            if(fileName != null && !"".equals(fileName)) {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
            else {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
        }
        else {
            if(fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        File pictures;
        // getExternalStoragePublicDirectory exists from API 8. Older builds build the same
        // Pictures/<folder> path by hand from the storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            pictures = new File(
                android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES
                ),
                File.separator + "Fast Nissan GTR Wallpaper"
            );
        }
        else {
            pictures = new File(
                android.os.Environment.getExternalStorageDirectory() +
                File.separator + "Pictures" + File.separator +
                "Fast Nissan GTR Wallpaper"
            );
        }

        // mkdirs also creates any missing parent directories, so the nested app folder can be made
        // in one call.
        if (!pictures.exists()) {
            pictures.mkdirs();
        }
        String directory = pictures.getAbsolutePath();

        String outputFileUrl = null;
        if(directory != null) {
            // Picks the first free name in the folder, so an earlier copy is never overwritten.
            outputFileUrl = uniqueFileUrl(directory, fileName, fileExtension);
        }

        Uri outputFileUri = null;
        File destinationFile = null;
        if(outputFileUrl != null) {
            outputFileUri = Uri.parse(outputFileUrl);
            if(outputFileUri != null) {
                destinationFile = new File(outputFileUri.getPath());
            }
        }

        if(destinationFile != null) {

            try {
                AssetFileDescriptor fd = getResources().getAssets().openFd(
                    assetPath
                );
                // The copy runs before the scan broadcast, so the scanner sees a complete file.
                copyAssetToFile(fd, destinationFile);

                // Make the image visible to the gallery
                Intent scanImage = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                sendBroadcast(scanImage);
            }
            catch(IOException e) {
                e.printStackTrace();
                // Removes whatever part of the file was written, so the gallery does not keep a
                // truncated image.
                destinationFile.delete();
            }
        }

        return outputFileUri;
    }

    /**
     * Returns a content Uri in the external images table for a file. It first looks for a row
     * whose DATA column equals the file's absolute path. If one is found, the Uri is built from
     * its _ID, so id 42 gives EXTERNAL_CONTENT_URI/42. Otherwise, if the file exists, it inserts a
     * row holding only that path. It returns null when there is no matching row and no file.
     */
    private static Uri insertImageIntoMediaStore(Context context, File file) {

        String filePath = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.ImageColumns._ID },
            MediaStore.Images.ImageColumns.DATA + "=? ",
            new String[] { filePath },
            null
        );

        Uri result = null;
        int id;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(
                cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            );

            result = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else {
            if (file.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                result =  context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closes the cursor on both the found and not-found branches, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    private static String uniqueFileUrl(
        String directory, String baseName, String extension) {

        int i = 0;
        String fileName = baseName + extension;
        File outputFile = new File(directory, fileName);

        while (outputFile.exists()) {
            i++;

            fileName = baseName + i + extension;
            outputFile = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks. Any IOException is printed and
     * rethrown, so copyImageToStorage can delete the partial file. Both streams are closed in the
     * finally block whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destination)
        throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int length;

            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            // read returns -1 only at end of stream. Writing only the first length bytes keeps the
            // stale tail of the buffer out of a short final chunk.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a gallery position to a path relative to the assets root by prefixing the gallery
     * folder to the photo_files entry. For example, "img1.jpg" becomes
     * "Gallery181488/gallery_0/img1.jpg". An empty entry yields "", which every caller treats as
     * "no image". The position must be within the array.
     */
    private String getAssetPath(int position) {

        String[] photoFiles = getResources().getStringArray(
            R.array.Gallery181488_photo_files
        );

        String path = "";
        if(!"".equals(photoFiles[position])) {
            path = "Gallery181488/gallery_0/" + photoFiles[position];
        }

        return path;
    }

    /**
     * Does nothing unless wallpaper is enabled. On API 9 and later, or when WallpaperHelper offers
     * a chooser, it hands off to setAsImage. Otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void setWallpaper(int position) {

        if(!wallpaperEnabled) {
            return;
        }

        // Once either condition holds, setAsImage handles the request and the direct-stream branch
        // below is skipped.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.supportsChooser()) {
            setAsImage(position);
            return;
        }

        // Before API level 9, set the wallpaper directly
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            try {
                // Wait for wallpaper changed event before displaying
                // a toast notification
                wallpaperPending = true;

                InputStream inputStream =
                    getResources().getAssets().open(assetPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                wallpaperManager.setStream(inputStream);
            }
            catch(IOException e) {

                // Cancel the wallpaper pending state
                wallpaperPending = false;

                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the image to storage, registers it in the media store, and opens an
     * ACTION_ATTACH_DATA chooser so the user can pick an app to apply it with. The copy is saved
     * under the "wallpaper" name because wallpaperEnabled is always true past the first check. If
     * no activity can take the chooser, it falls back to WallpaperHelper's alternative or to
     * setting the wallpaper directly.
     */
    private void setAsImage(int position) {

        if(!wallpaperEnabled) {
            return;
        }

        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return;
        }

        Uri destinationFileUri =
            copyImageToStorage(position, wallpaperEnabled);
        File destinationFile = new File(destinationFileUri.getPath());
        Uri imageFile = insertImageIntoMediaStore(this, destinationFile);
        if(imageFile != null) {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageFile, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The read and write grants let the chosen app open the media store item for this Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooser = Intent.createChooser(
                intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start as its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(chooser);
            }
            catch (ActivityNotFoundException e) {
                // Reached only when startActivity finds no activity for the chooser.
                if (WallpaperHelper.hasAlternative()) {
                    WallpaperHelper.showAlternative(this);
                }
                else {
                    // No activity can handle the chooser, so set the wallpaper directly
                    try {
                        if (assetPath != "") {
                            try{
                                // Wait for wallpaper changed event before displaying
                                // a toast notification
                                wallpaperPending = true;

                                InputStream inputStream =
                                    getResources().getAssets().open(assetPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                // Closes the asset stream even if setStream throws. The
                                // IOException is still caught below, which clears the pending flag
                                // and shows the failure toast.
                                try {
                                    wallpaperManager.setStream(inputStream);
                                }
                                finally {
                                    inputStream.close();
                                }

                            }
                            catch(IOException e2) {

                                // Cancel the wallpaper pending state
                                wallpaperPending = false;

                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (NullPointerException e2) {
                    }
                }
            }
        }
    }

    /**
     * RecyclerView adapter for statically sized thumbnails.
     */
    public static final class PhotoAdapter
        extends RecyclerView.Adapter {

        /**
         * Kept for the adapter's lifetime. onCreateViewHolder inflates rows with the parent's
         * context instead.
         */
        private final LayoutInflater inflater;

        /**
         * Cache of thumbnail bitmaps.
         */
        private ImageCache imageCache = null;

        /**
         * Resource identifier for the XML array of photo index files
         * for the gallery.
         */
        int photoIndexFilesResId = R.array.Gallery181488_photo_index_files;

        /**
         * Array of photo index files for the gallery.
         */
        String[] photoIndexFiles;

        /**
         * Application resources, used by the RecyclerView.
         */
        Resources resources;

        /**
         * Width and height of each thumbnail, in pixels.
         */
        private int thumbnailSize;

        /**
         * Passed to every ThumbnailHolder, which calls it with the holder's adapter position on a
         * tap.
         */
        private ItemClickListener itemClickListener;

        /**
         * Reads the photo index array once, so later item counts and bindings use that snapshot.
         * thumbnailSize is the square edge in pixels that each holder gives its ImageView.
         */
        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener listener) {

            inflater = LayoutInflater.from(context);

            // Initialize the image cache
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoIndexFiles = resources.getStringArray(photoIndexFilesResId);
            this.thumbnailSize = thumbnailSize;

            this.itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {

            // The count comes from the index array. Share and wallpaper actions resolve images
            // through the photo_files array at the same position.
            return photoIndexFiles.length;
        }

        /**
         * Static nested class, so it reads the outer static flags rather than any activity
         * instance.
         */
        public static final class ThumbnailHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize,
                                   ItemClickListener listener) {

                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // The menu listener is only attached when at least one menu entry would be added.
                // With both flags off, a long press shows no menu.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Set an appropriate layout width/height for the ImageView
                    // based on the column width
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    // A square size makes every cell the same width as a grid column.
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is not
                    // bound. That value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position is stored as each menu item's id, and the group id says
                // which action it is: 1 for wallpaper, 3 for share. onContextItemSelected reads
                // both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           int position) {

            ThumbnailHolder holder = (ThumbnailHolder)viewHolder;

            // Holders without a thumbnail view are left as they are.
            if(holder != null && holder.thumbnail != null) {

                // Load the thumbnail for the photo
                String url =
                    "Gallery181488/gallery_0/" + photoIndexFiles[position];

                // Receives the thumbnail once it has been loaded
                ThumbnailLoadCallback callback =
                    new ThumbnailLoadCallback(holder.thumbnail, url);

                // Set the tag for the ImageView
                holder.thumbnail.setTag(url);

                // Returns null on a cache miss. In that case the callback created above receives
                // the thumbnail once it is loaded.
                BitmapDrawable drawable = imageCache.getDrawable(url, callback);
                if(drawable != null) {
                    // The thumbnail is already in the cache
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the view itself. The parent is still
            // passed so the layout params are built for it.
            View view =
                LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);

            return new PhotoAdapter.ThumbnailHolder(
                view, thumbnailSize, itemClickListener);
        }
    }

    /**
     * An inner class, not static, so it can read and reset the activity's wallpaperPending. The
     * filter delivers every wallpaper change, including those from other apps, and the flag keeps
     * those from showing this toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent data) {

            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();

                // Reset the wallpaper pending state
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperPending = false;

    @Override
    protected final boolean checkMode() {
        // Delegates to the shared ModeChecker with the mode "none".
        return modeChecker.check(this, "none");
    }

    private static ModeChecker modeChecker = new ModeChecker();

    /*
     * Width in pixels of each thumbnail when displayed as a grid.
     */
    private int columnWidth = 0;

    /*
     * Number of columns in the grid.
     */
    private int columnCount = 0;

    /**
     * Visual layout type for the activity.
     */
    private int layoutType = 1;

    @Override
    protected final void setActivityContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isOptionEnabled() { return false; }

    @Override
    protected final String getActivityType() { return "Photo Index"; }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery181488_activity_title);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    int permissionRequestCode;

    int galleryId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on every create and unregistered in onDestroy, so the two
        // calls stay paired.
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Only looks up the index from GalleryConfig while galleryId still holds its -1 default.
        if(galleryId == -1) {
            galleryId = GalleryConfig.getIndex(this);
        }
        initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Pick the right column width and number of columns to display
            // the entire working area
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            // Adds a column when the width does not divide evenly, then shrinks each column to
            // fit. On a 1000x1800 display, width is min(333, 600) = 333 and 1000/333 = 3 columns.
            // Since 3 < 3.003, that becomes 4 columns of 1000/4 = 250 pixels. On 1080x1920 the
            // result stays 3 columns of 360.
            if(columnCount < (double)display.getWidth() / columnWidth) {
                ++columnCount;
            }
            columnWidth = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView, which lets it skip re-measuring itself.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0: { // linear layout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: { // grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing applies only to the grid. A list layout gets no decoration.
            if(layoutType == 1) {
                recyclerView.addItemDecoration(
                    new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout =
            findViewById(R.id.contentAdLayout);
        // Fills the content ad container with an ad. reloadAds repeats the same call.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the one the wallpaper menu item requests with, and any other code goes to the
     * superclass. When the permission is granted, the deferred wallpaper action resumes for
     * pendingPosition. When it is denied, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(
        int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pendingPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // For this activity's menu entries the item id is the adapter position set in
        // onCreateContextMenu.
        final int itemId = item.getItemId();

        boolean result = true;
        // getAdapterPosition returns RecyclerView.NO_POSITION for an unbound holder.
        // Such items, and items from other menus, go to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {

            DialogInterface.OnClickListener onClickListener;

            Intent intent = null;
            switch (item.getGroupId()) {
                case 1: { // wallpaper
                    if(wallpaperEnabled) {
                        // Must match the code onRequestPermissionsResult checks for. The position
                        // is saved so that callback knows which photo to use.
                        permissionRequestCode = 2;
                        pendingPosition = itemId;

                        // Check to see if we have permission to save files on the device
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, the dialog is shown and the method returns
                            // at once. Both buttons share one listener, and only the positive
                            // button starts the permission request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation as to why the permission is needed
                                String explanation = getString(R.string.file_save_permission_request);
                                onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery181488.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(explanation)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();

                                return result;
                            }
                            else {
                                ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                        else {
                            // Permission is already held, so the wallpaper is set at once.
                            setWallpaper(pendingPosition);
                        }
                    }
                    break;
                }
                case 2: // none
                    break;
                case 3: { // share
                    if (shareEnabled) {

                        intent = new Intent(Intent.ACTION_SEND);

                        // The MIME type is fixed as JPEG whatever the asset's extension.
                        intent.setType("image/jpeg");

                        String assetPath = getAssetPath(itemId);
                        if(assetPath != "") {

                            // Force the use of the custom content provider.
                            Uri imageFile = Uri.parse("content://com.allavia.Car" +
                                ".FastNissanGTRwallpaper.provider.FileAssetProvider/" +
                                assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, imageFile);

                            intent = Intent.createChooser(intent,
                                getString(R.string.share_using));
                        }
                        else {
                            // With no asset at this position, nothing is launched.
                            intent = null;
                        }
                    }
                    break;
                }
                default:
                    // Group ids from other menus are passed to the superclass unhandled.
                    return super.onContextItemSelected(item);
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The position saved while a permission request is outstanding, read by
     * onRequestPermissionsResult.
     */
    private int pendingPosition;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the detail activity for the tapped photo, loading its class by name and passing the
     * position as "index_position". CLEAR_TOP returns to an existing instance in the task rather
     * than stacking another. If the class is not found, the exception is swallowed and the tap
     * does nothing.
     */
    @Override
    public final void onItemClick(int position) {

        // Open the selected photo
        try {
            Class<?> clazz = Class.forName("com.allavia.Car.FastNissanGTRwallpaper.Gallery181488_Content");
            Intent intent = new Intent(this, clazz);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException e) {
        }
    }

    @Override
    public final void reloadAds() {
        // Runs the superclass reload first, then reloads this screen's content ad container.
        super.reloadAds();

        // Reload the ads in the content ad layout
        LinearLayout contentAdLayout =
            findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }
}
