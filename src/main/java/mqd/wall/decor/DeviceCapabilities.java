package mqd.wall.decor;

import android.os.Build;

/** What the platform allows, answered from the platform alone. */
public final class DeviceCapabilities {

    /** Wallpaper is restricted only where the platform has no WallpaperManager (before API 5). */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
