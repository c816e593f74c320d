package mqd.wall.decor;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is handed on. Below API 9 the galleries write it directly unless
 * {@link #useChooser()} holds; when no app takes the "set as" chooser, they use the fallback if
 * {@link #hasFallback()} holds, else they write the wallpaper directly.
 */
public final class WallpaperSupport {

    /** Old devices write the wallpaper directly rather than through a chooser. */
    public static boolean useChooser() {
        return false;
    }

    /** This app offers no fallback picker of its own. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system wallpaper picker. */
    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
