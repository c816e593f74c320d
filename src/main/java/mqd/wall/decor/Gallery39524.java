/*
 * Shows the photos bundled under one asset folder as a scrolling grid, opens a detail screen on
 * tap, and offers "set as wallpaper" and "share" from a long-press menu. The grid adapter reads
 * thumbnail names from one string array, while wallpaper and share actions resolve full asset
 * paths from a second array through getAssetPath. Setting a wallpaper runs in order: permission
 * check, copying the asset into the public Pictures folder, finding or creating its MediaStore
 * row, then an "attach data" chooser, with a direct WallpaperManager call as the last resort. The
 * wallpaperPending flag links that flow to a broadcast receiver registered in onCreate and removed
 * in onDestroy.
 */
package mqd.wall.decor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Grid screen whose onCreate must compute thumbnailSize and columnCount before the adapter is
 * built, because every view holder reads thumbnailSize when it is created.
 */
public class Gallery39524 extends AndromoActivity {
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  int requestCode;

  public final class PhotoAdapter extends RecyclerView.Adapter {
    private ImageCache imageCache = null;
    /**
     * Thumbnail names come from the index array and are prefixed with the asset folder in
     * onBindViewHolder; getAssetPath reads a different array for full-size files.
     */
    int arrayResId = R.array.Gallery39524_photo_index_files;
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(arrayResId);
    
    private Context context;

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      // The cache is obtained once per adapter and serves every bind call.
      this.imageCache = ImageCache.getInstance(context);
    }

