/*
 * Shows the app's bundled photos as a grid of thumbnails. Tapping one opens a detail activity at
 * that position, and a long press offers to set the photo as wallpaper or to share it. For
 * wallpaper, the write-storage permission is checked first; the asset is then copied into the
 * public Pictures/Wall Decor folder, given a MediaStore entry and handed to an "attach data"
 * chooser. Older devices and a missing chooser target instead stream the asset straight into
 * WallpaperManager. The receiver registered in onCreate uses the shared wallpaperPending flag so
 * that a success toast appears only after one of those direct sets.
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

public class Gallery23617 extends AndromoActivity {

    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission flow starts, because the rationale dialog's listener reads it
     * later; onRequestPermissionsResult matches that same 2.
     */
    int permissionRequestCode;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * A value of -1 means the color is not resolved yet; onCreate fills it from ThemeHelper once.
     */
    int themeColor = -1;
    private int selectedIndex = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept so the permission result callback
     * can still act on it after the system dialog returns.
     */
    private int pendingItemId;
    /**
     * Computed once per instance from DeviceCapabilities. It gates the context menu entry, the
     * holder's menu listener and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * True only around a direct WallpaperManager.setStream call; cleared by the receiver after its
     * toast or by the IOException handlers.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept as one instance so onDestroy can unregister the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();


    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast, including changes made by other apps, so
     * the flag check limits the toast to changes this activity started directly.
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



    /**
     * Copies the asset into the public Pictures/Wall Decor folder and asks the media scanner to
     * index it. After a copy failure the partial file is deleted and null is returned.
     */
    private Uri exportPhotoUri(final int photoIndex, final boolean wallpaper) {
        File outputFile = null;
        // Empty string when the photo array entry at this index is empty.
        final String assetFileName = getPhotoAssetPath(photoIndex);

        if (assetFileName != "") {
            Uri sourceUri = Uri.parse(assetFileName);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // Keeps the dot, e.g. "sunset.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "sunset.jpg" is exported as wallpaper.jpg, then wallpaper1.jpg and so on.
                if (wallpaper) {
                    if (fileName != null && !("".equals(fileName))) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File folderFile;

                // Both branches resolve to a "Wall Decor" folder under the public Pictures
                // directory; only the way of finding that directory differs by API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
                }
                else {
                    folderFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
                }

                // If the folder cannot be created, opening the output stream later throws
                // IOException and the method returns null.
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }

                String filePath = folderFile.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, fileExtension);
                }

                Uri outputUri;

                if (filePath != null) {
                    outputUri = Uri.parse(filePath);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }
                else {
                    outputUri = null;
                }

                if (outputFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetFileName), outputFile);
                        // The scan request gets the same file URI that is returned, so the gallery
                        // can index the new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                        return outputUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so that no truncated image is left in
                        // the folder.
                        outputFile.delete();
                        return null;
                    }
                }

                // Reached only when no output file could be formed; outputUri may be null here
                // too.
                return outputUri;
            }
        }

        return null;
    }



    /**
     * Looks up the entry at photoIndex in the photo_files array and prefixes the asset folder.
     * Callers pass adapter positions that come from the photo_index_files array, so both arrays
     * must list the photos in the same order, and an index past this array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(final int photoIndex) {
        String result = "";
        String rootPath = "Gallery23617/gallery_272365_182190_23617/";
        String[] assetNamesArray = getResources().getStringArray(R.array.Gallery23617_photo_files);

        if (!"".equals(assetNamesArray[photoIndex])) {
            result = rootPath + assetNamesArray[photoIndex];
        }

        return result;
    }



    // Appends a counter to the base name until no file of that name exists in the folder.
    private static String uniqueFileUri(String folderPath, String baseName, String extension) {
        String uniqueFileName = baseName + extension;
        int inc = 0;
        File outputFile = new File(folderPath, uniqueFileName);

        while (outputFile.exists()) {
            inc++;
            uniqueFileName = baseName + inc + extension;
            outputFile = new File(folderPath, uniqueFileName);
        }

        return "file://" + folderPath + File.separator + uniqueFileName;
    }



    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in the finally block.
     * Any IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream output = null;

        try {
            byte data[] = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            int count;

            while ((count = inputStream.read(data)) != -1) {
                // Only count bytes are written because the last read usually fills the buffer only
                // in part.
                output.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that exportPhotoUri can delete the partial file and return null.
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }



    /**
     * Takes one of two routes. Before Gingerbread, when WallpaperSupport does not ask for a
     * chooser, the asset stream goes straight into WallpaperManager. Otherwise the asset is
     * exported and given a MediaStore content URI, and an ACTION_ATTACH_DATA chooser lets the user
     * pick the app that applies it.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri outputUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useChooser()) {
                String assetName = getPhotoAssetPath(photoIndex);

                if (assetName != "") {
                    try (InputStream inStream = getResources().getAssets().open(assetName)) {
                        // The flag is set before setStream so that the change broadcast finds it
                        // true.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inStream);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if (wallpaperEnabled) {
                    String assetName = getPhotoAssetPath(photoIndex);

                    if (assetName != "") {
                        // wallpaperEnabled is always true on this branch, so the export uses the
                        // "wallpaper" base name.
                        Uri photo = exportPhotoUri(photoIndex, wallpaperEnabled);
                        if (photo == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imageFile = new File(photo.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // An existing MediaStore row for the same path is reused. A new row is
                        // inserted only when the exported file really exists.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA +"=? ",
                                new String[]{filePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            // For an id of 42 this gives EXTERNAL_CONTENT_URI with "/42" appended.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            outputUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            // If the insert returns null, outputUri stays null and the method ends
                            // without showing a chooser.
                            outputUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (outputUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(outputUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                }
                                else {
                                    try {
                                        if (assetName != "") {
                                            try (InputStream inStream = getResources().getAssets().open(assetName)) {
                                                wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(inStream);
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch (NullPointerException ex) { }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }



    @Override
    protected boolean getHandleCustomWindowColor() { return false; }


    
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
        // Reachability is decided by the shared static ParentChecker for the "material" key.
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
        // Item id -1 goes to the superclass. Any other id is the adapter position stored when the
        // menu was built.
        boolean result = true;
        int menuItemIndex = item.getItemId();

        if (menuItemIndex == -1) {
            result = super.onContextItemSelected(item);

        }
        else {
            // The group id picks the action. The item id carries the adapter position, which
            // indexes the photo file array.
            switch (item.getGroupId()) {
                case ThumbnailAdapter.ThumbnailHolder.ContextMenuGroup.WallpaperGroup:
                    if (wallpaperEnabled) {
                        // The request code and the position are stored before the permission
                        // check, because both the dialog listener and onRequestPermissionsResult
                        // run later and read these fields.
                        permissionRequestCode = 2;
                        pendingItemId = menuItemIndex;
                        // With permission already granted, the wallpaper is set at once. Otherwise
                        // a rationale dialog is shown when the system asks for one, and the
                        // request is made directly when it does not.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationaleMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener useStorageOnclick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Uses the permissionRequestCode field, which holds
                                                // 2 at this point.
                                                ActivityCompat.requestPermissions(Gallery23617.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(permissionRationaleMessage)
                                        .setPositiveButton(android.R.string.ok, useStorageOnclick)
                                        .setNegativeButton(android.R.string.cancel, useStorageOnclick)
                                        .create()
                                        .show();
                            }
                            else {
                                // The literal 2 matches the case that onRequestPermissionsResult
                                // handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;

                case 2:
                    break;

                case ThumbnailAdapter.ThumbnailHolder.ContextMenuGroup.ShareGroup:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetName = getPhotoAssetPath(menuItemIndex);

                            if (assetName != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "mqd.wall.decor.provider.FileAssetProvider" + "/" + assetName));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        // Null when the asset name is empty; in that case the share does nothing.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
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
        // Registered at creation and unregistered in onDestroy, so the receiver covers the
        // activity's whole life.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery23617_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display primaryDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Size thumbnails so that at least three fit across the shorter screen side.
            thumbnailSize = Math.min(primaryDisplay.getWidth() / 3, primaryDisplay.getHeight() / 3);
            // Example for a 1000x1600 display: thumbnailSize = min(333, 533) = 333 and integer
            // division gives 3 columns. Since 3 < 1000/333.0 ≈ 3.003, the count rounds up to 4,
            // and thumbnailSize becomes 1000/4 = 250. For 1080x1920 the sizes divide evenly: 3
            // columns of 360.
            columnCount = primaryDisplay.getWidth() / thumbnailSize;
            if (columnCount < (double)primaryDisplay.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputed so that the columns fill the width exactly after the count was rounded
            // up.
            thumbnailSize = primaryDisplay.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode is initialised to GridLayoutMode, so the grid branch is taken; any
            // unknown value falls through to the linear layout.
            switch (layoutMode) {
                default:
                case LinearLayoutMode:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GridLayoutMode:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this);

            if (layoutMode == GridLayoutMode) {
                // Grid spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adHolder = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Ads load into contentAdLayout even when the recycler view is missing.
        AdLoader.load(this, adHolder);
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



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults, as for a cancelled request, does nothing; on a grant the
                // position saved in pendingItemId is used.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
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
        // The layout must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }



    /**
     * Supplies one thumbnail per entry of the photo_index_files array and loads the images through
     * the shared ImageCache.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        private Context context;
        private final LayoutInflater inflater;
        final int photoIndexArrayId = R.array.Gallery23617_photo_index_files;
        Resources resources = Gallery23617.this.getResources();
        /**
         * Read once when the adapter is built; getItemCount returns this array's length.
         */
        String[] photoNames = resources.getStringArray(photoIndexArrayId);
        private ImageCache imageCache = null;

        public ThumbnailAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
            final ThumbnailHolder holder = (ThumbnailHolder) abstractHolder;

            if (holder != null && holder.thumbnail != null) {
                // Same asset folder as in getPhotoAssetPath.
                String rootPath = "Gallery23617/gallery_272365_182190_23617/";
                String filePath = rootPath + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filePath);
                // The view is tagged with its path before the cache lookup. A cache hit sets the
                // drawable at once and clears the tag; on a miss the image is left to the
                // ImageLoadTask and the tag keeps the path.
                holder.thumbnail.setTag(filePath);
                BitmapDrawable image = imageCache.loadDrawable(filePath, task);

                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context myContext = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(myContext);
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // Without either action there is no context menu, so no listener is set.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // The square size comes from the sizing in onCreate, which runs before the
                    // adapter is attached and so before any holder is created.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index. A position of -1 reaches that method's -1 check and is passed
                // to the superclass.
                int menuItemIndex = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(ContextMenuGroup.WallpaperGroup, menuItemIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(ContextMenuGroup.ShareGroup, menuItemIndex, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // The detail activity is found by name at run time. If the class is missing, the
                // exception is swallowed and the tap does nothing; otherwise the position travels
                // as the "index_position" extra with CLEAR_TOP set.
                String className = "mqd.wall.decor.Gallery23617_Content";
                Class detailActivityClass;
                try {
                    detailActivityClass = Class.forName(className);
                    if (detailActivityClass != null) {
                        Intent thumbnailActivityIntent = new Intent(Gallery23617.this, detailActivityClass);
                        thumbnailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        thumbnailActivityIntent.putExtra("index_position", position);
                        ActivityLauncher.start(Gallery23617.this, thumbnailActivityIntent);
                    }
                } catch (ClassNotFoundException e) {}
            }

            // Group ids of the context menu entries, matched in onContextItemSelected.
            private final class ContextMenuGroup {
                /**
                 * These values must match the case labels in onContextItemSelected.
                 */
                public static final int WallpaperGroup = 1;
                public static final int ShareGroup = 3;
            }
        }
    }

    /**
     * Both are set in onCreate before any holder reads thumbnailSize.
     */
    int thumbnailSize = 0;
    int columnCount = 0;
    /**
     * Chooses the layout manager in onCreate and whether grid spacing is added.
     */
    private int layoutMode = GridLayoutMode;
    private final static int LinearLayoutMode = 0;
    private final static int GridLayoutMode = 1;
}
