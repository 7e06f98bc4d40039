package com.obsavik.CJONmart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obsavik.CJONmart.Config.AppLog;
import com.obsavik.CJONmart.Config.MessageKeys;
import com.obsavik.CJONmart.Config.NetworkUtils;
import com.obsavik.CJONmart.Dialog.ConfirmDialog;
import com.obsavik.CJONmart.Dialog.MessageDialog;

import java.net.URISyntaxException;

import appconfig.AppBuildConfig;
import jsbridge.AnalyticsBridge;
import jsbridge.NetworkBridge;
import jsbridge.PluginBridge;

@SuppressWarnings("deprecation")
public class CustomWebview extends WebView {
    /**
     * Analytics tracker passed in through setParams; when it is null, no analytics bridge is
     * registered.
     */
    private Tracker tracker;
    private FirebaseAnalytics analytics;
    /**
     * The constructing context; the error, file chooser and dialog paths use it, and some of them
     * act only when it is the main webview activity.
     */
    private Context context;
    /**
     * Receives the out-link messages built by sendGoOutLink and is given to the plugin bridge;
     * while it is null, out-link requests are dropped.
     */
    private Handler messageHandler;
    /**
     * Given to the network bridge in configureWebSettings.
     */
    private Handler networkHandler;
    /**
     * Static, so every instance shares it; onPageStarted overwrites it only in MAIN mode, so it
     * holds the last URL that started loading in a main-mode view.
     */
    public static String startUrl;
    private PageStartedCallback pageStartedCallback;
    private PageFinishedCallback pageFinishedCallback;
    private PageLoadCallback pageLoadCallback;
    /**
     * Defaults to MAIN; views in any other mode neither update startUrl nor treat stream URLs as
     * movie playback.
     */
    private PluginHandlerManager.PluginHandlerType mode = PluginHandlerManager.PluginHandlerType.MAIN;
    private ScrollChangedCallback scrollCallback;
    private MoviePlayCallback movieCallback;
    /**
     * Set by handleLoadError when a load fails while the app is in the background, and cleared by
     * the first isReFresh call that reads it.
     */
    private boolean backgroundReturned = false;
    /**
     * True after setMoviePlay(true) or after a MAIN-mode page whose URL contains .mp4 or .m3u8
     * finishes; every finished page recomputes it.
     */
    private boolean moviePlaying = false;
    /**
     * Set by callPullToRefresh; while it is true, touches are consumed, and onPageFinished clears
     * it after notifying the finished listener.
     */
    private boolean pullToRefresh = false;
    private String cjSchemeKey;
    /**
     * App-specific scheme prefix from resources; links containing it followed by "tutorial" go to
     * the page-load listener, and links starting with it are kept out of the external app
     * handling.
     */
    private String schemeKey;
    /**
     * Public, and also settable through setNetWorkErrorListener; both routes write the same field.
     */
    public NetworkErrorListener mWebviewErrorCallback;

    public static interface PageStartedCallback {
        void onPageStarted(String url);
    }

    /**
     * Fired only for page loads that finish while a pull-to-refresh is in progress.
     */
    public static interface PageFinishedCallback {
        void onPageFinished();
    }

    public static interface PageLoadCallback {
        /**
         * Receives tutorial scheme links, which the WebView itself then does not load.
         */
        void onPageLoad(String url);
    }

    public static interface ScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public static interface MoviePlayCallback {
        /**
         * Receives true when a stream URL finishes loading in MAIN mode or the host sets playback,
         * and false after any other finished page.
         */
        void onMoviePlay(boolean isPlay);
    }

    public static interface NetworkErrorListener {
        /**
         * handleLoadError always passes -1 and an empty message, so the original error or status
         * code is not passed on.
         */
        void onReceiveError(int errorCode, String msg);
    }

    public void setCallbackMoviePlay(MoviePlayCallback cb) {
        this.movieCallback = cb;
    }

