/*
 * Shows a grid of thumbnails for images bundled in the app's assets and lets the user open one in
 * a detail screen, share it, or set it as wallpaper from a long-press context menu. onCreate sizes
 * the thumbnails from the display, then builds the layout manager and the PhotoAdapter, which
 * loads each thumbnail through ImageCache. Each context-menu item carries the adapter position as
 * its item ID and the action as its group ID, and onContextItemSelected dispatches on both. The
 * wallpaper action may first wait for storage permission; in that case the position is kept in
 * pendingMenuItemId and the action resumes in onRequestPermissionsResult. A receiver for
 * wallpaper-changed broadcasts shows a success toast only when wallpaperPending was set by this
 * activity.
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

public class Gallery39528 extends AndromoActivity {
	
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
    
    @Override
    protected boolean isParentReachable() {
    	return parentChecker.isReachable(this, "material");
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
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }
    
    /**
     * -1 means the color has not been read yet; it is resolved once in onCreate.
     */
    int themeColor = -1;
    protected RecyclerView recycler;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission request, because the rationale dialog's listener reads it
     * later; onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Holds the adapter position of the photo chosen for wallpaper, because the permission result
     * arrives in a later callback and the menu item is gone by then.
     */
    private int pendingMenuItemId;
    private int pendingIndex = -1; 
    /**
     * Evaluated once when the activity object is built; if false, no wallpaper menu entry is added
     * and setAsWallpaper returns at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
	/**
	 * Raised just before the stream is handed to WallpaperManager and lowered on failure or when
	 * the changed broadcast arrives, so a wallpaper change made elsewhere produces no toast.
	 */
	private boolean wallpaperPending = false;

	
    /**
     * Supplies one square thumbnail per entry of the index file array; the outer activity's
     * thumbnailSize must be computed before holders are created.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
   		private ImageCache imageCache = null;
    	int fileArrayId = R.array.Gallery39528_photo_index_files;
    	Resources resources = getResources();
    	/**
    	 * Read once when the adapter is built. Positions here must line up with the full-size
    	 * array read by getPhotoPath, since the same position is used in both.
    	 */
    	String[] fileNames = resources.getStringArray(fileArrayId);
    	private Context context;
    	private final LayoutInflater inflater;

    	@Override
    	public final int getItemCount() {
    		return fileNames.length;
    	}
 	    	
    	@Override
    	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    		PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
    		if (viewHolder == null) {
    			return;
    		}
   			ImageView thumbnail = viewHolder.thumbnail;
   			if (thumbnail == null) {
   				return;
   			}
   			// The asset-relative path serves as the cache key and as the view tag.
   			String url = "Gallery39528/gallery_272365_182190_39528/" + fileNames[position];
    		ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnail, url);
			// The tag records which image this recycled view is waiting for; on a cache hit the
			// drawable is set at once and the tag is cleared.
			viewHolder.thumbnail.setTag(url);
    		BitmapDrawable drawable = imageCache.loadDrawable(url, imageLoadTask);
    		if (drawable != null) {
    			viewHolder.thumbnail.setImageDrawable(drawable);
    			viewHolder.thumbnail.setTag(null);
    		}
    		return;
    	}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}
    	
       	public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// A context menu is only wired up when at least one action can appear in it.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {						
					// The outer thumbnailSize field makes every cell a square of equal width and
					// height.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}	
			}
		
			@Override
			public final void onClick(View view) {
				// Read at click time, so the detail screen gets the current position even after
				// the list has shifted.
				final int adapterPosition = getAdapterPosition();
				try {
					// The detail activity is looked up by name; if the class cannot be found, the
					// click does nothing.
					Class contentActivityClass = Class.forName("mqd.wall.decor.Gallery39528_Content");
					Intent detailIntent = new Intent(Gallery39528.this, contentActivityClass);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					detailIntent.putExtra("index_position", adapterPosition);
					ActivityLauncher.start(Gallery39528.this, detailIntent);
				} catch (ClassNotFoundException e) {
				}
			}
		
			@Override
			public final void onCreateContextMenu(ContextMenu cm, View view, ContextMenu.ContextMenuInfo cmi) {
				// When the holder has no position, this is -1, and onContextItemSelected passes
				// items with ID -1 to the superclass.
				final int adapterPosition = getAdapterPosition();
				cm.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// Group 1 means wallpaper and group 3 means share; the item ID carries the
					// position into onContextItemSelected.
					cm.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					cm.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
				}
			}
       	}
				
       	public PhotoAdapter(Context context) {
       		super();
       		this.context = context;
       		inflater = LayoutInflater.from(context);
       		imageCache = ImageCache.getInstance(context);
       	}
    }
    
    private int thumbnailSize = 0;
    private int columnCount = 0;
	private int layoutStyle = 1;
        
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(setWallpaperReceiver, intentFilter);
		if (themeColor == -1) {
			// Read only while the field still holds its -1 sentinel.
			themeColor = ThemeHelper.getThemeColor(this); 
		}
	    setToolbarTitle(R.string.Gallery39528_activity_title);
  		recycler = (RecyclerView) findViewById(R.id.recycler);
    	if (recycler != null) {
    		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    		// Thumbnails aim for a third of the shorter side, and the column count is rounded up
    		// to fill the width. For 1080x1920 this gives min(360,640)=360, 1080/360=3 columns,
    		// and a size of 360. For 1000x1600 it gives 333; 1000/333=3 is less than 3.003, so
    		// there are 4 columns of 250.
    		thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    		columnCount = display.getWidth() / thumbnailSize;
    		if (columnCount < (double)(display.getWidth()) / thumbnailSize) {    		
    			columnCount++;
    		}
    		// Recomputing the size from the final column count makes the cells fill the width
    		// exactly.
    		thumbnailSize = display.getWidth() / columnCount;
    		recycler.setHasFixedSize(true);
        	
    		// Perform layout-specific initialisation of the recycler view
    		switch (layoutStyle) {
    		default:    		
    		case 0:
    			layoutManager = new LinearLayoutManager(this);
    			break;
    		case 1:
    			layoutManager = new GridLayoutManager(this, columnCount);
    			break;
    		}
    		recycler.setLayoutManager(layoutManager);
    		
    		photoAdapter = new PhotoAdapter(this);
    		if (layoutStyle == 1) {
    			// Spacing is only added for the grid layout.
    			recycler.addItemDecoration(new GridSpacingDecoration(this));
    		}
    		recycler.setAdapter(photoAdapter);
    	}
    	LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    	AdLoader.load(this, adLayout);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		Intent intent = null;
		// An item ID of -1 carries no photo position, so the item is left to the superclass.
		if (itemId != -1) {
			switch(item.getGroupId()) {
			case 1:
				// Save to Wallpaper
				if (canSetWallpaper) {
					// Both fields are stored before any request, because granting permission
					// continues asynchronously in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingMenuItemId = itemId;
					if (ContextCompat.checkSelfPermission(Gallery39528.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// If an explanation is due, it is shown first; OK asks for permission and
						// Cancel drops the action.
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery39528.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
					        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch(which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery39528.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									default:
										break;
									}
								}
					        };
					        new android.support.v7.app.AlertDialog.Builder(Gallery39528.this)
					        .setMessage(message)
					        .setPositiveButton(android.R.string.ok, buttonListener)
					        .setNegativeButton(android.R.string.cancel, buttonListener)
					        .create()
					        .show();
						} else {
					        ActivityCompat.requestPermissions(Gallery39528.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// Permission is already held, so the wallpaper is set immediately.
						setAsWallpaper(pendingMenuItemId);
					}
				}
				break;
			// Group 2 has no menu entry added here and is consumed without doing anything.
			case 2:
				// Save to Downloads Directory
				break;
			case 3:
				// Share
				if (canShare) {
					if (canShare) {
						intent = new Intent(Intent.ACTION_SEND);    
						intent.setType("image/jpeg");
						String path = getPhotoPath(itemId);
						if (path != "") {
							// The share URI is the asset path placed under the app's content
							// authority, so the receiving app reads the asset without a copy being
							// written.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://mqd.wall.decor.provider.FileAssetProvider/" + path));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only shows the toast when this activity started the change, then lowers the flag so
			// later broadcasts stay silent.
			if (wallpaperPending) {
	    		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    		wallpaperPending = false;
			}
		}
	}
	
	private final BroadcastReceiver setWallpaperReceiver = new WallpaperSetReceiver();

	@Override
	protected void onResume() {
    	super.onResume();
	}



	@Override
	protected void onPause() {
    	super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(setWallpaperReceiver);
	}


    
	private Uri saveImageToGallery(int index, boolean isWallpaper) {
    	Uri targetUri = null;
    	File targetFile = null; 
    	String path = getPhotoPath(index);
    	if (path != "") {
		   	Uri sourceUri = Uri.parse(path);
		   	if (sourceUri != null) {
		   		String baseName = sourceUri.getLastPathSegment();
		   		String extension = baseName.substring(baseName.lastIndexOf("."));
		   		if (isWallpaper) { 
					if (baseName != null && !"".equals(baseName)) {
						extension = baseName.substring(baseName.lastIndexOf("."));
					} else {
						extension = ".jpg";
					}
		   			baseName = "wallpaper";
		   		} else if (baseName == null || "".equals(baseName)) {
		   			baseName = "image";
		   			extension = ".jpg";
		   		}
		   		// Create Target Directory
				File targetDir;
				// getExternalStoragePublicDirectory exists only from API 8 onward, so older
				// devices build the Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
				} else {
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
				}
		   		if (!targetDir.exists()) {
		   			targetDir.mkdirs();
		   		}
		  		// Check for existing file
		   		AssetFileDescriptor assetFileDescriptor = null;
				String destDirPath = targetDir.getAbsolutePath(); 
				String destPath = null;
			    if (destDirPath != null) {
			    	destPath = uniqueFileUri(destDirPath, baseName, extension);
			    }
				if (destPath != null) {
			    	targetUri = Uri.parse(destPath);
					if (targetUri != null) {
						targetFile = new File(targetUri.getPath());
					}
				}
				if (targetFile != null) {
					try {
						assetFileDescriptor = getResources().getAssets().openFd(path);
						copyAsset(assetFileDescriptor, targetFile);
						// Asks the media scanner to index the new file so it appears in gallery
						// apps.
						Gallery39528.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
					}
				    catch (IOException e) {
			        	e.printStackTrace();
			        	// Deletes the partly written file and returns null, so the caller shows
			        	// the failure toast.
			        	targetFile.delete();
			        	targetUri = null;
			    	}
				}
			}
		}
   		return targetUri;
	}
	
	/**
	 * Appends a counter before the extension until the name is free. With wallpaper.jpg and
	 * wallpaper1.jpg present, the pre-increment yields wallpaper2.jpg. Checking and later writing
	 * are separate steps.
	 */
	private static String uniqueFileUri(String path, String baseName, String extension) {
   		String dstpath = null;
   		String filename = baseName + extension;
   		File dstfile = new File(path, filename);
   		int index = 0; 
   		while (dstfile.exists()) {
    		filename = baseName + ++index + extension; 
   			dstfile = new File(path, filename);
   		}
   		dstpath = "file://" + path + File.separator + filename;
   		return dstpath;
	}


	/**
	 * Streams the asset in 8 KB chunks. Both streams are closed in finally, and any IOException is
	 * printed and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
		byte[] buffer = new byte[8192];
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		int bytesRead = 0;
		try {
			bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream()); 
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bufferedInputStream != null) bufferedInputStream.close();
				if (bufferedOutputStream != null) bufferedOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	/**
	 * Maps a position to the asset path of the full-size photo, or to "" when the array entry is
	 * empty; the position must be a valid index into that array.
	 */
	private String getPhotoPath(int viewAdapterPosition) {
		String path = "";
		int fileArrayId = R.array.Gallery39528_photo_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(fileArrayId);
		path = !"".equals(fileNames[viewAdapterPosition]) ? ("Gallery39528/gallery_272365_182190_39528/" + fileNames[viewAdapterPosition]) : ""; 
    	return path;
	}


	/**
	 * Uses one of two routes: a direct WallpaperManager stream, or a gallery copy passed to a "set
	 * as" chooser. Either route can leave wallpaperPending raised for the receiver.
	 */
	private void setAsWallpaper(int viewAdapterPosition) {
		Uri uri = null;
		if(!canSetWallpaper) return;
		// The direct route is taken only below Gingerbread and when WallpaperSupport does not ask
		// for the chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useChooser()) {
			// Set the wallpaper directly from the asset
			String path = getPhotoPath(viewAdapterPosition);
			if (path != "") {
				try (InputStream inputStream = Gallery39528.this.getResources().getAssets().open(path)) {
					wallpaperPending = true;
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery39528.this);
					wallpaperManager.setStream(inputStream);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else if (canSetWallpaper) {
			// Save a copy to the gallery and let the user pick the target app
			String path = getPhotoPath(viewAdapterPosition);
			if (path != "") {
				// canSetWallpaper is true on this branch, so the copy is saved under the
				// "wallpaper" base name.
				Uri imageUri = saveImageToGallery(viewAdapterPosition, canSetWallpaper);
				if (imageUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File imageFile = new File(imageUri.getPath());
				String imageFilePath = imageFile.getAbsolutePath();
				// Looks up the copied file's MediaStore row by its absolute path. If no row exists
				// yet, for example because scanning has not finished, one is inserted so the
				// chooser receives a content Uri.
				Cursor cursor = Gallery39528.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] {	imageFilePath }, null);
			    if (cursor != null && cursor.moveToFirst()) {
			        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			    } else if (imageFile.exists()) {
			        ContentValues values = new ContentValues();
			        values.put(MediaStore.Images.Media.DATA, imageFilePath);
			        uri = Gallery39528.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    }
			    if (cursor != null) {
			        cursor.close();
			    }
				if (uri != null) {
				    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				    intent.setDataAndType(uri, "image/*");
				    intent.putExtra("mimeType", "image/*");
				    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				    // NEW_TASK lets the chosen app open in its own task.
				    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    try {
				        startActivity(chooserIntent);
				    } catch (ActivityNotFoundException exception) {
				        // When no app handles ATTACH_DATA, the WallpaperSupport fallback is tried
				        // first, then a direct stream of the asset.
				        if(WallpaperSupport.hasFallback()) {
				        	WallpaperSupport.openFallback(this);
				        }
				        else {
							try {
								if (path != "") {
				    				try (InputStream inputStream = Gallery39528.this.getResources().getAssets().open(path)) {
				    					wallpaperPending = true;
				    		    		WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery39528.this);	 	
				    					wallpaperManager.setStream(inputStream);
				    				} catch (IOException e) {
				    					wallpaperPending = false;
				    		    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    				}
								}	    			
							} catch (NullPointerException npe) { // ignored
							}
				        }
				    }            
				}
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			// Continues the action stored by onContextItemSelected, using the saved
	    			// position.
	    			setAsWallpaper(pendingMenuItemId);
	            }
	            return;
	        }
	        default: {
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
	    }
	  }
				
}
