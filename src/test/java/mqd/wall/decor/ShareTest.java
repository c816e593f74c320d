/*
 * For both photos of each gallery, fires the share item of the long-press menu. The result must be
 * a chooser wrapping an ACTION_SEND of type image/jpeg. The content resolver must type its stream
 * URI as JPEG and read it back byte for byte equal to the asset.
 */
package mqd.wall.decor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharingAPhotoHandsOnExactlyThatPhotosBytes() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            for (int position = 0; position < 2; position++) {
                // The menu item is found by group id, so its title or order in the menu can change
                // without breaking the test.
                gallery.onContextItemSelected(Galleries.menuItem(gallery, position, Galleries.SHARE_GROUP));

                Intent chooser = shadowOf(gallery).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("image/jpeg", send.getType());
                Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
                ContentResolver resolver = gallery.getContentResolver();
                assertEquals("image/jpeg", resolver.getType(stream));
                // Bytes are compared rather than bitmaps, so a re-encoded copy would fail even if
                // it looked the same.
                assertArrayEquals(type + " photo " + position, Galleries.photoBytes(type, position),
                        Galleries.bytes(resolver.openInputStream(stream)));
            }
        }
    }
}
