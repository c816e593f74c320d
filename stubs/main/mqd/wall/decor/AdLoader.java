package mqd.wall.decor;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad
 * layout empty.
 */
public final class AdLoader {

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
