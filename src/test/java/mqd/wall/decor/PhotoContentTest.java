/*
 * In each gallery, taps the second and then the first thumbnail and checks that the started intent
 * carries that position. It opens the photo screen with that intent and compares the screen's
 * title, full-size bitmap and Up target with the gallery. A second test passes -1 and expects an
 * empty photo view.
 */
package mqd.wall.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoContentTest {

    @Test
    public void tappingAThumbnailOpensThatPhotoUnderTheGallerysTitle() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            // Tapping 1 before 0 catches a screen that ignores the extra and always shows the
            // first photo.
            for (int position : new int[] {1, 0}) {
                Galleries.cell(gallery, position).performClick();
                Intent tapped = shadowOf(gallery).getNextStartedActivity();
                assertEquals(position, tapped.getIntExtra("index_position", -1));

                // The photo screen's class is taken from the intent, so the test follows whichever
                // screen the gallery chose. open clears the cache, so the photo is freshly loaded
                // from assets.
                AndromoActivity content = Galleries.open(Class.forName(tapped.getComponent().getClassName())
                        .asSubclass(AndromoActivity.class), tapped);
                assertEquals(gallery.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
                ImageView photo = content.findViewById(R.id.photo);
                assertTrue(type + " photo " + position, ((BitmapDrawable) photo.getDrawable()).getBitmap()
                        .sameAs(BitmapFactory.decodeStream(content.getAssets().open(Galleries.photoPath(type, position)))));

                shadowOf(content).clickMenuItem(android.R.id.home);
                // Up from the photo screen must start the very gallery that opened it.
                assertEquals(type.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void thePositionAGalleryPassesWhileItsAdapterUpdatesShowsNoPhoto() {
        // -1 fails the position >= 0 check in PhotoContentActivity, so no load starts and the view
        // keeps no drawable.
        Intent intent = new Intent(Galleries.app(), Gallery39524_Content.class).putExtra("index_position", -1);
        ImageView photo = Galleries.open(Gallery39524_Content.class, intent).findViewById(R.id.photo);
        assertNull(photo.getDrawable());
    }
}
