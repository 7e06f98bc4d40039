/*
 * Gives each screen common behaviour. Phones are held in portrait and tablets may rotate. That
 * choice is checked again whenever the window layout changes, through a tracker listener that is
 * attached in onStart and detached in onStop; each layout change is also passed on to one listener
 * a subclass may register. The page title and label given to sendGaPageView are kept so that
 * onResume can send the GA4 page view once. Progress, audio focus and release calls are handed to
 * the application singleton.
 */
package com.obsavik.CJONmart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import analytics.GaConstants;

import com.obsavik.CJONmart.Config.DeviceUtils;
import com.obsavik.CJONmart.Extends.Network.NetworkManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * NONE is only the starting value, so the first updateOrientation call always requests an
     * orientation.
     */
    private enum Orientation {
        NONE,
        UNSPECIFIED,
        PORT
    }

    protected Context context;
    private WindowInfoTrackerCallbackAdapter mWindowLayoutTracker;
    private GaConstants.GaPageTitle mPageTitle = null;
    private GaConstants.GaPageLabel mPageLabel = null;
    private boolean mPageViewSended = false;

    private final LayoutInfoListener mLayoutInfoCallback = new LayoutInfoListener();
    private LayoutInfoListener mLayoutStateChangeCallback = null;
    /**
     * Holds the last orientation requested, so setRequestedOrientation runs only when the wanted
     * value changes and not on every layout event.
     */
    private Orientation mRequestedOrientation = Orientation.NONE;
    private CustomWebview mWebView = null;

    /**
     * On a tablet this requests UNSPECIFIED and on other devices PORTRAIT. For example, if a
     * tablet check returns true twice in a row, the first call sets UNSPECIFIED and the second
     * does nothing.
     */
    private void updateOrientation() {
        try {
            if (DeviceUtils.CheckTablet(context)) {
                if (mRequestedOrientation != Orientation.UNSPECIFIED) {
                    mRequestedOrientation = Orientation.UNSPECIFIED;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else {
                if (mRequestedOrientation != Orientation.PORT) {
                    mRequestedOrientation = Orientation.PORT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a subclass calls setWebview.
     */
    public CustomWebview getWebview() {
        return mWebView;
    }

    protected void setWebview(CustomWebview webView) {
        mWebView = webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GA methods return early while context is null, so they do nothing before this point.
        context = this;
        try {
            // If creating the tracker throws, it stays null and onStart and onStop skip listener
            // registration.
            mWindowLayoutTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
            updateOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CjTheMarketApp app = ((CjTheMarketApp) getApplication());
        // Returning here also skips the GA4 page view below.
        if (app == null) return;

        if (app.isReturnedForground()) {
            app.messageQueueBufferSize();
        }

        app.messageQueueBufferClear();

        // This must come after sendGaPageView has stored a title and label, or it does nothing.
        sendGaPageViewGA4();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            if (mWindowLayoutTracker != null) {
                // Runnable::run is a direct executor, so the callback runs on whatever thread the
                // adapter delivers on.
                mWindowLayoutTracker.addWindowLayoutInfoListener(this, Runnable::run, mLayoutInfoCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (mWindowLayoutTracker != null) {
                // This pairs with the registration in onStart, so no layout updates arrive while
                // the activity is stopped and the listener is never added twice.
                mWindowLayoutTracker.removeWindowLayoutInfoListener(mLayoutInfoCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void progressOFF() {
        CjTheMarketApp.getInstance().progressOFF();
    }

    public void progressON() {
        CjTheMarketApp.getInstance().progressON(this);
    }

    /**
     * Each singleton is null-checked, so this can run when either is absent.
     */
    public void releaseApp() {
        if (CjTheMarketApp.getInstance() != null) {
            CjTheMarketApp.getInstance().release();
        }

        if (NetworkManager.getInstance() != null) {
            NetworkManager.getInstance().release();
        }
    }

    public void releaseAudioFocus() {
        CjTheMarketApp.getInstance().releaseAudioFocus();
    }

    public void requestAudioFocus() {
        CjTheMarketApp.getInstance().requestAudioFocus();
    }

    public void sendGaEvent(GaConstants.GaCategory category, GaConstants.GaAction action) {
        sendGaEvent(category, action, null);
    }

    public void sendGaPageView(GaConstants.GaPageTitle pageTitle, GaConstants.GaPageLabel pageLabel) {
        try {
            // context is set in onCreate, so calls made before it are dropped.
            if (context == null) return;

            // Kept so that sendGaPageViewGA4 can send the same page on resume.
            mPageTitle = pageTitle;
            mPageLabel = pageLabel;

            CjTheMarketApp mainApp = ((CjTheMarketApp) getApplication());
            mainApp.mGaManager.sendPageView(pageTitle, pageLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends at most once per activity instance, because mPageViewSended is set here and never
     * reset in this class; later resumes return early.
     */
    public void sendGaPageViewGA4() {
        try {
            if (context == null) return;
            if (mPageTitle == null) return;
            if (mPageLabel == null) return;
            if (mPageViewSended) return;

            CjTheMarketApp mainApp = ((CjTheMarketApp) getApplication());
            mainApp.mGa4Manager.sendPageView(mPageTitle, mPageLabel);

            mPageViewSended = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On every layout change, orientation is checked again first, and then the change is passed to
     * the subclass listener.
     */
    protected class LayoutInfoListener implements Consumer<WindowLayoutInfo> {

        @Override
        public void accept(WindowLayoutInfo newLayoutInfo) {
            try {
                updateOrientation();

                if (mLayoutStateChangeCallback != null) {
                    mLayoutStateChangeCallback.accept(newLayoutInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one listener is held: a new call replaces the old one, and passing null stops
     * forwarding.
     */
    public void setLayoutStateChangeCallbackForChild(LayoutInfoListener callback) {
        mLayoutStateChangeCallback = callback;
    }

    /**
     * The same event goes to both the GA and GA4 managers; value is null when the two-argument
     * overload is used.
     */
    public void sendGaEvent(GaConstants.GaCategory category, GaConstants.GaAction action, String value) {
        try {
            if (context == null) return;

            CjTheMarketApp mainApp = ((CjTheMarketApp) getApplication());
            mainApp.mGaManager.sendEvent(category, action, value);
            mainApp.mGa4Manager.sendEvent(category, action, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
