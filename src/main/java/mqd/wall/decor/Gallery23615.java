/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or set it as the
 * wallpaper. onCreate sizes square thumbnails from the display, fills the RecyclerView through
 * GalleryAdapter, and registers a wallpaper-change receiver that onDestroy unregisters. Tapping a
 * thumbnail starts the detail activity with its position, and a long press opens a context menu
 * whose item id is that position. For the wallpaper item, the position is kept in savedItemId
 * while the storage permission is requested, and setAsWallpaper runs only once the permission is
 * held. Adapter positions index both the thumbnail name array and the full-image name array, so
 * the two arrays must stay in the same order.
 */
package mqd.wall.decor;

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

public class Gallery23615 extends AndromoActivity {

    /**
     * One checker is shared by every instance of this activity; isParentReachable passes it this
     * activity and the fixed key "material".
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /** Whether the photo context menu items are enabled. */
    private boolean WALLPAPER_ENABLED = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Nothing here ever sets this to false, so each view holder registers the context menu and
     * each menu gets the share item.
     */
    private boolean SHARE_ENABLED = true;

    /** Set while a wallpaper change started here is pending, so the receiver can report it. */
    private boolean isWallpaperSetPending = false;
    /**
     * The same final instance is registered in onCreate and unregistered in onDestroy;
     * unregisterReceiver needs the exact object that was registered.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Receives every wallpaper change, including changes made outside this activity, and uses
     * isWallpaperSetPending to report only the ones requested here.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive (final Context context, final Intent intent)
        {
            // The flag is cleared after the first broadcast, so one request shows at most one
            // success toast.
            if (isWallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                isWallpaperSetPending = false;
            }
        }
    }

    /** Layout modes: list or grid. */
    private static final int LAYOUT_LIST = 0;
    /**
     * layoutType starts as LAYOUT_GRID and nothing here reassigns it, so onCreate always builds a
     * grid with spacing decoration.
     */
    private static final int LAYOUT_GRID = 1;

    /**
     * Stays zero until onCreate computes it; view holders read it to size each thumbnail as a
     * square.
     */
    private int thumbnailSize = 0;
    private int columns = 0;
    private int layoutType = LAYOUT_GRID;
    protected RecyclerView.LayoutManager layoutManager;

    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * -1 marks the colour as not yet resolved; onCreate reads it from ThemeHelper only in that
     * case.
     */
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Request code passed to requestPermissions from the rationale dialog's positive button; it is
     * set to WALLPAPER_SET_RESULT_CODE just before the dialog is shown.
     */
    int pendingRequestCode;
    /**
     * Holds the chosen adapter position across the asynchronous permission request, so
     * onRequestPermissionsResult can set the same photo as wallpaper.
     */
    private int savedItemId;

    /**
     * Used as the permission request code; onRequestPermissionsResult matches it to resume the
     * wallpaper action.
     */
    private static final int WALLPAPER_SET_RESULT_CODE = 2;

    private Uri exportPhotoUri(int itemId, boolean isWallpaper) {
        String photoFilePath = getPhotoPath(itemId);
        // An empty path is the marker getPhotoPath returns for an array entry with no file name.
        if (photoFilePath != "") {
            Uri photoUri = Uri.parse(photoFilePath);
            if (null != photoUri) {
                String fileName = photoUri.getLastPathSegment();
                String baseName = fileName;
                // The extension keeps its leading dot, for example ".png" from "sunset.png", so it
                // can be appended directly to a base name.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports are renamed to "wallpaper" and keep the original extension;
                // other exports keep the asset's own file name.
                if (isWallpaper) {
                    if (null == fileName || "".equals(fileName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        baseName = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (null == fileName || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                // On API 8 and later, the platform's public Pictures directory is used; older
                // releases build the equivalent path by hand under the external storage root.
                File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Wall Decor" : Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
                if (!dir.exists()) {
                    // If the folder cannot be created, opening the output file throws later, and
                    // the catch below returns null.
                    dir.mkdirs();
                }
                File photoFile = null;
                String path = dir.getAbsolutePath();
                if (null != path) {
                    path = uniqueFileUri(path, baseName, extension);
                }
                if (null != path) {
                    photoUri = Uri.parse(path);
                    if (null != photoUri) {
                        photoFile = new File(photoUri.getPath());
                    }
                } else {
                    photoUri = null;
                }
                if (null != photoFile) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed; a
                        // compressed asset throws FileNotFoundException, which lands in the
                        // IOException catch.
                        copyAssetToFile(getResources().getAssets().openFd(photoFilePath), photoFile);
                        // The scan request lets MediaStore index the file; setAsWallpaperCode then
                        // looks the file up by its absolute path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                        return photoUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a truncated image is not left behind,
                        // holding the name.
                        photoFile.delete();
                        return null;
                    }
                }
                // photoFile is left null only when no target path or URI was built, so the value
                // returned here is null.
                return photoUri;
            }
        }
        return null;
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder. An empty array entry
     * yields "", and an index past the end of the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemId) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery23615_photo_files);
        return (!"".equals(photos[itemId]) ? "Gallery23615/gallery_272365_182190_23615/" + photos[itemId] : "");
    }

