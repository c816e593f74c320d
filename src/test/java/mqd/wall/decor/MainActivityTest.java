/*
 * Checks the launcher screen's title and that it lists nine entries. Each entry's label must equal
 * that gallery's own toolbar title, in array order. Tapping an entry must start that gallery, and
 * the screen must show no Up arrow.
 */
package mqd.wall.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheNineGalleriesByTitleAndATapOpensThatGallery() throws Exception {
        MainActivity main = Galleries.open(MainActivity.class, null);
        ListView list = main.findViewById(R.id.list);
        List<Class<? extends AndromoActivity>> galleries = Galleries.all();

        assertEquals("Wall Decor", main.getSupportActionBar().getTitle());
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < galleries.size(); i++) {
            // The expected label is what the gallery itself displays, so the manifest label and
            // the toolbar title must agree.
            String title = Galleries.open(galleries.get(i), null).getSupportActionBar().getTitle().toString();
            assertEquals(title, list.getAdapter().getItem(i));

            shadowOf(list).performItemClick(i);
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only its
            // own tap.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(galleries.get(i).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theMainScreenHasNoUpArrow() {
        MainActivity main = Galleries.open(MainActivity.class, null);
        assertFalse((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
