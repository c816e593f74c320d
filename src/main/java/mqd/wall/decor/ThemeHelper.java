package mqd.wall.decor;

import android.content.Context;
import android.util.TypedValue;

/** Reads values of the app's theme. */
public final class ThemeHelper {

    /** The theme's colorPrimary. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
