/*
 * Drives the wallpaper item of each gallery's long-press menu through its branches. With storage
 * permission, the asset is copied into the Pictures folder and a media-store row for the copy is
 * offered to a set-as chooser. An existing row for the same path is reused, and a copy that cannot
 * be written brings a failure toast and starts nothing. Without permission, request code 2 is sent
 * and only a grant goes on. When a rationale shows, only its positive button requests, and when no
 * app takes the chooser, the wallpaper is set directly and reported once.
 */
package mqd.wall.decor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = (Application) Galleries.app();
    /**
     * Copies are expected in this folder under names wallpaper.jpg, then wallpaper1.jpg,
     * wallpaper2.jpg and so on.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wall Decor");

    @Before
    public void registerTheMediaStoreStandIn() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void withThePermissionThePhotoIsSavedAndOfferedToTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Counts saves across all galleries because the file-name suffix keeps growing through the
        // whole test.
        int saved = 0;
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            for (int position = 0; position < 2; position++, saved++) {
                gallery.onContextItemSelected(Galleries.menuItem(gallery, position, Galleries.WALLPAPER_GROUP));
                // The first save (saved 0) is wallpaper.jpg, and later saves add the count: saved
                // 2 gives wallpaper2.jpg. Each save is expected under a fresh name, so earlier
                // copies stay in place.
                File file = new File(folder, "wallpaper" + (saved == 0 ? "" : saved) + ".jpg");
                assertSetAsChooserOffers(gallery, file);
                assertArrayEquals(Galleries.photoBytes(type, position), Galleries.bytes(new FileInputStream(file)));
            }
        }
    }

    @Test
    public void aMediaStoreRowOfTheSavedFileIsReused() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, new File(folder, "wallpaper.jpg").getAbsolutePath());
        // Inserts a row for the name the first save will use, before any save runs. The gallery
        // must find this row by its file path.
        Uri existing = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Gallery23617 gallery = Galleries.open(Gallery23617.class, null);

        gallery.onContextItemSelected(Galleries.menuItem(gallery, 0, Galleries.WALLPAPER_GROUP));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The chooser must carry the pre-inserted row's URI, not the URI of a new insert.
        assertEquals(existing, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void aCopyThatCannotBeWrittenIsReportedAndNotOffered() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A plain file created at the folder's path means the folder cannot be made, so writing
        // the copy fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, new File(folder, "wallpaper.jpg").getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            int toasts = ShadowToast.shownToastCount();
            gallery.onContextItemSelected(Galleries.menuItem(gallery, 0, Galleries.WALLPAPER_GROUP));
            // A failed copy starts nothing, so no chooser is offered.
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutThePermissionItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            ShadowActivity shadow = shadowOf(gallery);
            gallery.onContextItemSelected(Galleries.menuItem(gallery, 1, Galleries.WALLPAPER_GROUP));
            // The denial and the grant below answer with this same code 2.
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] {STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
            // Discards whatever was started before the answer, so the null check below covers only
            // the denial.
            shadow.getNextStartedActivity();

            gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadow.getNextStartedActivity());

            // The permission is granted in the app, as it would be on a device, before the
            // callback reports the grant.
            shadowOf(app).grantPermissions(STORAGE);
            gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            File file = assertSetAsChooserOffers(gallery, null);
            assertArrayEquals(Galleries.photoBytes(type, 1), Galleries.bytes(new FileInputStream(file)));
            // The permission is revoked again so the next gallery starts without it.
            shadowOf(app).denyPermissions(STORAGE);
        }
    }

    @Test
    public void theRationaleExplainsAndOnlyItsPositiveButtonRequests() throws Exception {
        // From here on, every request shows the rationale dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            answerTheRationale(gallery, DialogInterface.BUTTON_NEGATIVE);
            // The negative button must not send a permission request.
            assertNull(shadowOf(gallery).getLastRequestedPermission());
            answerTheRationale(gallery, DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    /**
     * Long-presses the first cell's wallpaper item, checks the dialog's message and clicks the
     * given button. Idling lets the click's work finish before the caller checks the result.
     */
    private static void answerTheRationale(AndromoActivity gallery, int button) {
        gallery.onContextItemSelected(Galleries.menuItem(gallery, 0, Galleries.WALLPAPER_GROUP));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        Galleries.idle();
    }

    @Test
    public void withNoAppToSetItTheWallpaperIsSetDirectlyAndReportedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // drives the gallery into its no-app branch.
        shadowOf(app).checkActivities(true);
        for (Class<? extends AndromoActivity> type : Galleries.all()) {
            AndromoActivity gallery = Galleries.open(type, null);
            for (int position = 0; position < 2; position++) {
                int toasts = ShadowToast.shownToastCount();
                gallery.onContextItemSelected(Galleries.menuItem(gallery, position, Galleries.WALLPAPER_GROUP));
                // The system wallpaper must hold exactly the asset's pixels.
                assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                        .sameAs(BitmapFactory.decodeStream(app.getAssets().open(Galleries.photoPath(type, position)))));

                // Two change broadcasts still give one toast, so success is reported once per set,
                // not once per broadcast.
                for (int change = 0; change < 2; change++) {
                    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                    Galleries.idle();
                }
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The gallery started a set-as chooser for a media store row of the file; returns the file. */
    private File assertSetAsChooserOffers(AndromoActivity gallery, File expected) {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Only the URI prefix is fixed. Its last segment is the row id looked up next.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, "_id=?", new String[] {attach.getData().getLastPathSegment()}, null)) {
            assertTrue(row.moveToFirst());
            File file = new File(row.getString(0));
            // With null, any file is accepted and returned for the caller's byte check.
            if (expected != null) {
                assertEquals(expected.getAbsolutePath(), file.getAbsolutePath());
            }
            return file;
        }
    }
}