    private final LayoutInflater inflater;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
      final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if (holder != null) {
        if (holder.thumbnail != null) {
          String fileName = "Gallery39524/gallery_272365_182190_39524/" + photoFiles[position];
          ImageLoadTask task = new ImageLoadTask(holder.thumbnail, fileName);
          // The tag marks the view as still waiting for this file
          holder.thumbnail.setTag(fileName);
          // A drawable returned at once is shown and the pending tag cleared; on null the view
          // keeps its tag and the image is left to the task handed to the cache.
          BitmapDrawable result = imageCache.loadDrawable(fileName, task);
          if (result != null) {
            holder.thumbnail.setImageDrawable(result);
            holder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final int getItemCount() {
      // The item count equals the thumbnail array length, so positions index that array directly.
      return photoFiles.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      /**
       * Holds one grid cell; the context menu listener is attached only when wallpaper or sharing
       * is available, so otherwise a long press shows no menu.
       */
      public PhotoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        if (wallpaperSupported || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Cells are square, using the size worked out in onCreate so that whole columns span the
          // screen width.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View v) {
        // The adapter position travels as the "index_position" extra; the target class is loaded
        // by name, and if it cannot be found the tap does nothing.
        int position = getAdapterPosition();
        try {
          Class<?> clz = Class.forName("mqd.wall.decor.Gallery39524_Content");
          Intent intent = new Intent(Gallery39524.this, clz);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          ActivityLauncher.start(Gallery39524.this, intent);
        }
        catch (ClassNotFoundException e) {
        }
      }
      
      @SuppressLint("NewApi")
      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The adapter position becomes each menu item's id, and group 1 (wallpaper) or 3 (share)
        // tells onContextItemSelected which action to run.
        int itemId = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
          menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, itemId, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Static, so one checker is shared by all instances of this screen.
   */
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

  /**
   * -1 means the color is not yet resolved; onCreate fills it on first creation.
   */
  int themeColor = -1;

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
  
  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  
  private Uri saveImageToGallery(int index, boolean isWallpaper) {
    String fileName = null;
    String ext = null;
    Uri fileUri = null;
    File file = null;
    
    String assetFile = getAssetPath(index);
    if (assetFile != "") {
      Uri assetUri = Uri.parse(assetFile);
      if (assetUri != null) {
        String assetName = assetUri.getLastPathSegment();
        String assetExt = assetName.substring(assetName.lastIndexOf("."));
        if (isWallpaper) {
          String desiredFileName = "wallpaper";
          String desiredExt;
          if (assetName != null && !"".equals(assetName)) {
            desiredExt = assetName.substring(assetName.lastIndexOf("."));
          }
          else {
            desiredExt = ".jpg";
          }
          fileName = desiredFileName;
          ext = desiredExt;
        }
        else {
          String desiredFileName;
          String desiredExt;
          if (assetName != null && !"".equals(assetName)) {
            desiredFileName = assetName;
            desiredExt = assetExt;
          }
          else {
            desiredFileName = "image";
            desiredExt = ".jpg";
          }
          fileName = desiredFileName;
          ext = desiredExt;          
        }
        File targetDir;
        // Both branches point to the same Pictures/Wall Decor folder; only the way the public
        // Pictures folder is found differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
        }
        else {
          targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
        }
        // If the folder cannot be created, the later FileOutputStream raises IOException, which
        // the catch below handles.
        if (!targetDir.exists()) {
          targetDir.mkdirs();
        }
        String targetDirName = targetDir.getAbsolutePath();
        String fileUriStr = null;
        if (targetDirName != null) {
          fileUriStr = makeUniqueFileUri(targetDirName, fileName, ext);
        }
        if (fileUriStr != null) {
          fileUri = Uri.parse(fileUriStr);
          if (fileUri != null) {
            file = new File(fileUri.getPath());
          }
        }
        if (file != null) {
          try {
            // AssetManager.openFd needs the asset stored uncompressed; otherwise it throws an
            // IOException and the same cleanup runs.
            copyAssetToFile(getResources().getAssets().openFd(assetFile), file);
            // The scan lets MediaStore list the new file, so the query in setAsWallpaper can find
            // its row.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            sendBroadcast(scanIntent);
          }
          catch (IOException e) {
            e.printStackTrace();
            // Any partial file is removed and the null return tells the caller the save failed.
            file.delete();
            fileUri = null;
          }
        }
      }
    }
    return fileUri;
  }
  
  private String getAssetPath(int index) {
    String assetPath = "";
    String[] assetFiles = getResources().getStringArray(R.array.Gallery39524_photo_files);
    // An empty entry in the array yields "", which callers treat as "no file"; an index past the
    // array end throws.
    assetPath = !"".equals(assetFiles[index]) ? "Gallery39524/gallery_272365_182190_39524" + "/" + assetFiles[index] : "";
    return assetPath;
  }
  
  // Appends a counter to the name until no file of that name exists in the directory
  private static String makeUniqueFileUri(String parentDir, String prefix, String suffix) {
    String fileUriStr = null;
  
    String fileName = prefix + suffix;

    int index = 0;
    
    File file = new File(parentDir, fileName);
    // With prefix "wallpaper" and suffix ".jpg" this tries wallpaper.jpg, then wallpaper1.jpg,
    // wallpaper2.jpg and so on, stopping at the first free name.
    while (file.exists()) {
      fileName = prefix + (index + 1) + suffix;
      file = new File(parentDir, fileName);
      ++index;
    }

    fileUriStr = "file://" + parentDir + File.separator + fileName; 

    return fileUriStr;
  }
  
  /**
   * Streams the asset into the file in 8 KB chunks; failures are printed and rethrown so
   * saveImageToGallery can delete the file and report null.
   */
  private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    try {
      byte[] buf = new byte[8192];
      fis = fd.createInputStream();
      bis = new BufferedInputStream(fis);
      fos = new FileOutputStream(file);
      bos = new BufferedOutputStream(fos);
      int bytes;
      while ((bytes = bis.read(buf)) != -1) {
        bos.write(buf, 0, bytes);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (bis != null) {
          bis.close();
        }
        if (bos != null) {
          bos.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
 
  /**
   * Evaluated once per instance; this flag gates both the menu entry and every wallpaper action.
   */
  private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted();
  private boolean shareEnabled = true;
  /**
   * Keeps the chosen position across the asynchronous permission request so
   * onRequestPermissionsResult can resume with it.
   */
  private int pendingItemId;
  /**
   * True only while this screen has started a direct WallpaperManager change, so the receiver
   * toasts only for changes made here.
   */
  private boolean wallpaperPending = false;

  private void setAsWallpaper(int position) {
    if (wallpaperSupported) {
      // Newer platforms, or devices flagged to use a chooser, take the save-and-chooser path; the
      // else branch writes the asset straight to WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
        if (wallpaperSupported) {
          String assetFile = getAssetPath(position);
          if (assetFile != "") {
            Uri fileUri = saveImageToGallery(position, wallpaperSupported);
            if (fileUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            File file = new File(fileUri.getPath());
            String absolutePath = file.getAbsolutePath();
            Uri targetUri = null;
            ContentResolver contentResolver = getContentResolver();
            String[] projection = new String[1];
            projection[0] = BaseColumns._ID;
            // Looks up an existing MediaStore row by file path, so repeated scans do not create
            // duplicate entries.
            Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, projection, Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
              targetUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, absolutePath);
              targetUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            // Without a content URI nothing is launched and no message is shown.
            if (targetUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(targetUri, "image/*");
              intent.putExtra("mimeType", "image/*");
  
              Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              // NEW_TASK lets the chosen app start in its own task.
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              
              // Set only when no app handles the chooser and no fallback exists, so the image is
              // set directly.
              boolean apply = false;
  
              try {
                startActivity(chooserIntent);
              }
              catch (ActivityNotFoundException e) {
                if (WallpaperSupport.hasFallback()) {
                  WallpaperSupport.openFallback(this);
                }
                else {
                  apply = true;
                }
              }
              // No app can take the image, so it is set as wallpaper directly
              if (apply) {
                try {
                  if (assetFile != "") {
                    try (InputStream is = getResources().getAssets().open(assetFile)) {
                      // The flag goes up before setStream because the resulting broadcast may
                      // reach the receiver at any time afterwards; on failure it is cleared so a
                      // later, unrelated change shows no success toast.
                      wallpaperPending = true;
                      WallpaperManager.getInstance(this).setStream(is);
                    }
                    catch (IOException e1) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException e1) {
                }
              }
            }
          }
        }
      }
      else {
        String assetFile = getAssetPath(position);
        if (assetFile != "") {
          try (InputStream is = getResources().getAssets().open(assetFile)) {
            wallpaperPending = true;
            WallpaperManager.getInstance(this).setStream(is);
          }
          catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @SuppressLint("NewApi")
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;

    // -1 is what getAdapterPosition returns for an unbound cell; such items go straight to the
    // superclass.
    int itemId = item.getItemId();
    if (itemId != -1) {
      Intent intent = null;

      int groupId = item.getGroupId();
      switch (groupId) {
        case 1: {
          if (wallpaperSupported) {
            // Stored in the field so the rationale dialog requests with the same code that
            // onRequestPermissionsResult handles as case 2.
            requestCode = 2;
            pendingItemId = itemId;
            // With permission already granted the wallpaper is set at once; otherwise it resumes
            // only after a later grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              setAsWallpaper(pendingItemId);
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              // Both dialog buttons share this listener, but only the positive button requests the
              // permission; cancel just closes the dialog.
              DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(
                        Gallery39524.this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        requestCode);
                      break;
                  }
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
            }
            else {
              ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
          }
          break;
        }
        case 2: {
          break;
        }
        case 3: {
          if (shareEnabled) {
            if (shareEnabled) {
              intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");

              String assetFile = getAssetPath(itemId);
              if (assetFile != "") {
                // The stream is a content URI built from the provider authority plus the asset
                // path, so receiving apps read the asset without a copy in storage.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + assetFile));
                intent = Intent.createChooser(intent, getString(R.string.share_using));
              }
              else {
                // An empty asset path cancels the share, and nothing is started.
                intent = null;
              }
                
            }
            if (intent != null) {
              startActivity(intent);
            }
          }
          break;
        }
        default:
          // Groups other than 1, 2 and 3 come from menus this class does not build and are left to
          // the superclass.
          result = super.onContextItemSelected(item);
          break;
      }
    }
    else {
      result = super.onContextItemSelected(item);
    }
    
    return result;
  }

  /**
   * Created with the activity; it is registered in onCreate and unregistered in onDestroy, and
   * those calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  
  private final class WallpaperChangeReceiver extends BroadcastReceiver {    
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Fires for any wallpaper change, but a toast appears only after a change this screen
      // started.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, ifilter);
    
    // The theme color is resolved only while it still holds the -1 placeholder.
    if (themeColor == -1) {
      themeColor = ThemeHelper.getThemeColor(this);
    }
    
    setToolbarTitle(R.string.Gallery39524_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      @SuppressWarnings("deprecation")
      Display display = windowManager.getDefaultDisplay();
      // Square thumbnails sized so that whole columns fill the screen width
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;
      if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
        ++columnCount;
      }
      thumbnailSize = display.getWidth() / columnCount;
      
      recyclerView.setHasFixedSize(true);
      // layoutMode is fixed at 1, so the grid manager is used; the spacing decoration below is
      // added only for the grid.
      switch (layoutMode) {
        case 0: {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
        case 1: {
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        }
        default: {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
      }
      recyclerView.setLayoutManager(layoutManager);
      // Built after thumbnailSize is final, since holders size their cells from it.
      adapter = new PhotoAdapter(this);
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }

    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here pairs with the registration in onCreate; leaving it out would leak the
    // receiver.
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

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // A denied or cancelled request leaves an empty or negative result, and the wallpaper
        // action is dropped without a message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingItemId);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  /**
   * Both stay 0 until onCreate measures the display.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  private int layoutMode = 1;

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
}
