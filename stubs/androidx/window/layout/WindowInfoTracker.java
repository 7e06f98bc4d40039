package androidx.window.layout;

import android.content.Context;

/**
 * Stand-in for androidx.window's WindowInfoTracker: the registry serves androidx.window only as an
 * AAR, which Maven cannot put on a class path. It tracks a window with no folds.
 */
public class WindowInfoTracker {

    public static WindowInfoTracker getOrCreate(Context context) {
        return new WindowInfoTracker();
    }
}