    /**
     * Lets the host set the flag and notifies the listener at once; the next finished page
     * overwrites it again.
     */
    public void setMoviePlay(boolean isMoviePlay) {
        this.moviePlaying = isMoviePlay;
        if (this.movieCallback != null) {
            this.movieCallback.onMoviePlay(isMoviePlay);
        }
    }

    public CustomWebview(Context context) {
        super(context);
        this.context = context;
        // The scheme strings are read here so URL checks have their prefixes even before
        // setParams; setParams reads them again.
        loadSchemeStrings();
    }

    public CustomWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        loadSchemeStrings();
    }

    public void setMode(PluginHandlerManager.PluginHandlerType mode) {
        this.mode = mode;
    }

    /**
     * The only caller of configureWebSettings, so until this runs the view has none of this
     * class's clients, bridges or settings.
     */
    public void setParams(Handler mHandler, Handler netWorkHandler, Tracker mTracker, FirebaseAnalytics mAnalytics) {
        this.messageHandler = mHandler;
        this.networkHandler = netWorkHandler;
        this.tracker = mTracker;
        this.analytics = mAnalytics;
        // Runs after the fields are assigned because the bridges created there capture the
        // handlers and tracker at that moment; calling setParams again installs new clients and
        // registers the bridges again.
        configureWebSettings();
        loadSchemeStrings();
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings() {
        setWebViewClient(new CustomWebviewClient());
        setWebChromeClient(new CustomWebChromeClient());

        // Pages reach the plugin bridge under this JavaScript name; it is built with the message
        // handler set in setParams.
        addJavascriptInterface(new PluginBridge(this.context, this.messageHandler), "CJONS_GATE_PLUGIN");

        addJavascriptInterface(new NetworkBridge(this.context, this.networkHandler), "CJONS_GATE_NETWORK");

        // The analytics bridge exists only when a tracker was given; the analytics object may
        // still be null here.
        if (this.tracker != null) {
            addJavascriptInterface(new AnalyticsBridge(this.tracker, this.analytics, this.context), "AndroidInterface");
        }
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDatabasePath(this.context.getFilesDir().getPath() + this.context.getPackageName() + "/database");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setDisplayZoomControls(false);
        // Appends an app marker and version to the platform user agent, so every request from this
        // view carries it.
        String userAgentPostfix = "; Mobile ; APP_CJ_MARKET_ANDROID/4.5.3";
        String userAgent = getSettings().getUserAgentString();
        getSettings().setUserAgentString(userAgent + userAgentPostfix);
        AppLog.i("user_agent : " + userAgent + userAgentPostfix);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollbarOverlay(true);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
        getDrawingCache(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptCookie(true);
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text scaling at 100 percent so the system font size setting does not resize
            // page text.
            getSettings().setTextZoom(100);
        }
        // Remote WebView debugging is turned on for every build type except REAL, and only above
        // KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && AppBuildConfig.mBuildType != AppBuildConfig.BuildType.REAL) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Navigation and load-event handling for this view; it reads and writes the outer view's
     * fields directly.
     */
    class CustomWebviewClient extends WebViewClient {

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // API 23+ path for any failed resource, main frame or not, so subresource failures
            // also reach handleLoadError.
            super.onReceivedError(view, request, error);
            CustomWebview.this.handleLoadError(error.getErrorCode());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only main-frame HTTP errors count, so a failing image or script does not trigger the
            // error path; the HTTP status, e.g. 404, is passed on as the error code.
            if (request.isForMainFrame()) {
                CustomWebview.this.handleLoadError(errorResponse.getStatusCode());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The refresh listener is told only when this finish ends a pull-to-refresh; the flag
            // is then cleared in every case, which restores touch input.
            if (CustomWebview.this.pullToRefresh && CustomWebview.this.pageFinishedCallback != null) {
                CustomWebview.this.pageFinishedCallback.onPageFinished();
            }
            CustomWebview.this.pullToRefresh = false;
            if (CustomWebview.this.mode != PluginHandlerManager.PluginHandlerType.MAIN || (!url.contains(".mp4") && !url.contains(".m3u8"))) {
                CustomWebview.this.moviePlaying = false;
                if (CustomWebview.this.movieCallback != null) {
                    CustomWebview.this.movieCallback.onMoviePlay(CustomWebview.this.moviePlaying);
                }
            } else {
                CustomWebview.this.moviePlaying = true;
                if (CustomWebview.this.movieCallback != null) {
                    CustomWebview.this.movieCallback.onMoviePlay(CustomWebview.this.moviePlaying);
                }
            }
            // Persists cookies after each page so they are written to storage; older releases need
            // the sync manager, newer ones flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only MAIN views record the static start URL, and they do so before the listener is
            // told.
            if (CustomWebview.this.mode == PluginHandlerManager.PluginHandlerType.MAIN) {
                CustomWebview.startUrl = url;
            }
            if (CustomWebview.this.pageStartedCallback != null) {
                CustomWebview.this.pageStartedCallback.onPageStarted(url);
            }
            AppLog.i("onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the newer onReceivedError above handles the error and calls this one too
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                CustomWebview.this.handleLoadError(errorCode);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Certificate errors are only passed through on development builds
            if (AppBuildConfig.mBuildType == AppBuildConfig.BuildType.DEVELOP && handler != null) {
                handler.proceed();
            }
        }

        private void proceedSslError(SslErrorHandler handler) {
            handler.proceed();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Stays empty when the request or its URL is null; the youtube, tutorial and desktop
            // checks then skip it, overrideUrlLoading returns false, and the base class decides.
            String url = "";
            if (request != null && request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            // Any URL containing youtube anywhere, even in a query string, is handed to the host
            // through sendGoOutLink and never loads here; with no messageHandler the link is
            // simply dropped.
            if (!TextUtils.isEmpty(url) && url.contains("youtube")) {
                CustomWebview.this.sendGoOutLink(url, "");
                return true;
            }
            // Tutorial links are consumed whether or not a listener is set, so they never load in
            // the WebView.
            if (!TextUtils.isEmpty(url) && url.contains(CustomWebview.this.schemeKey + "tutorial")) {
                if (CustomWebview.this.pageLoadCallback != null) {
                    CustomWebview.this.pageLoadCallback.onPageLoad(url);
                    return true;
                }
                return true;
            }
            // intent: URLs are excluded even if they mention the desktop host, so they reach
            // overrideUrlLoading instead of being rewritten.
            if (!isIntentUrl(url) && isDesktopSiteUrl(url)) {
                loadMobileSiteUrl(url);
                return true;
            }
            // Last step for app schemes; false lets the WebView load the URL itself.
            boolean bResult = CustomWebview.this.overrideUrlLoading(view, url);
            if (bResult) {
                return bResult;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.contains("youtube")) {
                CustomWebview.this.sendGoOutLink(url, "");
                return true;
            }
            if (!TextUtils.isEmpty(url) && url.contains(CustomWebview.this.schemeKey + "tutorial")) {
                if (CustomWebview.this.pageLoadCallback != null) {
                    CustomWebview.this.pageLoadCallback.onPageLoad(url);
                    return true;
                }
                return true;
            }
            if (!isIntentUrl(url) && isDesktopSiteUrl(url)) {
                loadMobileSiteUrl(url);
                return true;
            }
            boolean bResult = CustomWebview.this.overrideUrlLoading(view, url);
            if (bResult) {
                return bResult;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        private boolean isDesktopSiteUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // This is a substring match, so the host appearing anywhere in the URL, even inside a
            // query parameter, counts as the desktop site.
            if (url.contains("www.store.example")) {
                AppLog.i("url contail www.store.example");
                return true;
            }
            return false;
        }

        // Loads the mobile host instead of the desktop one
        private String loadMobileSiteUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            if (url.contains("www.store.example")) {
                url = url.replace("www.store.example", "m.store.example");
            }
            CustomWebview.this.loadUrl(url);
            return url;
        }

        private boolean isIntentUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Only a prefix at index 0 counts, and the match is case-sensitive, so INTENT: or a
            // URL that contains intent: later returns false.
            if (url.indexOf("intent:") == 0) {
                AppLog.i("url start intent:");
                return true;
            }
            return false;
        }
    }

    private void ignoreError(int errorCode) {
    }

    /**
     * Replaces JavaScript alert and confirm boxes with the app's dialogs, and routes file
     * selection to the main activity's gallery manager.
     */
    class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                if (CustomWebview.this.context != null) {
                    // The dialog cannot be dismissed by back or by an outside touch, so the page's
                    // alert call stays blocked until the button calls confirm.
                    MessageDialog dialog = new MessageDialog(CustomWebview.this.context, null, message);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            try {
                if (CustomWebview.this.context != null) {
                    ConfirmDialog dialog = new ConfirmDialog(CustomWebview.this.context, null, message, false);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes confirms and No cancels, which the page's confirm() sees as true
                            // or false; clicks on any other view leave the result pending.
                            if (v.getId() == R.id.btnYes) {
                                result.confirm();
                            } else if (v.getId() == R.id.btnNo) {
                                result.cancel();
                            }
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts keep the default WebView behavior.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
            if (AppBuildConfig.mBuildType != AppBuildConfig.BuildType.REAL) {
                return true;
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if ((CustomWebview.this.context instanceof OmMainWebviewActivity) && ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager != null) {
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.setUploadMessage(uploadMsg);
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.callUploadImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Delegates with an empty capture value; the accept type is not used for filtering.
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if ((CustomWebview.this.context instanceof OmMainWebviewActivity) && ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager != null) {
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.setUploadMessage(uploadMsg);
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.callUploadImage();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if ((CustomWebview.this.context instanceof OmMainWebviewActivity) && ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager != null) {
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.setFilePathCallback(filePathCallback);
                ((OmMainWebviewActivity) CustomWebview.this.context).mGalleryFileSelectManager.callUploadImage();
                return true;
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Touches are swallowed while a pull-to-refresh reload is running
        if (this.pullToRefresh) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback cb) {
        this.scrollCallback = cb;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollCallback != null) {
            this.scrollCallback.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the notification off.
     */
    public void setCallBackOnPageStarted(PageStartedCallback cb) {
        this.pageStartedCallback = cb;
    }

    public void setCallBackOnPageFinished(PageFinishedCallback cb) {
        this.pageFinishedCallback = cb;
    }

    public void setOnPageLoad(PageLoadCallback cb) {
        this.pageLoadCallback = cb;
    }

    public boolean getMoviePlay() {
        return this.moviePlaying;
    }

    /**
     * Read-and-clear: returns true once after a load failed in the background, then false until
     * another such failure.
     */
    public boolean isReFresh() {
        boolean isRefresh = this.backgroundReturned;
        this.backgroundReturned = false;
        return isRefresh;
    }

    /**
     * The flag must be set before reload so that this reload's finished event sees it and notifies
     * the listener; passing false reloads without blocking touches.
     */
    public void callPullToRefresh(boolean isOn) {
        this.pullToRefresh = isOn;
        reload();
    }

    public boolean getFlagPullToRefresh() {
        return this.pullToRefresh;
    }

    /**
     * Receives both network error codes and HTTP status codes; any exception, such as a failed
     * cast, is caught so a load error never throws out of the client.
     */
    private void handleLoadError(int errorCode) {
        try {
            // While the app is in the background only remember that a reload is needed
            if (this.context != null && (this.context instanceof OmMainWebviewActivity) && ((CjTheMarketApp) ((Activity) this.context).getApplication()).getAppStatus() == CjTheMarketApp.AppStatus.BACKGROUND) {
                AppLog.i("return is background / " + errorCode);
                this.backgroundReturned = true;
                return;
            }
            // The listener fires for a 404 status or whenever the device reports no connection,
            // whatever the code. For example, a 500 with the network up is ignored, while any
            // failure with the network down triggers it.
            if (this.mWebviewErrorCallback != null && (errorCode == 404 || !NetworkUtils.getNetworkConnetingStatus(this.context))) {
                this.mWebviewErrorCallback.onReceiveError(-1, "");
                AppLog.i("call network error popup / " + errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNameNotResolvedError(String errUrl) {
        if (TextUtils.isEmpty(errUrl)) {
            return false;
        }
        boolean bResult = errUrl.contains("ERR_NAME_NOT_RESOLVED");
        if (bResult && this.mWebviewErrorCallback != null) {
            this.mWebviewErrorCallback.onReceiveError(-1, errUrl);
        }
        return bResult;
    }

    /**
     * Public entry used by the client after its own checks; it tries the intent-action handler
     * first, then the external app handler, and returns true when either one consumed the URL.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        AppLog.d("---  shouldOverrideUrlLoading() ---" + url);
        if (TextUtils.isEmpty(url)) {
            AppLog.d("shouldOverrideUrlLoading() url is null");
            return false;
        }
        // Log output is capped at the first 1000 characters of long URLs.
        if (url.length() <= 1000) {
            AppLog.d("URL = " + url);
        } else {
            AppLog.d("URL = " + url.substring(0, 1000));
        }
        // Apps are launched with the WebView's own context rather than the stored field.
        Context context = view.getContext();
        if (handleKakaoIntent(view, url, context)) {
            return true;
        }
        if (handleMobilePay(view, url, context)) {
            return true;
        }
        return false;
    }

    // Asks the host screen to open the link outside this WebView
    private void sendGoOutLink(String url, String callbackID) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle container = new Bundle();
        Message message = new Message();
        // Nothing is sent without a handler; the bundle carries the action name, the URL and the
        // callback id, which is empty for clicks routed from the client.
        if (this.messageHandler == null) {
            return;
        }
        try {
            container.putString(MessageKeys.OM_MSG_ACTION, "OK_COMMON.goOutLink");
            container.putString("url", url);
            container.putString("OM_SCRIPT_CALLBACK_ID", callbackID);
            message.setData(container);
            this.messageHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only intent: URLs whose action contains one fixed action string: it launches a
     * matching app, or loads the browser_fallback_url extra if NetworkUtils.checkUrl accepts it;
     * every other case returns false and falls through to handleMobilePay.
     */
    private boolean handleKakaoIntent(WebView view, String url, Context context) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.indexOf("intent:") == 0) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().contains("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")) {
                    // The page may only reach apps that accept browser links, not a component it names
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        AppLog.i("Start Kakao Talk");
                        context.startActivity(intent);
                        return true;
                    }
                    // Reached only when no activity resolves; if the fallback fails the check,
                    // false is returned and handleMobilePay sees the same URL next.
                    String fallback_url = intent.getStringExtra("browser_fallback_url");
                    if (NetworkUtils.checkUrl(fallback_url)) {
                        view.loadUrl(fallback_url);
                        AppLog.i("Kakao fallback_url : " + fallback_url);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes over any URL that is not http, https, javascript: or the app's own scheme: it parses
     * the URL as an intent, keeps only its data string, and opens that with ACTION_VIEW. A true
     * result means the WebView must not load the URL, even when neither the app nor the store
     * could be opened.
     */
    private boolean handleMobilePay(WebView view, String url, Context context) {
        Intent intent;
        try {
            if (TextUtils.isEmpty(url)) {
                AppLog.e("checkMobilePay() url is null");
                return false;
            }
            // Web and script URLs return false so the WebView loads them normally.
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
                // URLs with the app's own scheme also return false and are left to the WebView.
                if (!url.startsWith(this.schemeKey)) {
                    AppLog.d("checkMobilePay() : " + url);
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        AppLog.e("URI syntax error : " + url + ":" + ex.getMessage());
                        return false;
                    }
                    // An intent: URL without data, such as one carrying only a package, yields no
                    // data string and is left to the WebView.
                    if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
                        AppLog.e("intent is null!!!");
                        return false;
                    }
                    final Uri uri = Uri.parse(intent.getDataString());
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(uriIntent);
                    } catch (ActivityNotFoundException e) {
                        // The payment app is missing: send the user to its store page
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        // The store lookup keys on the data URI's scheme; with no scheme, nothing
                        // is opened and false lets the WebView try the URL.
                        String urlScheme = uri.getScheme();
                        if (urlScheme == null) {
                            AppLog.w("urlScheme is null. uri = " + uri);
                            return false;
                        }
                        // Known schemes map to fixed store package ids.
                        switch (urlScheme) {
                            case "hdcardappcardansimclick":
                                marketIntent.setData(Uri.parse("market://details?id=com.hyundaicard.appcard"));
                                break;
                            case "shinhan-sr-ansimclick":
                                marketIntent.setData(Uri.parse("market://details?id=com.shcard.smartpay"));
                                break;
                            case "mpocket.online.ansimclick":
                                marketIntent.setData(Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                                break;
                            case "kb-acp":
                                marketIntent.setData(Uri.parse("market://details?id=com.kbcard.cxh.appcard"));
                                break;
                            case "vguardcheck":
                                marketIntent.setData(Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                                break;
                            case "cjonecard":
                                marketIntent.setData(Uri.parse("market://details?id=kr.co.ivlog.mobile.app.cjonecard"));
                                break;
                            default:
                                // For any other scheme, an intent: URL's package picks the store
                                // page; a plain custom-scheme URL keeps the bare ACTION_VIEW
                                // intent with no data.
                                if (url.startsWith("intent:")) {
                                    try {
                                        Intent intentScheme = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                        String packageName = intentScheme.getPackage();
                                        intentScheme = new Intent(Intent.ACTION_VIEW);
                                        // When the package is empty, the replacement intent
                                        // carries no data either.
                                        if (!TextUtils.isEmpty(packageName)) {
                                            intentScheme.setData(Uri.parse("market://details?id=" + packageName));
                                        } else {
                                            AppLog.e("Package name is empty");
                                        }
                                        marketIntent = intentScheme;
                                    } catch (URISyntaxException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;
                        }
                        // A failure to open the store, e.g. when no store app is installed, is
                        // caught, and the URL still counts as handled.
                        try {
                            context.startActivity(marketIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads both scheme prefixes from string resources; called from both constructors and from
     * setParams.
     */
    private void loadSchemeStrings() {
        this.schemeKey = getResources().getString(R.string.check_scheme_SCM_1);
        this.cjSchemeKey = getResources().getString(R.string.check_scheme_CJSCM);
    }

    @Deprecated
    private boolean launchCustomScheme(final WebView view, final String url, Context context) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
            view.loadUrl(url);
            return true;
        }
        String intentPackageName = "";
        if (url.startsWith("intent:")) {
            view.stopLoading();
            try {
                String[] intentParts;
                if (url.contains("kakaolink") || url.contains("hdcardapp")) {
                    intentParts = parseIntentUrl(url, "intent");
                } else {
                    intentParts = parseIntentUrl(url, "card");
                }
                intentPackageName = intentParts[1];
                Uri uri = Uri.parse(intentParts[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.context.startActivity(intent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intentPackageName));
                this.context.startActivity(marketIntent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }
        } else if (url.startsWith("droidxantivirusweb:") || url.startsWith("vguardstart://") || url.startsWith("ahnlabv3mobileplus:") || url.startsWith("vguardcheck://") || url.startsWith("shinhan-sr") || url.startsWith("kakaolink") || url.startsWith("hdcardapp") || url.startsWith("mpocket") || url.startsWith("nhappcard") || url.startsWith("hanaansim") || url.startsWith("hanaskcard") || url.startsWith("lpayapp://")) {
            Intent intent = null;
            try {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    // an unparsable URL leaves intent null
                }
                Uri uri = Uri.parse(intent.getDataString());
                Intent direct = new Intent(Intent.ACTION_VIEW, uri);
                ((Activity) this.context).startActivity(direct);
                return true;
            } catch (ActivityNotFoundException e) {
                if (url.contains("vguard")) {
                    intentPackageName = "kr.co.shiftworks.vguardweb";
                } else if (url.contains("droidx")) {
                    intentPackageName = "net.nshc.droidxantivirus";
                } else if (url.contains("ahnlab")) {
                    intentPackageName = "com.ahnlab.v3mobileplus";
                } else if (url.contains("shinhan")) {
                    intentPackageName = "com.shcard.smartpay";
                } else if (url.contains("kakaolink")) {
                    intentPackageName = "com.kakao.talk";
                } else if (url.contains("hdcardapp")) {
                    intentPackageName = "com.hyundaicard.appcard";
                } else if (url.contains("nhappcard")) {
                    intentPackageName = "nh.smart.mobilecard";
                } else if (url.contains("hanaansim")) {
                    intentPackageName = "com.lik.visa3d";
                } else if (url.contains("hanaskcard")) {
                    intentPackageName = "com.hanaskcard.rocomo.potal";
                }
                Intent appDirect = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intentPackageName));
                ((Activity) this.context).startActivity(appDirect);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }
        } else if (url.startsWith("smartxpay-transfer://")) {
            view.stopLoading();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ((Activity) this.context).startActivity(intent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));
                ((Activity) this.context).startActivity(marketIntent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else if (url.startsWith("lguthepay://")) {
            view.stopLoading();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ((Activity) this.context).startActivity(intent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
                ((Activity) this.context).startActivity(marketIntent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else if (url.startsWith("ispmobile")) {
            view.stopLoading();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ((Activity) this.context).startActivity(intent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                ((Activity) this.context).startActivity(marketIntent);
                ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
                // an unparsable URL leaves intent null
            }
            if (intent == null) {
                return true;
            }
            try {
                this.context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                String urlScheme = uri.getScheme();
                switch (urlScheme) {
                    case "kb-acp":
                        marketIntent.setData(Uri.parse("market://details?id=com.kbcard.cxh.appcard"));
                        break;
                    case "hdcardappcardansimclick":
                        marketIntent.setData(Uri.parse("market://details?id=com.hyundaicard.appcard"));
                        break;
                    case "hanaansim":
                        marketIntent.setData(Uri.parse("market://details?id=com.ilk.visa3d"));
                        break;
                    case "mpocket.online.ansimclick":
                        marketIntent.setData(Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                        break;
                    case "droidxantivirusweb":
                        marketIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                        break;
                    case "shinhan-sr-ansimclick":
                        marketIntent.setData(Uri.parse("market://details?id=com.shcard.smartpay"));
                        break;
                    case "vguardcheck":
                        marketIntent.setData(Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                        break;
                    case "lottesmartpay":
                        marketIntent.setData(Uri.parse("market://details?id=com.lotte.lottesmartpay"));
                        break;
                    default:
                        if (url.startsWith("intent://")) {
                            try {
                                Intent exIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                String packagename = exIntent.getPackage();
                                Intent market = new Intent(Intent.ACTION_VIEW);
                                if (packagename != null) {
                                    market.setData(Uri.parse("market://search?q=" + packagename));
                                } else {
                                    Log.d("<ShopPay>", "Package name is empty");
                                }
                                marketIntent = market;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
                this.context.startActivity(marketIntent);
                return true;
            }
        }
    }

    // Splits an "intent:" URL into the target URI and the package name
    private String[] parseIntentUrl(String url, String type) {
        String scheme = "";
        String[] result = new String[2];
        String[] parts = url.split("#");
        String[] params = parts[1].split(";");
        String applicationId = "";
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("package=") && params[i].split("=").length > 1) {
                applicationId = params[i].split("=")[1];
            }
        }
        if (type.equals("card")) {
            for (int i = 0; i < params.length; i++) {
                if (params[i].startsWith("scheme=") && params[i].split("=").length > 1) {
                    scheme = params[i].split("=")[1];
                }
            }
            result[0] = parts[0].replace("intent", scheme);
        } else {
            result[0] = parts[0].replace("intent:", "");
        }
        result[1] = applicationId;
        return result;
    }

    /**
     * A null listener turns off error notification from handleLoadError.
     */
    public void setNetWorkErrorListener(NetworkErrorListener listener) {
        this.mWebviewErrorCallback = listener;
    }
}
