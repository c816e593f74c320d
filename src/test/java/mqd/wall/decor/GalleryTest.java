package mqd.wall.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void eachGalleryShowsEveryPhotoAsASquareThumbnailAndUpLeavesForTheMainScreen() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            int titleId = gallery.getResources().getIdentifier(type.getSimpleName() + "_activity_title", "string", gallery.getPackageName());
            assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());

            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            assertEquals(2, recycler.getAdapter().getItemCount());
            for (int position = 0; position < 2; position++) {
                ImageView thumbnail = Galleries.cell(gallery, position).findViewById(R.id.thumbnail);
                assertTrue(thumbnail.getWidth() > 0);
                assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
                assertTrue(type + " photo " + position, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                        .sameAs(BitmapFactory.decodeStream(gallery.getAssets().open(Galleries.photoPath(type, position)))));
            }

            assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(gallery).clickMenuItem(android.R.id.home);
            assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
            assertTrue(gallery.isFinishing());
        }
    }

    @Test
    public void theParentIsReachableOnlyInTheAppsStyleAndFromAListedScreen() throws Exception {
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();
        Gallery23615 gallery = Galleries.open(Gallery23615.class, null);
        assertTrue(checker.isReachable(gallery, "material"));
        assertFalse(checker.isReachable(gallery, "holo"));
        assertFalse(checker.isReachable(Galleries.open(MainActivity.class, null), "material"));
    }

    @Test
    public void aLoadedPhotoGoesOnlyToAViewStillWaitingForIt() throws Exception {
        Gallery39528 gallery = Galleries.open(Gallery39528.class, null);
        String first = Galleries.photoPath(Gallery39528.class, 0);
        String second = Galleries.photoPath(Gallery39528.class, 1);
        ImageView recycled = new ImageView(gallery);
        recycled.setTag(second);

        new ImageLoadTask(recycled, first).execute();
        Galleries.idle();

        assertNull(recycled.getDrawable());
        assertEquals(second, recycled.getTag());
    }

    @Test
    public void aCachedPhotoComesBackAtOnceWithoutALoad() throws Exception {
        Gallery39528 gallery = Galleries.open(Gallery39528.class, null);
        String path = Galleries.photoPath(Gallery39528.class, 1);
        ImageView view = new ImageView(gallery);
        ImageCache cache = ImageCache.getInstance(gallery);
        cache.loadDrawable(path, new ImageLoadTask(view, path));
        Galleries.idle();

        ImageLoadTask unused = new ImageLoadTask(new ImageView(gallery), path);
        assertTrue(cache.loadDrawable(path, unused) != null);
        assertEquals(android.os.AsyncTask.Status.PENDING, unused.getStatus());
    }
}
