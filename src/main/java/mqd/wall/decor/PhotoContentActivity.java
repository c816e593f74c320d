package mqd.wall.decor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's photo screen: shows the photo at the extra "index_position" of the gallery's photo
 * array, from the gallery's asset folder. The title and the Up target are the manifest's.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private final int photoArrayId;
    private final String assetFolder;

    protected PhotoContentActivity(int photoArrayId, String assetFolder) {
        this.photoArrayId = photoArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] photos = getResources().getStringArray(photoArrayId);
        // The gallery passes -1 while its adapter updates: no photo is shown then.
        int position = getIntent().getIntExtra("index_position", -1);
        if (position >= 0 && position < photos.length) {
            ImageView photo = (ImageView) findViewById(R.id.photo);
            String path = assetFolder + photos[position];
            photo.setTag(path);
            BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadTask(photo, path));
            if (drawable != null) {
                photo.setImageDrawable(drawable);
                photo.setTag(null);
            }
        }
    }
}
