/*
 * Opens each gallery the main screen lists in a fresh state and checks several things. The toolbar
 * title must equal the string resource named after the class. Both grid cells must show a square,
 * non-empty thumbnail whose bitmap matches the decoded asset. Up must start MainActivity and
 * finish the gallery.
 */
package mqd.wall.decor;

import static org.junit.Assert.assertEquals;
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
            // The title resource is found by name: class Gallery23615 resolves
            // Gallery23615_activity_title.
            int titleId = gallery.getResources().getIdentifier(type.getSimpleName() + "_activity_title", "string", gallery.getPackageName());
            assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());

            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            // Each gallery is expected to hold exactly two photos.
            assertEquals(2, recycler.getAdapter().getItemCount());
            for (int position = 0; position < 2; position++) {
                ImageView thumbnail = Galleries.cell(gallery, position).findViewById(R.id.thumbnail);
                assertTrue(thumbnail.getWidth() > 0);
                assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
                // sameAs compares size and pixels, so the thumbnail must be the asset decoded with
                // no scaling or cropping.
                assertTrue(type + " photo " + position, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                        .sameAs(BitmapFactory.decodeStream(gallery.getAssets().open(Galleries.photoPath(type, position)))));
            }

            assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(gallery).clickMenuItem(android.R.id.home);
            assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
            // Up both starts the parent and finishes this screen. Without the finish, the gallery
            // would stay on the back stack.
            assertTrue(gallery.isFinishing());
        }
    }
}
