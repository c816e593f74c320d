package android.app.wallpaper;

/**
 * Stand-in, on the host only, for Android 16's WallpaperDescription. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, and the Android 15 (SDK 35) classes
 * that the tests run on lack it, so WallpaperManager could not load there without this. On SDK
 * 35 nothing creates one.
 */
public final class WallpaperDescription {
}
