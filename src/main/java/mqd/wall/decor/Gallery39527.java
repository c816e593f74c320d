/*
 * Shows photos bundled as app assets in a grid of square thumbnails, and lets the user open a
 * photo, share it, or set it as wallpaper from a long-press context menu. onCreate sizes the
 * thumbnails from the display and wires the layout manager, spacing decoration and PhotoAdapter.
 * Each holder opens a detail activity on tap and builds a context menu whose group id names the
 * action and whose item id is the position. onContextItemSelected sends the wallpaper action
 * through a storage-permission check, keeping the position in pendingItemId so
 * onRequestPermissionsResult can resume it. The wallpaperSetPending flag is shared between
 * setAsWallpaper and the receiver registered in onCreate, so that the next wallpaper-changed
 * broadcast becomes a success toast.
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

public class Gallery39527 extends AndromoActivity {
    /**
     * Static, so every instance of this activity shares one checker; it is only consulted by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 just before a storage-permission request, and matched by case 2 in
     * onRequestPermissionsResult; the rationale dialog's listener reads it when the button is
     * clicked, not when the dialog is built.
     */
    int permissionRequestCode;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means the color has not been resolved yet; onCreate fills it from ThemeHelper.
     */
    int themeColor = -1;
    /**
     * Adapter position of the photo to set as wallpaper, kept across the asynchronous permission
     * request.
     */
    private int pendingItemId;
    private int defaultThemeId = -1;
    /**
     * Evaluated once per instance; when false, no wallpaper menu entry is added and setAsWallpaper
     * does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Controls both whether the share entry is added to the context menu and whether its selection
     * is handled.
     */
    private boolean shareEnabled = true;
    // Whether a wallpaper is being set.
    // This state helps to display toast when wallpaper change receiver is notified.
    private boolean wallpaperSetPending = false;
    // Wallpaper change receiver: to display toast, when wallpaper is changed.
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail size and column count, computed from the display size in onCreate.
     */
    private int thumbnailSize = 0;
    /**
     * Grid column count; onCreate derives it together with thumbnailSize so that the columns fill
     * the display width.
     */
    private int spanCount = 0;
    /**
     * 0 => List
     * 1 => Grid
     */
    private int layoutType = 1;

    private Uri copyAssetToPictures(int position, boolean shouldSetAsWallpaper) {
        String photoPath = getAssetPath(position);
        Uri outputUri = null;

        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension starts at the last dot and keeps the dot, so "beach.png" gives
                // ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = "wallpaper";
                if (shouldSetAsWallpaper == false) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = fileName;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                }

                File outputDirectory = null;
                // getExternalStoragePublicDirectory only exists from API 8, so older devices build
                // the Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wall Decor");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Wall Decor");
                }
                // The folder and any missing parents must exist before uniqueFileUri probes it for
                // free names.
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                String outputDirPath = outputDirectory.getAbsolutePath();
                String outputFilePath = null;
                if (outputDirPath != null) {
                    outputFilePath = uniqueFileUri(outputDirPath, baseName, extension);
                }
                File outputFile = null;
                if (outputFilePath != null) {
                    outputUri = Uri.parse(outputFilePath);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        // Any IOException from opening the asset or copying it lands in the catch,
                        // which deletes the partly written file and makes the method return null.
                        copyStream(getResources().getAssets().openFd(photoPath), outputFile);
                        // Indexing the new file lets setAsWallpaper find it in the media store by
                        // its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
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
     * Maps a position in the photo_files string array to an asset path under the gallery folder.
     * An empty entry yields "", which callers treat as no photo. The position must be a valid
     * index into that array. The adapter reads names from a separate index array, so the same
     * position indexes both arrays.
     */
    private String getAssetPath(int position) {
        String assetPath = null;

        String[] photoFiles = getResources().getStringArray(R.array.Gallery39527_photo_files);
        assetPath = "";
        if (!assetPath.equals(photoFiles[position])) {
            assetPath = "Gallery39527/gallery_272365_182190_39527/"
                    + photoFiles[position];
        }

        return assetPath;
    }

    private static String uniqueFileUri(String outputDirPath, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        String filePath = null;
        int index = 0;
        File file = new File(outputDirPath, fileName);
        while (file.exists()) {
            fileName = baseFileName + ++index + extension;
            file = new File(outputDirPath, fileName);
        }
        filePath = "file://" + outputDirPath + File.separator + fileName;

        return filePath;
    }

    /**
     * Copies the asset descriptor's stream into outputFile in 8 KB chunks. Both streams are closed
     * in finally whether or not the copy succeeds, and any IOException is printed and then
     * rethrown, so the caller can clean up.
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Uses one of two routes. Below API 9, when WallpaperSupport does not ask for a chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise the asset is copied to Pictures,
     * resolved to a media-store URI, and offered to an ACTION_ATTACH_DATA chooser, so the user
     * picks the app that applies it. If no activity can handle that, WallpaperSupport's fallback
     * is opened or the asset is set directly.
     */
    private void setAsWallpaper(int id) {
        if (wallpaperEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperSupport.useChooser()) {
            String photoPath = getAssetPath(id);
            if (photoPath != "") {
                try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                    // The flag is raised before setStream so the wallpaper-changed broadcast that
                    // follows shows the success toast; the catch lowers it again so a failed
                    // attempt never produces that toast.
                    wallpaperSetPending = true;
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(photoStream);
                } catch (IOException e1) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            Uri outputUri = null;
            String photoPath = getAssetPath(id);
            if (photoPath != "") {
                // wallpaperEnabled is always true in this branch, so the copy is named "wallpaper"
                // plus the asset's extension.
                outputUri = copyAssetToPictures(id, wallpaperEnabled);
                if (outputUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = null;
                String filePath = null;
                File file = new File(outputUri.getPath());
                filePath = file.getAbsolutePath();
                // Looks for an existing media-store row whose DATA column equals the copied file's
                // absolute path; query can return null, which is checked below.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA
                                + "=? ", new String[] { filePath }, null);
                if (c != null && c.moveToFirst()) {
                    // Builds the row's content URI by appending its numeric _ID to the external
                    // images URI.
                    int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(imageId));
                } else if (file.exists()) {
                    // Not yet in the media store: insert it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                    // The scan broadcast is asynchronous, so the file may not be indexed yet;
                    // inserting a row with its path yields a content URI right away.
                    mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // Closed after both branches, because the cursor may exist even when it has no
                // rows.
                if (c != null) {
                    c.close();
                }

                if (mediaUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    // The MIME type is set both as the intent type and as a "mimeType" extra;
                    // receiving apps may read either.
                    attachIntent.putExtra("mimeType", "image/*");
                    Intent chooser = Intent.createChooser(attachIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chosen app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no app handles ACTION_ATTACH_DATA; the WallpaperSupport
                        // fallback, when available, takes precedence over setting the stream
                        // directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                                        wallpaperSetPending = true;
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(photoStream);
                                    } catch (IOException e1) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // A null pointer during the direct set ends the method without a
                                // toast.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Label that the base activity reports for analytics.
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
        // Asks the shared checker whether the parent screen can be reached, passing "material" as
        // the checker's second argument.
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
        // The item id carries the adapter position and the group id the action (1 wallpaper, 3
        // share), both set in onCreateContextMenu; -1 is RecyclerView's NO_POSITION and goes to
        // the base class.
        int itemId = item.getItemId();
        boolean rv = true;

        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1: // Set photo as wallpaper.
                    if (wallpaperEnabled) {
                        // Code and position are stored before the permission check because the
                        // grant may arrive later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission has not been granted.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the user has declined before; only the OK button
                                // requests the permission, and Cancel leaves pendingItemId unused.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery39527.this,
                                                                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                permissionRequestCode);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                ;
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // The result arrives in onRequestPermissionsResult with this same
                                // code.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                // Callback is in onRequestPermissionsResult.
                            }
                        } else {
                            // Permission has already been granted.
                            setAsWallpaper(itemId);
                        }
                    }
                    break;
                // Group 2 is accepted but does nothing; no menu entry in this file uses it.
                case 2:
                    break;
                case 3: // Share photo.
                    if (shareEnabled) {
                        if (shareEnabled) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            Intent chooser = null;
                            String photoPath = getAssetPath(itemId);
                            if (photoPath != "") {
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "mqd.wall.decor"
                                        + ".provider.FileAssetProvider" + "/" + photoPath));
                                chooser = Intent.createChooser(i, getString(R.string.share_using));
                            }

                            // chooser stays null for an empty asset entry, so nothing is launched.
                            if (chooser != null) {
                                startActivity(chooser);
                            }
                        }
                    }
                    break;
                default:
                    rv = super.onContextItemSelected(item);
                    break;
            }
        } else {
            rv = super.onContextItemSelected(item);
        }

        return rv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listen to wallpaper change broadcasts, so that a toast can be shown when user finishes setting wallpaper.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and paired with the unregister in
        // onDestroy; a broadcast that arrives while the activity is in the background still clears
        // the flag and shows the toast.
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        // -1 marks a color that has not been resolved yet.
        if (this.themeColor == -1) {
            this.themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery39527_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Get the screen dimensions and calculate thumbnail size.
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A third of the shorter screen side is the starting size. On 1000x1920 this gives
            // min(333, 640) = 333.
            thumbnailSize = Math.min(display.getWidth()
                    / 3, display.getHeight() / 3);

            // Integer division: 1000 / 333 = 3 columns.
            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: 3 < 3.003, so 4
            // columns. On 1080x1920, 1080 / 360 = 3 exactly and stays 3.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                ++spanCount;
            }
            // The final size fills the width across the columns: 1000 / 4 = 250 pixels, and 1080 /
            // 3 = 360. Any remainder pixels are left unused.
            thumbnailSize = display.getWidth() / spanCount;

            // The RecyclerView's size does not change with its content.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1 here, so a grid with spanCount columns is used; the spacing
            // decoration below is only added for that case.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Passes the content ad layout to AdLoader.load, even if findViewById returns null.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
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
        // Only code 2, the wallpaper request, is handled here; other codes go to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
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
     * Supplies one square thumbnail per name in the photo index array, loading each through the
     * shared ImageCache with an ImageLoadTask.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int itemArrayResId = R.array.Gallery39527_photo_index_files;
        Resources resources = getResources();
        /**
         * Initialized when the adapter is constructed, using the outer activity's resources; its
         * length is the item count.
         */
        String[] photoNames = resources.getStringArray(itemArrayResId);
        private Context context;
        private ImageCache imageCache = null;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same folder prefix as getAssetPath, but takes the name from the index
                // array.
                String assetPath = "Gallery39527/gallery_272365_182190_39527/"
                        + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);

                // Tag the view with the path it should display.
                thumbnailHolder.thumbnail.setTag(assetPath);

                // A non-null result is a drawable the cache can give back immediately, and it is
                // displayed at once.
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(assetPath, task);
                if (bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(convertView);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Tap always opens the detail screen, while long-press gets a context menu only if at
             * least one of its actions is enabled; the thumbnail is forced to a thumbnailSize
             * square.
             */
            public ThumbnailHolder(View v) {
                super(v);

                v.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The position is read at tap time, so the holder reports the item it currently
                // shows.
                int id = getAdapterPosition();

                try {
                    // The detail activity is looked up by name, so if the class cannot be found
                    // the tap does nothing. The activity receives the position as
                    // "index_position", and CLEAR_TOP reuses an existing instance already on the
                    // stack.
                    Class contentClass = Class.forName("mqd.wall.decor.Gallery39527_Content");
                    Intent content = new Intent(Gallery39527.this, contentClass);
                    content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    content.putExtra("index_position", id);
                    ActivityLauncher.start(Gallery39527.this, content);
                } catch (ClassNotFoundException e) {
                    return;
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Becomes the item id of each entry; it is -1 when the holder has no position, and
                // onContextItemSelected passes that case on.
                int id = getAdapterPosition();

                // Group id holds functionality identifier, so that onContextItemSelected() can
                // easily process based on that. id holds index value, that tells which item was selected.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action and group 3 the share action in
                    // onContextItemSelected.
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // To detect when the wallpaper change finishes, and thereby show a toast.
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only when this activity started the change, and the flag is then
            // cleared, so a later wallpaper change made elsewhere does not show it.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
