package androidx.window.java.layout;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.window's WindowInfoTrackerCallbackAdapter (served only as an AAR). Like the
 * real one, a listener gets the current layout as soon as it starts listening; the window has no
 * folds, so the layout never changes after that.
 */
public class WindowInfoTrackerCallbackAdapter {
    private final List<Consumer<WindowLayoutInfo>> mListeners = new ArrayList<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
    }

    public void addWindowLayoutInfoListener(Activity activity, Executor executor, final Consumer<WindowLayoutInfo> consumer) {
        mListeners.add(consumer);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                consumer.accept(new WindowLayoutInfo());
            }
        });
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        mListeners.remove(consumer);
    }
}
