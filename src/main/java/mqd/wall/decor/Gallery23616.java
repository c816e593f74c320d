/*
 * Shows the gallery's bundled images as a grid of square thumbnails and lets the user open one,
 * set it as wallpaper or share it. onCreate sizes the thumbnails from the display and attaches
 * PhotoAdapter, whose view holders start the content screen on a tap and build a long-press menu
 * whose item id is the adapter position. onContextItemSelected sends "set as" through the storage
 * permission check, which may defer the work to onRequestPermissionsResult via
 * pendingItemPosition, and then into setAsWallpaper. setAsWallpaper copies the asset out with
 * exportImage and offers it to a chooser, or writes it with WallpaperManager. In that direct case
 * it raises wallpaperPending, which WallpaperSetReceiver clears when the system reports the
 * change.
 */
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
import android.content.res.AssetManager;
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

/**
 * Activity for the gallery index; the receiver registered in onCreate is unregistered in
 * onDestroy, so those two calls must stay paired.
 */
public class Gallery23616 extends AndromoActivity {
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 marks the colour as not yet resolved; onCreate fetches it from ThemeHelper only in that
     * case.
     */
    int themeColor = -1;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * 0 gives a linear list and 1 a grid with spacing decoration; any other value falls back to
     * the list. The constructor sets 1.
     */
    private int layoutMode;

    /**
     * Request code read by the rationale dialog's positive button; it is set to 2 before the
     * dialog is shown, matching the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for the storage permission result; setAsWallpaper reads it once the
     * permission is granted.
     */
    private int pendingItemPosition;
    private int selectedIndex;

    /**
     * Both values are computed in onCreate before the adapter creates any view holder, which sizes
     * its thumbnail from thumbnailSize.
     */
    private int thumbnailSize;
    private int columnCount;
    private boolean shareEnabled;
    private boolean wallpaperEnabled;
    /**
     * Raised only just before a direct WallpaperManager write, so the wallpaper-changed broadcast
     * shows the success toast for that write and not for other changes.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;

    public Gallery23616() {
        selectedIndex = -1;
        // Decides whether the wallpaper menu entry is offered at all, and setAsWallpaper returns
        // at once when it is false.
        wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
        shareEnabled = true;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperSetReceiver();

        thumbnailSize = 0;
        columnCount = 0;
        this.layoutMode = 1;
    }

    /**
     * Copies the full-size asset at index into Pictures/Wall Decor under a name no existing file
     * uses, then asks the media scanner to index it, and returns the destination Uri. null comes
     * back when the asset path is empty or the copy failed; a partial copy is deleted.
     */
    private Uri exportImage(int index, boolean setAsWallpaper) {
        File imgFile = null;

        String assetUrl = getPhotoPath(index);
        if (assetUrl != "") {
            Uri assetUri = Uri.parse(assetUrl);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();

                // The extension keeps its dot, so "sunset.jpg" yields ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                // In wallpaper mode every export is named "wallpaper" plus the extension, and
                // uniqueFileUrl numbers repeats: wallpaper.jpg, then wallpaper1.jpg.
                if (setAsWallpaper) {
                    baseName = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File outputDir = null;
                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures/Wall Decor path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wall Decor");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + "Wall Decor");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream throws an IOException, which the catch below turns into a deleted
                // file and a null return.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String destinationUrl = outputDir.getAbsolutePath();
                if (destinationUrl != null) {
                    destinationUrl = uniqueFileUrl(destinationUrl, baseName, extension);
                }

                Uri fileUri = null;
                if (destinationUrl != null) {
                    fileUri = Uri.parse(destinationUrl);
                    if (fileUri != null) {
                        imgFile = new File(fileUri.getPath());
                    }
                }

                if (imgFile != null) {
                    AssetManager assetManager = getResources().getAssets();
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; for others it throws an IOException, and null is returned.
                        AssetFileDescriptor fileDescriptor = assetManager.openFd(assetUrl);
                        copyAsset(fileDescriptor, imgFile);

                        // The scan broadcast lets MediaStore index the new file, which
                        // setAsWallpaper then looks up by path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);

                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        imgFile.delete();

                        return null;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Maps an index into the full-size file array and adds the asset folder prefix; an empty entry
     * gives "". The index must lie within that array, and it is the same adapter position used for
     * the thumbnail array, so the two arrays are expected to line up by position.
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery23616_photo_files);

        String result = "";
        if (!"".equals(fileNames[index])) {
            result = "Gallery23616/gallery_272365_182190_23616/" + fileNames[index];
        }

        return result;
    }

    private static String uniqueFileUrl(String outputDirectory, String baseName, String extension) {
        String currentFilename = baseName + extension;
        File tempFile = new File(outputDirectory, currentFilename);

        int sequenceNumber = 0;
        while (tempFile.exists()) {
            sequenceNumber++;
            currentFilename = baseName + sequenceNumber + extension;
            tempFile = new File(outputDirectory, currentFilename);
        }

        return "file://" + outputDirectory + File.separator + currentFilename;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so exportImage
     * can delete the partial file; the streams are closed in finally, input first.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();

            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            }
        }
    }

