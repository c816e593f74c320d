package mqd.wall.decor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do to the nine galleries, as a user would. */
final class Galleries {

    static final int WALLPAPER_GROUP = 1;
    static final int SHARE_GROUP = 3;

    /** The galleries that the main screen lists. */
    static List<Class<? extends AndromoActivity>> all() throws ClassNotFoundException {
        List<Class<? extends AndromoActivity>> galleries = new ArrayList<>();
        for (String name : app().getResources().getStringArray(R.array.activity_000_classes)) {
            galleries.add(Class.forName(name).asSubclass(AndromoActivity.class));
        }
        return galleries;
    }

    /**
     * Starts a screen, as in a new process (no photo cached yet), and lets its photos load (the
     * loads run at once in the tests).
     */
    static <T extends Activity> T open(Class<T> screen, android.content.Intent intent) {
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(Activity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item of the group in the context menu that a long press on the cell builds. */
    static MenuItem menuItem(Activity gallery, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item of group " + group);
    }

    /** The asset path of a gallery's photo, as the app names it. */
    static String photoPath(Class<?> gallery, int position) {
        String name = gallery.getSimpleName();
        int photos = app().getResources().getIdentifier(name + "_photo_files", "array", app().getPackageName());
        String number = name.substring("Gallery".length());
        return name + "/gallery_272365_182190_" + number + "/" + app().getResources().getStringArray(photos)[position];
    }

    static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photoBytes(Class<?> gallery, int position) throws IOException {
        return bytes(app().getAssets().open(photoPath(gallery, position)));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
