/*
 * Robolectric tests for OmMainWebviewActivity's web view. They cover which server page it loads
 * and how it handles links, script dialogs, file choosers, load errors, and page and scroll
 * callbacks, along with how page scripts reach the plugin and network bridges. Static helpers
 * start activities, run the main looper, fake WebResourceRequest objects and errors, and count log
 * lines, and AppServicesTest reuses them. Work that the bridges and the activity post to the main
 * looper shows up only after idle(), so tests call it before checking started activities or
 * evaluated scripts. The network test runs a local HTTP server and polls for the script the app
 * evaluates.
 */
package com.obsavik.CJONmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.ServerType;
import jsbridge.NetworkBridge;
import jsbridge.PluginBridge;
import prefs.PrefManager;

/**
 * The main page's jobs, run as the app joins them (JOBS.md 1 to 4, 8, 14 and 16).
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebviewTest {

    /**
     * Counts the log lines under tag whose message contains text; every line logged so far in the
     * test counts, including those from earlier steps.
     */
    static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    static ShadowWebView web(WebView view) {
        return shadowOf(view);
    }

    static OmMainWebviewActivity start() {
        return Robolectric.buildActivity(OmMainWebviewActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted messages are handled before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A navigation request as WebView hands it to shouldOverrideUrlLoading or onReceivedError
    static WebResourceRequest request(String url) {
        // The proxy answers getUrl with the parsed URL, every boolean method (such as
        // isForMainFrame) with true, and any other method with null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? true : null);
    }

    static boolean navigate(WebView view, String url) {
        return web(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url));
    }

    static void receiveError(WebView view, int code) {
        // The error is always reported for the same main-page URL; only the code varies.
        web(view).getWebViewClient().onReceivedError(view, request("https://m.store.example/x"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "error";
            }
        });
    }

    // A page's plugin call through the bridge registered on the web view
    static void plugin(WebView view, String action, String params, String callbackId) {
        ((PluginBridge) web(view).getJavascriptInterface("CJONS_GATE_PLUGIN")).callPlugin(action, params, callbackId);
        // callPlugin only sends a message, so the looper has to run before its effect can be seen.
        idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search of the view tree, root included, that returns the first view of the
        // given type or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog clickInLatestDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is returned so that callers can check whether the click dismissed it.
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }

    // Job 1
    @Test
    public void startOpensSavedServerPageAndRegistersBridges() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).create();
        // After create alone, a GA screen view is logged once but no Firebase screen_view; that
        // one comes with resume.
        assertEquals(1, logs("GAv4", "screenview"));
        assertEquals(0, logs("FA", "screen_view"));

        controller.start().resume().pause().resume();
        // Two resumes still give only one Firebase screen_view.
        assertEquals(1, logs("FA", "screen_view"));

        ShadowWebView web = web(controller.get().getWebview());
        // With no saved server option, the PRD page loads.
        assertEquals("https://m.store.example/mo/main", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("CJONS_GATE_PLUGIN"));
        assertNotNull(web.getJavascriptInterface("CJONS_GATE_NETWORK"));
        assertNotNull(web.getJavascriptInterface("AndroidInterface"));
        // Plain-HTTP scripts on an HTTPS page are blocked
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, controller.get().getWebview().getSettings().getMixedContentMode());

        // Committing the DEV value (0) as the server option makes the next activity load the DEV
        // page.
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setCommitIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", ServerType.DEV.value());
        assertEquals(ServerType.DEV.getUrl(), web(start().getWebview()).getLastLoadedUrl());
    }

    // Job 2
    @Test
    public void linksInThePage() {
        OmMainWebviewActivity activity = start();
        WebView view = activity.getWebview();
        ShadowActivity shadow = shadowOf(activity);

        // A video link is taken by the app (true) and opened as ACTION_VIEW; the start shows only
        // after idle runs.
        assertTrue(navigate(view, "https://www.youtube.com/watch?v=1"));
        idle();
        Intent out = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.youtube.com/watch?v=1", out.getDataString());

        assertTrue(navigate(view, "https://www.store.example/goods/1"));
        // A link on the www host is rewritten to the m host and loaded in the same web view.
        assertEquals("https://m.store.example/goods/1", web(view).getLastLoadedUrl());

        assertTrue(navigate(view, "cjonmart://tutorial"));
        // The app's own scheme is consumed and opens no activity.
        assertNull(shadow.getNextStartedActivity());

        // A link already on the m host returns false, which leaves the web view to load it, so the
        // shadow records no new load.
        assertFalse(navigate(view, "https://m.store.example/goods/2"));
        assertEquals("https://m.store.example/goods/1", web(view).getLastLoadedUrl());

        String card = "intent://pay#Intent;scheme=kb-acp;package=com.kbcard.cxh.appcard;end";
        assertTrue(navigate(view, card));
        // An intent URI that names a scheme is started with its data rebuilt as that scheme
        // followed by ://pay.
        assertEquals("kb-acp://pay", shadow.getNextStartedActivity().getDataString());

        String kakao = "intent://send#Intent;scheme=kakaolink;action=com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY;"
                + "S.browser_fallback_url=https%3A%2F%2Fm.store.example%2Fkakao;end";
        assertTrue(navigate(view, kakao));
        // A link with an action and a browser_fallback_url starts no activity, and its URL-decoded
        // fallback loads in the web view.
        assertEquals("https://m.store.example/kakao", web(view).getLastLoadedUrl());

        // A component or selector that the link names is not started, and only a web fallback loads
        assertTrue(navigate(view, kakao.replace("send#Intent;", "send#Intent;component=com.obsavik.CJONmart/.Setting.SettingActivity_Debug;")
                .replace("kakao;end", "kakao2;end")));
        assertNull(shadow.getNextStartedActivity());
        assertEquals("https://m.store.example/kakao2", web(view).getLastLoadedUrl());
        // A fallback that is not a web URL is not loaded, so the last loaded URL stays the
        // previous fallback.
        navigate(view, kakao.replace("https%3A%2F%2Fm.store.example%2Fkakao", "market%3A%2F%2Fdetails%3Fid%3Dcom.kakao.talk"));
        assertEquals("https://m.store.example/kakao2", web(view).getLastLoadedUrl());
    }

    // Job 2: a payment app that is missing sends the user to its store page
    @Test
    public void missingPaymentAppGoesToItsStorePage() {
        OmMainWebviewActivity activity = start();
        // With checkActivities on, starting an intent that no activity resolves fails, and only
        // the two store-page intents registered below resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String market : new String[]{"market://details?id=com.kbcard.cxh.appcard", "market://details?id=com.other.pay"}) {
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "store";
            store.activityInfo.name = "Store";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
        }

        assertTrue(navigate(activity.getWebview(), "intent://pay#Intent;scheme=kb-acp;end"));
        // The link gives no package, yet the store page opened names the payment app's package for
        // this scheme.
        assertEquals("market://details?id=com.kbcard.cxh.appcard", shadowOf(activity).getNextStartedActivity().getDataString());

        // An unknown scheme goes to the store page of the intent's package
        assertTrue(navigate(activity.getWebview(), "intent://pay#Intent;scheme=otherpay;package=com.other.pay;end"));
        assertEquals("market://details?id=com.other.pay", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Job 3
    @Test
    public void pageAlertAndConfirmShowTheAppsDialogs() {
        OmMainWebviewActivity activity = start();
        WebView view = activity.getWebview();
        List<Boolean> results = new ArrayList<>();

        // Each JsResult's listener records its result in results.
        JsResult alert = new JsResult(r -> results.add(r.getResult()));
        assertTrue(web(view).getWebChromeClient().onJsAlert(view, "", "hello", alert));
        assertEquals("hello", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        assertFalse(clickInLatestDialog(R.id.btnYes).isShowing());

        web(view).getWebChromeClient().onJsConfirm(view, "", "sure?", new JsResult(r -> results.add(r.getResult())));
        assertEquals("확인", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnYes)).getText().toString());
        clickInLatestDialog(R.id.btnYes);
        // The alert's OK and the first confirm's OK each record true.
        assertEquals(List.of(true, true), results);

        JsResult confirm = new JsResult(r -> results.add(r.getResult()));
        web(view).getWebChromeClient().onJsConfirm(view, "", "sure?", confirm);
        assertEquals("취소", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnNo)).getText().toString());
        clickInLatestDialog(R.id.btnNo);
        // The cancel button cancels the JsResult instead of confirming it.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    // Job 4
    @Test
    public void fileUploadHandsThePickedImageToThePage() {
        OmMainWebviewActivity activity = start();
        WebView view = activity.getWebview();
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        Uri image = Uri.parse("content://media/images/1");

        // Even with null chooser params, an image picker is started for result with request code
        // 2005.
        assertTrue(web(view).getWebChromeClient().onShowFileChooser(view, callback, null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2005, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // RESULT_OK with a data URI passes a one-element array to the page's callback.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        web(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        // A cancelled pick still answers the callback, with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, picked.size());
        assertArrayEquals(new Uri[]{image}, picked.get(0));
        assertNull(picked.get(1));
    }

    // Job 5: an error while the app is in the background reloads the page on the next resume
    @Test
    public void loadErrorInBackgroundReloadsOnResume() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).setup();
        WebView view = controller.get().getWebview();

        receiveError(view, WebViewClient.ERROR_HOST_LOOKUP);
        // An error while in the foreground, followed by pause and resume without stop, must not
        // reload.
        controller.pause().resume();
        assertEquals(0, web(view).getReloadInvocations());

        controller.pause().stop();
        receiveError(view, WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(0, web(view).getReloadInvocations());
        controller.restart().resume();
        // An error that arrives after stop must reload the page once on resume, with no error
        // dialog.
        assertEquals(1, web(view).getReloadInvocations());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 8
    @Test
    public void snsTestPanelShowsOverThePageAndCloses() {
        OmMainWebviewActivity activity = start();
        View main = activity.findViewById(R.id.layoutMain);

        activity.showSnsTestView();
        // The panel is added inside layoutMain and is found here by searching its views.
        SnsTestView panel = find(main, SnsTestView.class);
        assertNotNull(panel);
        assertEquals("Kakao Login", ((TextView) panel.findViewById(R.id.kakaoLogin)).getText().toString());

        panel.findViewById(R.id.btnClose).performClick();
        // Close removes the panel from the view tree.
        assertNull(find(main, SnsTestView.class));
    }

    // Job 14
    @Test
    public void bridgesReachThePluginHandlerAndTheServer() throws Exception {
        OmMainWebviewActivity activity = start();
        WebView view = activity.getWebview();

        plugin(view, "OK_COMMON.goOutLink", "{\"url\":\"https://ext.example/a\"}", "cb0");
        assertEquals("https://ext.example/a", shadowOf(activity).getNextStartedActivity().getDataString());

        // Port 0 lets the system pick a free port; the handler echoes the request body after "got
        // " and answers 500 for /fail.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetworkBridge bridge = (NetworkBridge) web(view).getJavascriptInterface("CJONS_GATE_NETWORK");

            bridge.request(base + "/api", "a=1&b=\"2\"", "onData");
            // The answer reaches the callback as a quoted string literal with inner quotes
            // escaped, so the body a=1&b="2" gives onData("got a=1&b=\"2\"").
            assertEquals("onData(\"got a=1&b=\\\"2\\\"\")", awaitScript(view));

            // A failed request answers the page with an empty result
            bridge.request(base + "/fail", "a=1", "onFail");
            assertEquals("onFail(\"\")", awaitScript(view));
        } finally {
            // stop(0) shuts the server down at once, even when an assertion fails.
            server.stop(0);
        }
    }

    private static String awaitScript(WebView view) throws InterruptedException {
        // The answer arrives asynchronously, so this polls up to 100 rounds of idle and a 50 ms
        // sleep, about 5 seconds, until the evaluated script differs from the one before; on
        // timeout it returns the old script, and the caller's assertion fails.
        String before = web(view).getLastEvaluatedJavascript();
        for (int i = 0; i < 100; i++) {
            idle();
            String script = web(view).getLastEvaluatedJavascript();
            if (script != null && !script.equals(before)) {
                return script;
            }
            Thread.sleep(50);
        }
        return before;
    }

    // Job 16
    @Test
    public void webViewCallbacks() {
        OmMainWebviewActivity activity = start();
        CustomWebview view = (CustomWebview) activity.getWebview();
        WebViewClient client = web(view).getWebViewClient();
        List<String> seen = new ArrayList<>();
        // Callbacks set after start see only the events that follow.
        view.setCallBackOnPageFinished(() -> seen.add("finished"));
        view.setCallBackOnPageStarted(url -> seen.add("started " + url));
        view.setOnScrollChangedCallback((l, t, oldl, oldt) -> seen.add("scroll " + t));

        client.onPageFinished(view, "https://m.store.example/a");
        view.callPullToRefresh(true);
        assertEquals(1, web(view).getReloadInvocations());
        // A touch down after pull-to-refresh is consumed (true).
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        client.onPageFinished(view, "https://m.store.example/a");
        // The next page finish clears the pull-to-refresh flag.
        assertFalse(view.getFlagPullToRefresh());

        client.onPageFinished(view, "https://cdn.example/movie.mp4");
        // A finished URL ending in .mp4 sets the movie flag, and any other URL clears it.
        assertTrue(view.getMoviePlay());
        client.onPageFinished(view, "https://m.store.example/b");
        assertFalse(view.getMoviePlay());

        view.scrollTo(0, 40);
        client.onPageStarted(view, "https://m.store.example/c", null);
        // onPageStarted stores the URL in the static startUrl, which outlives this activity.
        assertEquals("https://m.store.example/c", CustomWebview.startUrl);

        // onPageFinished ran four times, but "finished" appears only once, so the callback is
        // expected to fire a single time; the scroll callback reports the new top of 40.
        assertEquals(List.of("finished", "scroll 40", "started https://m.store.example/c"), seen);
    }
}