    /**
     * Does nothing when wallpaper support is off. The index must be valid for getPhotoPath, and
     * export failures are reported with a toast.
     */
    private void setAsWallpaper(int itemIndex) {
        if (!wallpaperEnabled) {
            return;
        }

        // On Gingerbread and later, or when WallpaperSupport asks for the chooser, the image is
        // exported and offered to other apps; otherwise it is streamed straight into
        // WallpaperManager.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.useChooser()) {
            if (wallpaperEnabled) {
                String assetUrl = getPhotoPath(itemIndex);
                if (assetUrl != "") {
                    // wallpaperEnabled is true on this path, so the export uses the "wallpaper"
                    // file name.
                    Uri imgUri = exportImage(itemIndex, wallpaperEnabled);
                    if (imgUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Uri wallpaperUri = null;
                    File imgFile = new File(imgUri.getPath());

                    String filePath = imgFile.getAbsolutePath();
                    ContentResolver resolver = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path, to get a content Uri for that file.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int imgIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imgIndex));
                    } else if (imgFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, filePath);

                        wallpaperUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (wallpaperUri != null) {
                        // ACTION_ATTACH_DATA is the "set as" action; the extra "mimeType" repeats
                        // the type for handlers that read it from extras.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK makes the chosen app run in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Reached when nothing can handle the chooser. WallpaperSupport's
                            // fallback is preferred; otherwise the asset is written directly.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                            } else {
                                try {
                                    if (assetUrl != "") {
                                        try (InputStream inputStream = getResources().getAssets().open(assetUrl)) {
                                            // The flag is raised before setStream so the
                                            // wallpaper-changed broadcast that follows shows the
                                            // success toast.
                                            wallpaperPending = true;

                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);

                                        } catch (IOException e1) {
                                            // Cleared on failure so a later unrelated wallpaper
                                            // change does not show a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Older path: the asset is streamed directly without exporting a file, and the same
            // pending flag drives the success toast.
            String assetUrl = getPhotoPath(itemIndex);
            if (assetUrl != "") {
                try (InputStream inputStream = getResources().getAssets().open(assetUrl)) {
                    wallpaperPending = true;

                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(inputStream);

                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether the parent screen can be reached under the "material"
        // key.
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

    /**
     * The item id carries the adapter position and the group id the action (1 set as wallpaper, 3
     * share), as added in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // -1 is what getAdapterPosition returns when a holder has no position, so such items go to
        // the superclass untouched.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1: // set as
                    if (wallpaperEnabled) {
                        // Stores the code and position first, because with the permission missing
                        // the wallpaper work resumes later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemPosition = itemId;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale is shown only when the system says the user denied the
                            // permission before; its OK button asks again, and cancel just closes
                            // the dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery23616.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set right away.
                            setAsWallpaper(pendingItemPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3: // share
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        // Shares through ACTION_SEND with a content Uri on the app's asset
                        // provider, whose path is the asset path; the type is declared as
                        // image/jpeg.
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String assetUrl = getPhotoPath(itemId);
                            if (assetUrl != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + assetUrl));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty file entry leaves nothing to share, so no activity is
                                // started.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            // True marks the selection as handled, so it is not passed on further.
            return true;
        }
    }

    /**
     * Registers the wallpaper receiver before building the UI so it listens for the whole life of
     * the activity, until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery23616_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Aims for three thumbnails across the shorter side. Landscape 1920x1080 gives
            // min(640, 360) = 360; 1920/360 = 5.33, so 5 rounds up to 6 columns and the size
            // becomes 1920/6 = 320. On 1080x1920 it is 360, with exactly 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up, so a fractional fit gains one column and 437 then
            // shrinks the cells to fill the width exactly.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (this.layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);

                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);

                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);

                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // Spacing is added only in grid mode.
            if (this.layoutMode == 1) {
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // Hands the ad container to AdLoader.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2 is handled here; the position comes from pendingItemPosition. An empty result
     * array, as when the request is cancelled, or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Serves thumbnails from the Gallery23616_photo_index_files array, and its item count is that
     * array's length. Its field initializers call the activity's getResources, so it must be built
     * once the activity is created, as onCreate does.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery23616_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) view;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Thumbnails live in the same asset folder that getPhotoPath uses for full-size
                // images.
                String thumbUrl = "Gallery23616" + "/" + "gallery_272365_182190_23616" + "/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, thumbUrl);
                // The tag records which URL this view is waiting for, since recycled views are
                // rebound to other positions.
                photoHolder.thumbnail.setTag(thumbUrl);

                // A non-null result from the cache is shown at once and the tag cleared; otherwise
                // the image is left to the task passed to the cache.
                BitmapDrawable thumbnailDrawable = imageLoader.loadDrawable(thumbUrl, task);
                if (thumbnailDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(thumbnailDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Each holder opens the content screen on a tap and builds the long-press menu.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
             ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // The long-press menu is registered only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells sized from thumbnailSize, computed in onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();

                try {
                    // The content activity is looked up by name; if the class is not found, the
                    // tap does nothing.
                    Class contentActivity = Class.forName("mqd.wall.decor.Gallery23616_Content");

                    Intent galleryIntent = new Intent(Gallery23616.this, contentActivity);
                    // CLEAR_TOP brings an existing content activity back instead of stacking
                    // another, and "index_position" tells it which image to open.
                    galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    galleryIntent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery23616.this, galleryIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // Each entry is added with the action as group id and the adapter position as item
                // id, which onContextItemSelected decodes.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Responds to every wallpaper-changed broadcast but toasts only when wallpaperPending was
     * raised by a direct write here; the chooser path never raises it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }
}
