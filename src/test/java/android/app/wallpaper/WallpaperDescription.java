// Placeholder for the host: Robolectric 4.18.1 names this SDK 36 class, which SDK 35 lacks.
package android.app.wallpaper;

/**
 * Empty body: only the class name has to resolve.
 */
public class WallpaperDescription {
}
