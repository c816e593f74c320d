/*
 * Shows a grid of photo thumbnails drawn from bundled assets. Tapping a thumbnail opens a detail
 * screen, and a long press offers a menu to set the photo as wallpaper or share it. For wallpaper,
 * onContextItemSelected saves the position in pendingItemId and checks the storage permission,
 * resuming through onRequestPermissionsResult when needed. setAsWallpaper then has exportPhoto
 * copy the asset into the public Pictures folder, finds or creates its MediaStore row and starts
 * an ACTION_ATTACH_DATA chooser. Direct WallpaperManager fallbacks set wallpaperPending so the
 * receiver registered in onCreate can confirm success. Sharing passes a content URI for the asset
 * straight to an ACTION_SEND chooser.
 */
package mqd.wall.decor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The layout comes from the setContentView() hook, not from onCreate, and the other overrides feed
 * base-class hooks for analytics, toolbar and parent navigation.
 */
public class Gallery39526 extends AndromoActivity {

    /**
     * Static, so one checker serves every instance; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter adapter;
    /**
     * Set to 2 before the permission check so the rationale dialog requests with the same code
     * that onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Holds the context menu item id, which is the adapter position, until the permission answer
     * arrives.
     */
    private int pendingItemId;

    /**
     * Fixed at construction; view holders read it and allowWallpaper to decide whether to attach a
     * context menu and which entries to add.
     */
    private boolean allowShare;
    private boolean allowWallpaper;
    // Set while a wallpaper change started here is awaiting the system broadcast
    private boolean wallpaperPending;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy, so it
     * listens only for the activity's lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver;

    /**
     * -1 means not yet resolved; onCreate replaces it with the theme colour.
     */
    int themeColor;
    private int columnCount;
    /**
     * Computed in onCreate and read by every PhotoViewHolder for its square thumbnail, so it must
     * be set before the adapter creates holders.
     */
    private int thumbSize;
    private int unusedColumns;

    protected RecyclerView recyclerView;
    protected LayoutManager layoutManager;
    /**
     * 0 selects a list, 1 a grid, and any other value falls back to a list.
     */
    private int layoutType;


