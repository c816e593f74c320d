package mqd.wall.decor;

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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery39525 extends AndromoActivity {
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    int themeColor = -1;
    GalleryAdapter adapter;

    /**
     * The {@link android.support.v7.widget.RecyclerView} used to display the grid.
     */
    protected RecyclerView recycler;

    /**
     * The layout manager used by the {@link android.support.v7.widget.RecyclerView}.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /** Request code used for permission requests. */
    int permissionRequest;

    /** The ID of the menu item which has requested a permission. */
    private int pendingItemId;

    private int pendingIndex = -1;

    /** Is setting as wallpaper supported? */
    private boolean wallpaperSupported =
            !DeviceCapabilities.isWallpaperRestricted();

    /** Allow a user to share an image with other apps? */
    private boolean shareEnabled =
            true;

    /** Is the wallpaper pending loading? */
    private boolean wallpaperPending = false;

    /** Receiver for wallpaper-setting intent. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /** Layout mode: single-column list. */
    private static final int ITEM_MODE = 0;

    /** Layout mode: grid. */
    private static final int GRID_MODE = 1;

    /** Size of thumbnails in pixels. */
    private int thumbnailSize = 0;

    /** Number of columns in the current layout. */
    private int columnCount = 0;

    /** Current layout mode. */
    private int layoutMode = GRID_MODE;

    /**
     * Adapter class for handling the photo gallery grid.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {

        /** Image cache used to load thumbnails. */
        private ImageCache imageLoader = null;

        /** Photo array resource ID. */
        int filesArrayId = R.array.Gallery39525_photo_index_files;

        /** Resources object with access to photo files. */
        Resources resources = getResources();

        /** Array containing all our photo files. */
        String[] photoFiles = resources.getStringArray(filesArrayId);

        /** Current inflater. */
        private final LayoutInflater inflater;

        /** Current context. */
        private Context context;

        /**
         * Constructor.
         *
         * @param context Activity context.
         */
        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            // The grid length follows Gallery39525_photo_index_files.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = ((ThumbnailHolder)holder);
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // position indexes Gallery39525_photo_index_files here, while getPhotoPath
                    // uses the same position on Gallery39525_photo_files, so both arrays must list
                    // the photos in the same order.
                    String resourcePath = "Gallery39525/gallery_272365_182190_39525/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, resourcePath);

                    // The tag records which asset path this view is bound to. A cache hit clears
                    // it, because the image is already in place and nothing is left to load.
                    thumbnailHolder.thumbnail.setTag(resourcePath);

                    BitmapDrawable bmd = imageLoader.loadDrawable(resourcePath, task);

                    if (bmd != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(bmd);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        /**
         * Holder class for thumbnail images.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            /** Image view for the thumbnail graphic. */
            ImageView thumbnail = null;

            /**
             * Constructor.
             *
             * @param v View this holder belongs to.
             */
            public ThumbnailHolder(View v) {
                super(v);

                v.setOnClickListener(this);

                // With no action enabled the menu would hold only a title, so the listener is
                // attached only when at least one of the two actions is on.
                if (wallpaperSupported || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = ((ImageView) v.findViewById(R.id.thumbnail));
                if (thumbnail != null) {
                    // thumbnailSize is read when each holder is built, so onCreate must compute it
                    // before the adapter is attached. A holder built earlier would get the
                    // starting value of 0.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();

                try {
                    // The class is loaded by name; if it is missing, the exception is swallowed
                    // and the click does nothing. The detail screen receives the grid position as
                    // "index_position".
                    Class<?> cls = Class.forName("mqd.wall.decor.Gallery39525_Content");
                    Intent intent = new Intent(Gallery39525.this, cls);
                    // With CLEAR_TOP, an existing detail activity in the task is brought forward
                    // and everything above it is finished, instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery39525.this, intent);
                } catch (ClassNotFoundException e) {}
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // The item ID carries the adapter position and the group ID picks the action.
                    // onContextItemSelected reads both back, so groups 1 and 3 here must match the
                    // cases there.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }


    }

    /**
     * Copy the wallpapered image to device storage.
     *
     * @param index Index of image to be copied to device storage.
     * @param isWallpaper Does this image represent a wallpaper?
     *
     * @return file URI for the copied image, or null when the copy failed.
     */
    private Uri copyToStorage(int index, boolean isWallpaper) {
        Uri outputUri = null;
        File outputFile = null;
        String resourcePath = getPhotoPath(index);

        if (resourcePath != "") {
            Uri inUri = Uri.parse(resourcePath);
            if (inUri != null) {
                String originalName = inUri.getLastPathSegment();
                // The name must contain a dot, since lastIndexOf returns -1 otherwise and
                // substring throws. The dot is kept, so "sunset.jpg" gives ".jpg".
                String originalExtension = originalName.substring(originalName.lastIndexOf("."));

                String imageName = "";
                String extension = "";

                if (isWallpaper) {
                    if (originalName != null && !"".equals(originalName)) {
                        imageName = "wallpaper";
                        extension = originalName.substring(originalName.lastIndexOf("."));
                    } else {
                        imageName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (originalName != null && !"".equals(originalName)) {
                        imageName = originalName;
                        extension = originalExtension;
                    } else {
                        imageName = "image";
                        extension = ".jpg";
                    }
                }

                File outputDir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wall Decor");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Wall Decor");
                }

                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String outputPath = outputDir.getAbsolutePath();

                if (outputPath != null) {
                    outputPath = uniqueFileUri(outputPath, imageName, extension);
                }

                if (outputPath != null) {
                    outputUri = Uri.parse(outputPath);

                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. Any
                        // IOException is logged, the partial file deleted and null returned.
                        copyAsset(getResources().getAssets().openFd(resourcePath), outputFile);

                        // Asks the media scanner to index the new file so other apps and
                        // MediaStore can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                        outputUri = null;
                    }
                }
            }
        }

        return outputUri;
    }

    /**
     * Get a photo's path.
     *
     * @param index Index of a photo within the metadata resource array.
     * @return asset path of the photo, or an empty string.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoResources = this.getResources().getStringArray(R.array.Gallery39525_photo_files);

        // index must lie within the array; an out-of-range position throws
        // ArrayIndexOutOfBoundsException.
        if (!"".equals(photoResources[index])) {
            photoPath = "Gallery39525/gallery_272365_182190_39525/" + photoResources[index];
        }

        return photoPath;
    }

    /**
     * Construct a unique filename for a file we'll copy.
     *
     * @param folder Folder the file goes into.
     * @param baseName Base name of the file.
     * @param baseExtension Extension of the file.
     * @return file URI of a file that does not exist yet.
     */
    private static String uniqueFileUri(String folder, String baseName, String baseExtension) {
        File unique = null;
        String uri = "";

        String filename = baseName + baseExtension;
        int index = 0;

        unique = new File(folder, filename);
        // Appends a counter until the name is free: wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg, and so on.
        while (unique.exists()){
            ++index;

            filename = baseName + index + baseExtension;
            unique = new File(folder, filename);
        }

        uri = "file://" + folder + File.separator + filename;
        return uri;
    }

    /**
     * Copy the given asset to the destination file.
     *
     * @param assetFile File asset being copied.
     * @param dest Destination where file is copied.
     *
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File dest)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // The asset is copied in 8 KB chunks; a read of -1 marks its end.
            byte[] buff = new byte[8192];
            int len;

            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();

            // The exception is rethrown after logging, so copyToStorage skips the media scan for a
            // failed copy.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An exception from close here replaces any exception already thrown from the try
                // block.
                throw e;
            }
        }
    }

    /**
     * Set a photo as wallpaper.
     *
     * @param position Position within grid view adapter of photo to be used as wallpaper.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperSupported) {
            // Before Android 2.3: set the image directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.useChooser()) {
                String resourcePath = getPhotoPath(position);

                if (resourcePath != "") {
                    try (InputStream wallpaper = getResources().getAssets().open(resourcePath)) {
                        // Set before setStream so that WallpaperReceiver, on the
                        // ACTION_WALLPAPER_CHANGED broadcast, shows the success toast for this
                        // change. It is cleared again on failure.
                        wallpaperPending = true;

                        WallpaperManager.getInstance(this).setStream(wallpaper);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            // Otherwise let the user choose an app
            else if (wallpaperSupported) {
                ContentResolver cr = getContentResolver();
                String resourcePath = getPhotoPath(position);
                Uri dataUri = null;
                File wallpaperFile = null;

                if (resourcePath != "") {
                    // This path works from a copy in shared storage, which is why
                    // WRITE_EXTERNAL_STORAGE is checked before this method runs.
                    Uri srcUri = copyToStorage(position, wallpaperSupported);
                    if (srcUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    wallpaperFile = new File(srcUri.getPath());

                    String wallpaperPath = wallpaperFile.getAbsolutePath();
                    // Looks up an existing MediaStore row for the copied file by its path. Only
                    // the first match's ID is used to build the content URI.
                    Cursor cursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                                    MediaStore.Images.ImageColumns._ID
                            },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] {
                                    wallpaperPath
                            }, null
                    );

                    if (cursor != null && cursor.moveToFirst()) {
                        int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                    } else {
                        // If the file is not indexed yet, a row is inserted directly. If the file
                        // is absent, dataUri stays null and nothing is started.
                        if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperPath);

                            dataUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (dataUri != null) {
                        // Send intent to other processes.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with an image type lets any "set as" handler appear
                        // in the chooser, not only wallpaper apps.
                        intent.setDataAndType(dataUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK runs the chosen app in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Attempt the wallpaper service approach first...
                            if (WallpaperSupport.hasFallback()) {
                                // AlertDialog for user to find generic wallpaper service
                                WallpaperSupport.openFallback(this);
                            }
                            // ...if that doesn't work, default to setting a static image
                            else {
                                // This is the last fallback, used when no app handles the chooser
                                // and no wallpaper service exists. It sets the asset stream
                                // directly, as the pre-2.3 branch does.
                                try {
                                    if (resourcePath != "") {
                                        try (InputStream wallpaper = getResources().getAssets().open(resourcePath)) {
                                            wallpaperPending = true;

                                            WallpaperManager.getInstance(this).setStream(wallpaper);
                                        } catch (IOException me) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                }
                                // Ignore null pointer failures while setting the wallpaper.
                                catch (NullPointerException npe) {}
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int position = item.getItemId();

        // getAdapterPosition returns -1 when the holder is no longer bound, which equals
        // AdapterView.INVALID_POSITION. Such items go to the superclass instead of indexing the
        // photo arrays.
        if (position == AdapterView.INVALID_POSITION) {
            result = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                // Set as wallpaper
                case 1:
                    if (wallpaperSupported) {
                        // Request code 2 is the one onRequestPermissionsResult matches. The
                        // position is kept so the wallpaper can be set once the grant arrives; a
                        // second request before the answer overwrites it.
                        permissionRequest = 2;
                        pendingItemId = position;

                        // Check permission before writing to storage
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The explanation dialog requests the permission only on the
                                // positive button. Any other button leaves the request unmade and
                                // the wallpaper unset.
                                String explanation = getString(R.string.file_save_permission_request);

                                // Permission request handler.
                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // permissionRequest is read when the button is
                                                // pressed, not when the dialog was built.
                                                ActivityCompat.requestPermissions(Gallery39525.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequest);
                                                break;
                                        }
                                    }
                                };

                                // Ask user to grant permission.
                                AlertDialog explainDialog = new AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, permissionListener)
                                        .setNegativeButton(android.R.string.cancel, permissionListener)
                                        .create();

                                explainDialog.show();

                                // Permission is granted by the user in the callback.
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequest);
                            }
                        } else {
                            setAsWallpaper(position);
                        }
                    }

                    break;

                // Group 2 is never added to the menu here, so this case does nothing.
                case 2:
                    break;

                // Share image entity
                case 3:
                    if (shareEnabled) {
                        if (shareEnabled) {
                            Intent shareIntent = null;

                            Intent baseIntent = new Intent(Intent.ACTION_SEND);
                            baseIntent.setType("image/jpeg");
                            String resourcePath = getPhotoPath(position);

                            if (resourcePath != "") {
                                // Sharing passes a content URI under this app's provider
                                // authority, built from the asset path. Nothing is copied to
                                // storage and no storage permission is requested.
                                baseIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://mqd.wall.decor.provider.FileAssetProvider/" +
                                        resourcePath));

                                shareIntent = Intent.createChooser(baseIntent, getString(R.string.share_using));
                            }

                            if (shareIntent != null) {
                                startActivity(shareIntent);
                            }
                        }
                    }

                    break;


                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register intent filter for setting wallpaper.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so the broadcast is still received
        // while the chooser or another app is in front.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 means the color has not been read yet.
        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        // Set title.
        setToolbarTitle(R.string.Gallery39525_activity_title);

        // Set up RecyclerView.
        this.recycler = ((RecyclerView) findViewById(R.id.recycler));
        if (this.recycler != null) {
            final WindowManager windowManager =
                    (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // Calculate the desired column width.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // To ensure that we always size the thumbnails no bigger than the desired size,
            // round up to the next column count.
            columnCount = display.getWidth() / thumbnailSize;
            // The first value is the largest thumbnail that fits three times into both sides.
            // Rounding the column count up then shrinks each cell until the row fills the width
            // exactly. For a 1000 x 800 display: min(333, 266) = 266, 1000 / 266 = 3, and 3 <
            // 3.76, so 4 columns of 1000 / 4 = 250 pixels. For 1080 x 1920 the division is exact,
            // giving 3 columns of 360.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            // Use the number of columns to figure out the minimum width for each thumb.
            thumbnailSize = display.getWidth() / columnCount;

            this.recycler.setHasFixedSize(true);  // Adapter changes do not affect the RecyclerView's size.

            // What type of layout should we use, by default?
            switch (layoutMode) {
                case ITEM_MODE:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_MODE:
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recycler.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this);

            // Add grid item decoration in grid mode.
            if (layoutMode == GRID_MODE) {
                recycler.addItemDecoration(new GridSpacingDecoration(this));
            }

            this.recycler.setAdapter(adapter);
        }

        // Set up content ad, if available.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receiver for setting wallpaper action.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started here produce the toast; changes made elsewhere are
            // ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request set wallpaper from external storage.
            case 2: {
                // The request was granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId is the position saved when the request was made. A denied or
                    // empty result leaves the wallpaper unset and shows no message.
                    setAsWallpaper(pendingItemId);
                }

                break;
            }

            // These conditions handle any permission requests other than those by Gallery39525 Index.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
