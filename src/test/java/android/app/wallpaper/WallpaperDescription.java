package android.app.wallpaper;

/**
 * Host shim: Robolectric's wallpaper shadow names this class of later Android versions, which the
 * SDK 35 runtime lacks; without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription {
}