    public Gallery39526() {
        themeColor = -1;
        unusedColumns = -1;
        // Evaluated once per instance; when restricted, the wallpaper menu entry and
        // setAsWallpaper both do nothing.
        allowWallpaper = !DeviceCapabilities.isWallpaperRestricted();
        allowShare = true;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperChangeReceiver();
        thumbSize = 0;
        columnCount = 0;
        layoutType = 1;
    }


    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity class names come from a resource array rather than code.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }


    private Uri exportPhoto(int i, boolean forWallpaper) {
        File file = null;
        Uri uri = null;
        String assetPath = getAssetPath(i);

        // An empty path means the index has no file at this position, so nothing is exported and
        // null is returned. A failed copy is deleted and null is returned too.
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" yields ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // A wallpaper export keeps only the extension and always uses the base name
                // "wallpaper". Other exports keep the asset's own name unless it is empty.
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File directory;
                // Newer builds ask the platform for the public Pictures directory, while older
                // ones build the same path by hand. Both end in the "Wall Decor" subfolder.
                if (VERSION.SDK_INT >= VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wall Decor");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Wall Decor");
                }

                // If mkdirs fails, the FileOutputStream in copyAsset throws, and the catch below
                // removes the file and returns null.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String outputPath = directory.getAbsolutePath();
                if (outputPath != null) {
                    outputPath = uniqueFileUri(outputPath, filename, extension);
                }

                if (outputPath != null) {
                    uri = Uri.parse(outputPath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The scan request asks the media scanner to index the copy. If that has
                        // not happened by the time setAsWallpaper queries, it inserts the
                        // MediaStore row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes any partly written copy so a failed export leaves no broken
                        // image behind.
                        file.delete();
                        return null;
                    }
                }


                return uri;
            }
        }

        return null;
    }

    /**
     * position must be a valid index into the photo_files array, otherwise the array access
     * throws. An empty entry yields "", which callers treat as nothing to act on.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery39526_photo_files);

        String assetPath = "";
        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery39526/gallery_272365_182190_39526/" + photoFiles[position];
        }

        return assetPath;
    }

    // Appends an increasing number to the name until no file with that name exists
    private static String uniqueFileUri(String directory, String filename, String extension) {
        String name = filename + extension;
        String uri;
        File file = new File(directory, name);
        int nextNumber = 0;

        while (true) {
            if (file.exists()) {
                int number = nextNumber + 1;
                name = filename + number + extension;
                nextNumber = number;
            } else {
                uri = "file://" + directory + File.separator + name;
                break;
            }
            file = new File(directory, name);
        }

        return uri;
    }

    /**
     * Copies in 8 KB chunks. The return inside the loop still runs the finally block, and closing
     * the buffered output stream flushes its last bytes, so the file is complete only after that
     * close. Errors are logged and rethrown so exportPhoto can delete the file.
     */
    private static void copyAsset(AssetFileDescriptor asset, File destination) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    return;
                } else {
                    outputStream.write(buffer, 0, bytesRead);
                }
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
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Builds on GINGERBREAD or newer, or when WallpaperSupport asks for the chooser, take the
     * export-and-chooser route. Older builds write the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        Intent chooser;
        Uri exportUri = null;

        if (allowWallpaper) {
            if (VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
                if (allowWallpaper) {
                    String assetPath = getAssetPath(position);

                    if (assetPath != "") {
                        // Passing allowWallpaper, which is true here, makes exportPhoto name the
                        // copy "wallpaper".
                        Uri fileUri = exportPhoto(position, allowWallpaper);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File exportFile = new File(fileUri.getPath());
                        String absolutePath = exportFile.getAbsolutePath();
                        // Looks up the exported file in MediaStore by its absolute path so the
                        // chooser gets a content Uri built from the row id.
                        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                                new String[]{Media._ID},
                                Media.DATA + "=? ",
                                new String[]{absolutePath},
                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(Media._ID));
                            exportUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (exportFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(Media.DATA, absolutePath);
                            exportUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (exportUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // takes the image, such as a wallpaper setter. The "mimeType" extra
                            // repeats the type for receivers that read it there.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(exportUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e2) {
                                // Used only when no activity handles the chooser. Without a
                                // WallpaperSupport fallback, the original asset, not the exported
                                // copy, is streamed to WallpaperManager.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows finds it true and shows the
                                                // success toast. The catch clears it again.
                                                wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older-build path: no export and no storage use, just the asset stream. The same
                // pending flag drives the confirmation toast.
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } catch (IOException e4) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id selects the action. Group 1 sets the
     * wallpaper, group 3 shares, group 2 is consumed without action, and any other group, or item
     * id -1, goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        int itemId = item.getItemId();
        if (itemId == -1) {
            handled = super.onContextItemSelected(item);
        } else {
            Intent chooser;
            switch (item.getGroupId()) {
                case 1:
                    if (allowWallpaper) {
                        // Stored before the permission check so the dialog listener and the result
                        // callback both find the request code and position.
                        pendingRequestCode = 2;
                        pendingItemId = itemId;

                        // Exporting writes to external storage, so the wallpaper action waits for
                        // the write permission.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                OnClickListener listener = new OnClickListener() {

                                    // The same listener serves both dialog buttons. Only the
                                    // positive button requests the permission; any other
                                    // choice leaves the action pending and does nothing.
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            default:
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery39526.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // Literal 2 matches pendingRequestCode and the case handled in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set at once with no
                            // dialog.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (allowShare) {
                        Intent shareIntent = null;

                        if (allowShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            shareIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(itemId);

                            if (assetPath != "") {
                                // The asset path is appended to the provider's content URI, so the
                                // receiving app reads the image through the provider. Sharing
                                // therefore needs no export and no storage permission.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + assetPath));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                chooser = null;
                            }
                        } else {
                            chooser = null;
                        }

                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    /**
     * Registers the receiver first so no wallpaper broadcast is missed once the activity exists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery39526_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the smaller screen dimension. For example, 1000x1600
            // gives min(333, 533) = 333.
            thumbSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            columnCount = defaultDisplay.getWidth() / thumbSize;

            // Rounds the column count up when the width is not an exact multiple. 1000/333 = 3 but
            // 1000/333.0 ≈ 3.003, so 4 columns.
            if (columnCount < (double) defaultDisplay.getWidth() / thumbSize) {
                columnCount++;
            }

            // Shrinks thumbnails so the columns fill the width exactly: 1000/4 = 250 px. With
            // 1080x1920, 360 px gives exactly 3 columns and no change.
            thumbSize = defaultDisplay.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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
            // Created only after thumbSize is final, because each holder sizes its thumbnail from
            // it.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Skipping it would leak the receiver after the
        // activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2 is handled here; on grant, the wallpaper flow resumes with the position saved in
     * pendingItemId.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 2:
                // grantResults can be empty when the request is interrupted, and a denial simply
                // drops the pending action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Shows the success toast only while wallpaperPending is set, so changes made elsewhere, or
     * through the chooser route, produce no toast. Clearing the flag limits each request to one
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {


        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Thumbnails come from the photo_index_files array, while getAssetPath reads photo_files at
     * the same position for export and sharing.
     */
    public final class PhotoAdapter extends Adapter {

        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] photoFiles;
        Resources resources;
        int photoArrayId = R.array.Gallery39526_photo_index_files;


        public class PhotoViewHolder extends ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;


            /**
             * Taps are always handled, but the long-press menu is attached only when wallpaper or
             * sharing is enabled.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }


                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of the thumbSize computed in onCreate, so grid
                    // cells match the column width.
                    thumbnail.setLayoutParams(new LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * Finds the detail activity by name at run time and passes the tapped position as
             * "index_position". If the class is missing, the tap does nothing.
             */
            public final void onClick(View view) {
                int position = getAdapterPosition();

                try {
                    Class<?> contentClass = Class.forName("mqd.wall.decor.Gallery39526_Content");
                    Intent intent = new Intent(Gallery39526.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery39526.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * Group ids 1 and 3 match the cases in onContextItemSelected, and the item id carries
             * the position to act on.
             */
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (allowWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (allowShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the thumbnail array once and uses the shared ImageCache instance for this context.
         */
        public PhotoAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
            resources = getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            imageCache = ImageCache.getInstance(context);
        }

        public final int getItemCount() {
            // The item count is the length of the thumbnail array, so positions passed to
            // getAssetPath come from this range.
            return photoFiles.length;
        }

        /**
         * The tag records which asset the thumbnail awaits. A drawable returned at once from the
         * cache is shown directly and the tag cleared; a null result leaves the tag set and the
         * load task with the cache.
         */
        public final void onBindViewHolder(ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String assetPath = "Gallery39526/gallery_272365_182190_39526/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                photoViewHolder.thumbnail.setTag(assetPath);

                BitmapDrawable drawable = imageCache.loadDrawable(assetPath, loadTask);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Inflates with the parent for layout params but without attaching, since RecyclerView
         * attaches the view itself.
         */
        public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false));
        }
    }
}