    private static String uniqueFileUri(String dir, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        int counter = 0;
        // append a counter until the name is free
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks and rethrows any IOException, so
     * exportPhotoUri can delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last short chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets an image to wallpaper.
     *
     * @param itemId Identifier of thumbnail item (equivalent to array index).
     */
    private void setAsWallpaper(int itemId)
    {
        // Checked again here because this method is also reached from the permission callback, not
        // only from the menu.
        if (WALLPAPER_ENABLED) {
            // On API 9 and later, or whenever WallpaperSupport.useChooser() is true, the chooser
            // route is used; otherwise the asset stream is written directly.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.useChooser())) {
                setAsWallpaperCode(itemId);
            } else {
                setAsWallpaperLegacy(itemId);
            }
        }
    }

    /**
     * Sets an image to wallpaper using a method available for devices running previous to Android 2.3.x.
     *
     * @param itemId Identifier of thumbnail item (equivalent to array index).
     */
    private void setAsWallpaperLegacy(int itemId)
    {
        // Writes the asset straight to WallpaperManager. The pending flag is set before setStream,
        // so it is already set when the change broadcast reaches the receiver. Try-with-resources
        // closes the asset stream on both success and failure.
        String photoFilePath = getPhotoPath(itemId);
        if (photoFilePath != "") {
            try (InputStream in = getResources().getAssets().open(photoFilePath)) {
                isWallpaperSetPending = true;
                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                wpManager.setStream(in);
            } catch (IOException e) {
                // Cleared on failure so a later change made elsewhere is not reported as a
                // success.
                isWallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets an image to wallpaper using ACTION_ATTACH_DATA.
     *
     * @param itemId Identifier of thumbnail item (equivalent to array index).
     */
    private void setAsWallpaperCode(int itemId)
    {
        Uri contentUri = null;
        if (WALLPAPER_ENABLED) {
            String photoFilePath = getPhotoPath(itemId);
            if (photoFilePath != "") {
                // WALLPAPER_ENABLED is true at this point, so the export is named "wallpaper".
                Uri wallpaperUri = exportPhotoUri(itemId, WALLPAPER_ENABLED);
                if (null == wallpaperUri) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                String mimeType = "image/*";
                File wallpaperFile = new File(wallpaperUri.getPath());
                String absolutePath = wallpaperFile.getAbsolutePath();
                // retrieve media store id
                Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{android.provider.MediaStore.Images.Media._ID},
                        android.provider.MediaStore.Images.Media.DATA + "=? ",
                        new String[]{absolutePath},
                        null);
                // The query matches the DATA column against the exported file's absolute path; a
                // found row id of 42, for example, yields EXTERNAL_CONTENT_URI with "/42"
                // appended.
                if (null != cursor && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                // register file if not already registered
                else if (wallpaperFile.exists())
                {
                    // Inserts a row when the query finds none, for example when the scan broadcast
                    // has not been handled yet, so a content URI can still be offered.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // Closed after both branches, because the insert branch does not use the cursor.
                if (null != cursor) {
                    cursor.close();
                }

                // If no content URI could be obtained, the method ends without any message.
                if (null != contentUri) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, mimeType);
                    // The MIME type is also passed as a "mimeType" extra, alongside the type set
                    // on the intent data.
                    intent.putExtra("mimeType", mimeType);
                    // get pick dialog
                    Intent pickDialog = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    pickDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // and launch!
                    try {
                        startActivity(pickDialog);
                    }
                    // wallpaper set not available
                    catch (ActivityNotFoundException e) {
                        // Reached when no app handles the chooser intent; the direct write below
                        // mirrors setAsWallpaperLegacy, including the pending flag.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                        } else {
                            try {
                                if (photoFilePath != "") {
                                    try (InputStream in = getResources().getAssets().open(photoFilePath)) {
                                        isWallpaperSetPending = true;
                                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                        wpManager.setStream(in);
                                    } catch (IOException ie) {
                                        isWallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from the activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes action regarding the item selected from the context menu.
     *
     * @param item item
     */
    @Override
    public boolean onContextItemSelected (MenuItem item) {
        // Group 1 is the wallpaper action and group 3 is share, matching onCreateContextMenu; the
        // item id carries the adapter position.
        boolean result = true;
        final int itemId = item.getItemId();
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) for a holder that is no longer
        // bound, so such menus go to the superclass.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (!WALLPAPER_ENABLED) {
                        break;
                    }
                    // Both values are stored before any permission request, because the grant
                    // arrives later in onRequestPermissionsResult.
                    pendingRequestCode = WALLPAPER_SET_RESULT_CODE;
                    savedItemId = itemId;

                    // Runtime permission check
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The storage write permission is needed because exportPhotoUri writes into
                    // the public Pictures directory.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog is shown when the platform reports that the user
                        // has already refused once; only its OK button goes on to request the
                        // permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String alertText = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // pendingRequestCode equals WALLPAPER_SET_RESULT_CODE
                                            // here, so the result is routed to the wallpaper case.
                                            ActivityCompat.requestPermissions(Gallery23615.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Cancelling does nothing further; savedItemId keeps
                                            // its value until the next menu choice overwrites it.
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(alertText)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_SET_RESULT_CODE);
                        }
                    } else {
                        // Permission has already been granted
                        setAsWallpaper(savedItemId);
                    }
                    break;
                case 2:
                    // No menu item in this class uses group 2; such an item is still consumed and
                    // returns true.
                    break;
                case 3:
                    if (!SHARE_ENABLED) {
                        break;
                    }
                    Intent chooser = null;
                    if (SHARE_ENABLED) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String photoFilePath = getPhotoPath(itemId);
                        if (photoFilePath != "") {
                            // Shares through a content URI made of the FileAssetProvider authority
                            // followed by the asset path, with type image/jpeg whatever the file's
                            // extension.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + photoFilePath));
                            chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // An empty asset path leaves chooser null, so nothing is started.
                    if (null != chooser) {
                        startActivity(chooser);
                    }
                    break;
                default:
                    // Menu groups other than 1, 2 and 3 go to the superclass.
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter fil = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate so it is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperSetReceiver, fil);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        // set app title
        this.setToolbarTitle(R.string.Gallery23615_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if(null != recyclerView){
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter display side, rounds the column count up, then
            // shrinks thumbnails so the columns fill the width exactly. For 1000x1800:
            // min(333,600)=333, 1000/333=3, 3 < 3.003 so 4 columns, and the size becomes 250. For
            // 1080x1920 it stays 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columns = display.getWidth()/thumbnailSize;
            if (columns < (double)display.getWidth()/thumbnailSize) {
                columns++;
            }
            thumbnailSize = display.getWidth()/columns;
            // Item size does not depend on adapter content, so RecyclerView can skip re-measuring
            // itself when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this);
            if (layoutType == LAYOUT_GRID) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler view was found.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Binds thumbnails named in the photo index array. Its positions become menu item ids and the
     * detail extra, which in turn index the full-image array.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader= null;
        int nameArrayId = R.array.Gallery23615_photo_index_files;
        private Context context;
        private final LayoutInflater inflater;
        /**
         * These field initializers call the outer activity's getResources and run before the
         * constructor body.
         */
        Resources res = getResources();
        String[] photos = res.getStringArray(nameArrayId);

        public GalleryAdapter (Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount () {
            return photos.length;
        }

        @Override
        public final void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // Uses the same folder prefix as getPhotoPath, but with names from the thumbnail
                // index array.
                String path = "Gallery23615/gallery_272365_182190_23615/" + photos[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, path);
                // The tag holds the path while the image is not yet available, and is cleared when
                // the cache returns a drawable at once.
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable result = imageLoader.loadDrawable(path, task);
                if (result != null) {
                    photoHolder.thumbnail.setImageDrawable(result);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            // Every viewType inflates the same grid entry layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Creates a new PhotoViewHolder view to avoid calling expensive findViewById multiple times.
         * <p></p>
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * Reads thumbnailSize when the holder is created, which relies on onCreate having
             * computed it before the adapter was attached.
             */
            public PhotoViewHolder (View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // Since SHARE_ENABLED is always true here, every holder registers for long-press
                // menus.
                if (WALLPAPER_ENABLED || SHARE_ENABLED) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The position is passed as "index_position"; the detail class is loaded by name,
                // and if it is absent the tap does nothing.
                int position = getAdapterPosition();
                try {
                    Class<?> c = Class.forName("mqd.wall.decor.Gallery23615_Content");
                    Intent intent = new Intent(Gallery23615.this, c);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery23615.this, intent);
                } catch (ClassNotFoundException e) {
                    // if the content activity is missing, do nothing
                }
            }

            /**
             * Adds items to the context menu.
             *
             * @param menu The <tt>ContextMenu</tt> to be created.
             * @param v The <tt>View</tt> that triggers the context menu.
             * @param menuInfo Unused.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id and the group id picks the action, so
                // onContextItemSelected can recover both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (WALLPAPER_ENABLED) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (SHARE_ENABLED) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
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
        // Only the first result is checked because a single permission is requested; a denial
        // leaves the wallpaper unchanged with no message.
        switch (requestCode) {
            case WALLPAPER_SET_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(savedItemId);
                }
                break;
            }
            default:
                // Request codes other than WALLPAPER_SET_RESULT_CODE are passed to the superclass.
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it, the activity's receiver
        // would stay registered after the activity is destroyed.
        unregisterReceiver(wallpaperSetReceiver);
    }

    /**
     * Supplies photo_index_main, the layout in which onCreate looks up the recycler and the ad
     * container.
     */
    @Override
    protected void setContentView() { setContentView(R.layout.photo_index_main); }
}
