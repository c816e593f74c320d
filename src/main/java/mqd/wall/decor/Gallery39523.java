/*
 * Shows a grid of bundled photo assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display, builds the grid and attaches
 * PhotoAdapter. Its view holders open the content screen on a click and add wallpaper and share
 * entries to a long-press menu. onContextItemSelected receives the chosen position: sharing goes
 * through a content URI, while wallpaper first checks the storage permission, possibly by way of
 * onRequestPermissionsResult, before setAsWallpaper runs. wallpaperPending links direct
 * WallpaperManager writes to WallpaperReceiver, which shows a toast once when the system reports
 * the change.
 */
package mqd.wall.decor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery39523 extends AndromoActivity {

    /**
     * One checker shared by every instance of this activity; isParentReachable passes it this
     * activity and "material".
     */
    private static AndromoActivity.ParentChecker parentChecker =
            new AndromoActivity.ParentChecker();
    /**
     * Created in onCreate only when the recycler view is found, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Request code for the permission prompt launched from the rationale dialog;
     * onContextItemSelected sets it to 2, the value onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    int themeColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Position of the photo picked from the context menu, kept so onRequestPermissionsResult can
     * set that same photo after the user grants storage access.
     */
    private int selectedItemId;
    private int lastSelectedIndex = -1;
    /**
     * Evaluated once per instance; when false, the wallpaper menu entry is never added and
     * setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * Set true just before a direct WallpaperManager write and cleared by the receiver or on
     * failure; the chooser route never sets it, so only direct writes get the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired for the
     * activity's lifetime.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate before the adapter exists; PhotoViewHolder reads it for its square
     * layout params, so it must be set before any holder is created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid of columnCount columns with spacing decoration; 0 or any other value gives
     * a single-column linear list.
     */
    private int layoutType = 1;
    @Override
    protected String getActivityTypeForAnalytics() {

        return "Photo Index";
    }

    /**
     * Copies a bundled asset into Pictures/Wall Decor and asks the media scanner to index it. When
     * isWallpaper is true the copy is renamed "wallpaper" but keeps the asset's extension. The
     * returned file URI is null when no asset name or target could be produced, or when the copy
     * throws; a partial copy is then deleted.
     */
    private Uri copyAssetToPictures(int photoId, boolean isWallpaper) {

        Uri assetUri = null;
        Uri copiedPhotoUri = null;
        String rawFileName = "";
        String fileExtension = "";
        // getPhotoPath returns "" for an empty array entry, and then nothing is copied and null is
        // returned.
        String assetFileName = getPhotoPath(photoId);
        if (assetFileName != "") {
            assetUri = Uri.parse(assetFileName);
            if (assetUri != null) {
                rawFileName = assetUri.getLastPathSegment();
                fileExtension = rawFileName.substring(rawFileName.lastIndexOf("."));
                // Wallpaper copies get the base name "wallpaper", so repeated copies become
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
                if (isWallpaper) {
                    if ((rawFileName == null) || ("".equals(rawFileName))) {
                        rawFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = rawFileName.substring(rawFileName.lastIndexOf("."));
                        rawFileName = "wallpaper";
                    }
                } else {
                    if ((rawFileName == null) || ("".equals(rawFileName))) {
                        rawFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File storageDirectory;
                // API 8 and above use the public Pictures directory; older releases build the same
                // path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wall Decor");
                } else {
                    storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Wall Decor");
                }
                // If the directory cannot be created, the FileOutputStream in copyStream throws
                // and the catch below returns null.
                if (!storageDirectory.exists()) {
                    storageDirectory.mkdirs();
                }
                String targetPath = storageDirectory.getAbsolutePath();
                String targetUriString = null;
                if (targetPath != null) {
                    targetUriString = uniqueFileUri(targetPath, rawFileName, fileExtension);
                }
                File targetFile = null;
                if (targetUriString != null) {
                    copiedPhotoUri = Uri.parse(targetUriString);
                    if (copiedPhotoUri != null) {
                        targetFile = new File(copiedPhotoUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // Any IOException from opening or copying the asset lands in the catch
                        // below.
                        AssetFileDescriptor assetFileDescriptor = this.getResources().getAssets().openFd(assetFileName);
                        copyStream(assetFileDescriptor, targetFile);
                        // The scan request lets the media store index the new file; setAsWallpaper
                        // later looks the file up there by path.
                        Intent mediaCollectionUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedPhotoUri);
                        sendBroadcast(mediaCollectionUpdateIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial file so a failed copy leaves no truncated image and
                        // does not take the name from the next uniqueFileUri call.
                        targetFile.delete();
                        copiedPhotoUri = null;
                    }
                }

            }
        }
        return copiedPhotoUri;
    }

    /**
     * Indexes Gallery39523_photo_files by position and prefixes the asset folder, e.g. entry
     * "a.jpg" gives "Gallery39523/gallery_272365_182190_39523/a.jpg". An empty entry gives "",
     * which callers treat as no photo; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoId) {

        String path = "";
        String assetFileName = "";
        String[] fileArray = this.getResources().getStringArray(R.array.Gallery39523_photo_files);
        assetFileName = fileArray[photoId];
        if (!"".equals(assetFileName)) {
            path = "Gallery39523/gallery_272365_182190_39523/" + assetFileName;
        }
        return path;
    }

    // Appends a counter to the file name until it no longer collides with an existing file.
    private static String uniqueFileUri(String targetDirectory, String rawFileName, String fileExtension) {

        String uniqueFileName;
        String sourceFileName = rawFileName + fileExtension;
        File sourceFile = new File(targetDirectory, sourceFileName);
        uniqueFileName = sourceFileName;
        int i = 0;
        // Example: if wallpaper.jpg and wallpaper1.jpg both exist, i stops at 2 and the result
        // ends in wallpaper2.jpg. The loop ends only when a free name is found.
        while (sourceFile.exists()) {
            i++;
            uniqueFileName = rawFileName + i + fileExtension;
            sourceFile = new File(targetDirectory, uniqueFileName);
        }
        return "file://" + targetDirectory + File.separator + uniqueFileName;
    }

    /**
     * Copies the asset's bytes to dst in 8 KB chunks. Errors are printed and rethrown so
     * copyAssetToPictures can delete the target; the input is closed before the output in finally.
     */
    private static void copyStream(AssetFileDescriptor src, File dst)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // read returns -1 at end of stream; only the bytesRead bytes filled are written,
            // because the last chunk is usually shorter than the buffer.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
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
                throw e;
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {

        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {

        return false;
    }

    @Override
    protected boolean isParentReachable() {

        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;
        // The item id carries the adapter position set by onCreateContextMenu, and the group id
        // picks the action: 1 for wallpaper, 3 for share.
        int photoId = item.getItemId();

        if (photoId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {

                        permissionRequestCode = 2;
                        selectedItemId = photoId;

                        // The copy goes to public Pictures, so write access is needed. When it is
                        // already granted the wallpaper is set at once; otherwise the result
                        // reaches onRequestPermissionsResult, which reads selectedItemId.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // A rationale dialog appears only when the system reports that the
                            // user declined before; its positive button then asks again with
                            // permissionRequestCode.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Both buttons share this listener, so only the positive
                                        // button goes on to request the permission. Any other
                                        // choice leaves the wallpaper unset.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery39523.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {
                                // Both branches use request code 2, the only code
                                // onRequestPermissionsResult handles itself.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            setAsWallpaper(selectedItemId);
                        }
                    }
                    break;
                // onCreateContextMenu never adds group 2; this case only reports the item as
                // handled.
                case 2:

                    result = true;
                    break;
                case 3:

                    // The share intent points at the asset through the FileAssetProvider content
                    // authority, so nothing is copied to storage first; the MIME type is fixed to
                    // image/jpeg.
                    if (canShare) {
                        Intent sharePhotoIntent = null;
                        if (canShare) {

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(photoId);
                            if (photoPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + photoPath));
                                sharePhotoIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }

                            // With an empty path no chooser starts, but result stays true and the
                            // item still counts as handled.
                            if (sharePhotoIntent != null) {
                                startActivity(sharePhotoIntent);
                                result = true;
                            }
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            // Items without a position id go to the superclass.
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered at creation so that direct wallpaper writes made from this activity can be
        // confirmed; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        // The theme color is looked up only while it still holds the -1 sentinel.
        if (this.themeColor == -1) {
            this.themeColor = ThemeHelper.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery39523_activity_title);
        this.recyclerView = ((RecyclerView) this.findViewById(R.id.recycler));
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: on 1080x1920, min(360, 640) gives 360 and 1080/360 gives 3 columns of 360
            // px. On 1920x1080, min(640, 360) gives 360; 1920/360 is 5, rounded up to 6 below, and
            // the final size is 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Round the column count up so the thumbnails fill the whole width.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputed from the final column count so the columns share the width, up to integer
            // truncation.
            thumbnailSize = display.getWidth() / columnCount;
            this.recyclerView.setHasFixedSize(true);
            // default is grouped with case 0, so any value other than 1 gets the linear layout.
            switch (layoutType) {
                default:
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;

            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                this.recyclerView.addItemDecoration(new
                        GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);

        }

        // Ads load whether or not the recycler view was found.
        LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainer);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Must match the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangedReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as happens when the request is cancelled, and a denial
                // both leave the wallpaper unset with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

    @Override
    protected void setContentView() {

        setContentView(R.layout.photo_index_main);
    }

    /**
     * Two routes. Below Gingerbread, when WallpaperSupport.useChooser is false, the asset stream
     * goes straight to WallpaperManager. Otherwise the asset is copied into Pictures, resolved to
     * a MediaStore content URI and offered through an ATTACH_DATA chooser. When no app can take
     * it, WallpaperSupport's fallback or a direct write is used instead.
     */
    private void setAsWallpaper(int photoId) {

        Uri wallpaperUri = null;
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.useChooser())) {
                String photoPath = getPhotoPath(photoId);
                if (photoPath != "") {
                    try (InputStream wallpaperInputStream = this.getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the wallpaper-changed broadcast it triggers
                        // finds the flag and shows the success toast; cleared again if the write
                        // fails.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(photoId);
                    if (photoPath != "") {
                        // canSetWallpaper is true here, so the copy is named wallpaper with the
                        // asset's extension; a null result means the copy failed.
                        Uri photoUri = copyAssetToPictures(photoId, canSetWallpaper);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(photoUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for a media store row whose DATA column equals the copy's absolute
                        // path, to get a content URI for the chooser.
                        Cursor wallpaperCursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{absolutePath}, null);
                        if ((wallpaperCursor != null) && (wallpaperCursor.moveToFirst())) {
                            int id = wallpaperCursor.getInt(wallpaperCursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, absolutePath);
                            wallpaperUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (wallpaperCursor != null) {
                            wallpaperCursor.close();
                        }
                        if (wallpaperUri != null) {

                            // ATTACH_DATA with an image type lets the user pick any app that
                            // accepts the image, such as a wallpaper setter.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent,
                                            getString(R.string.set_as_chooser_title));

                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // Reached only when no activity handles the chooser; the direct
                                // write below repeats the pre-Gingerbread path, including
                                // wallpaperPending.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try (InputStream wallpaperInputStream = this.getResources().getAssets().open(photoPath)) {
                                                wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                                            } catch (IOException ioex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ioex2) {
                                    }
                                }
                            }
                        }

                    }

                }
            }
        }
    }


    /**
     * Binds one square thumbnail per entry of Gallery39523_photo_index_files. The same positions
     * go to getPhotoPath, which reads Gallery39523_photo_files, and to the content screen, so both
     * arrays must list the photos in the same order.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        int arrayResId = R.array.Gallery39523_photo_index_files;
        /**
         * Resolved from the enclosing activity when the adapter is constructed, so the list stays
         * fixed for the adapter's life.
         */
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private Context context;

        public PhotoAdapter(Context context) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

        }

        @Override
        public final int getItemCount() {

            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Thumbnails come from the same asset folder as the full photos but are named by
                // the index array.
                String photoPath = "Gallery39523/gallery_272365_182190_39523/" + photoFiles[position];
                ImageLoadTask loaderTask = new ImageLoadTask(photoHolder.thumbnail, photoPath);
                // The tag holds the path this view is waiting for before the cache is asked. When
                // the cache returns a drawable at once it is applied and the tag cleared, so a
                // non-null tag means the drawable was not ready at bind time.
                photoHolder.thumbnail.setTag(photoPath);
                BitmapDrawable targetThumbnail = imageLoader.loadDrawable(photoPath, loaderTask);
                if (targetThumbnail != null) {
                    photoHolder.thumbnail.setImageDrawable(targetThumbnail);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent for layout params, with attachToRoot false because
            // RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnCreateContextMenuListener, View.OnClickListener {

            ImageView thumbnail = null;

            /**
             * The context menu listener is attached only when at least one menu action is enabled.
             */
            public PhotoViewHolder(View rootView) {

                super(rootView);
                rootView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    rootView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = ((ImageView) rootView.findViewById(R.id.thumbnail));
                if (this.thumbnail != null) {

                    // Uses the square size computed in onCreate, so every cell matches the column
                    // width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Opens Gallery39523_Content, loaded by class name, at the clicked position through
             * the index_position extra. CLEAR_TOP removes activities above an existing instance.
             * If the class is missing, the click does nothing.
             */
            public final void onClick(View view) {

                int position = this.getAdapterPosition();
                Intent contentIntent = null;
                Class contentActivityClass = null;
                try {

                    contentActivityClass = Class.forName("mqd.wall.decor.Gallery39523_Content");
                    contentIntent = new Intent(Gallery39523.this, contentActivityClass);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery39523.this, contentIntent);
                } catch (ClassNotFoundException cnfex) {
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each item's id so onContextItemSelected knows which photo
                // was chosen; groups 1 and 3 match its switch cases.
                int photoId = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, photoId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, photoId, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED while the activity lives, but reports success only for
     * writes that set wallpaperPending. It then clears the flag, so one write yields one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
