/*
 * Drives popups and the chatbot through the main page's OK_COMMON.openPopup plugin call and checks
 * what the user would see. Each test starts the activity with start(), opens a popup through the
 * open helper, and then finds the controller again under layoutMain. The assertions cover the URLs
 * loaded in the main and popup web views, the callbacks run on the main page, the title bar, the
 * order in which Back is handled, the delayed close after changeTarget, the reuse of a hidden
 * chatbot, and the network error dialog. A null result from popup() is how every test confirms
 * that a popup has gone.
 */
package com.obsavik.CJONmart;

import static com.obsavik.CJONmart.MainWebviewTest.clickInLatestDialog;
import static com.obsavik.CJONmart.MainWebviewTest.find;
import static com.obsavik.CJONmart.MainWebviewTest.logs;
import static com.obsavik.CJONmart.MainWebviewTest.plugin;
import static com.obsavik.CJONmart.MainWebviewTest.receiveError;
import static com.obsavik.CJONmart.MainWebviewTest.request;
import static com.obsavik.CJONmart.MainWebviewTest.start;
import static com.obsavik.CJONmart.MainWebviewTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Popups and the chatbot opened by a page's OK_COMMON.openPopup plugin call (JOBS.md 5 to 7).
 */
@RunWith(RobolectricTestRunner.class)
public class PopupWebViewTest {
    /**
     * Built fresh for each test by start(); mainWeb is its main web view, which receives the
     * plugin calls and whose loads and scripts the asserts read.
     */
    private OmMainWebviewActivity activity;
    private WebView mainWeb;

    @Before
    public void setUp() {
        activity = start();
        mainWeb = activity.getWebview();
    }

    /**
     * Sends the call with callback name "cb1", which the close test expects back as cb1(""), and
     * returns whatever popup() then finds.
     */
    private OmPopupWebViewController open(String params) {
        plugin(mainWeb, "OK_COMMON.openPopup", params, "cb1");
        return popup();
    }

    /**
     * Searches the main layout for a controller; the tests rely on this returning null once the
     * popup has closed.
     */
    private OmPopupWebViewController popup() {
        return find(activity.findViewById(R.id.layoutMain), OmPopupWebViewController.class);
    }

    /**
     * The popup's own web view inside the controller, separate from mainWeb.
     */
    private static CustomWebview popupWeb(OmPopupWebViewController controller) {
        return find(controller, CustomWebview.class);
    }

    // Job 6
    @Test
    public void popupOpensOverThePageAndClosesWithCallback() {
        // The logged POST URL shows the query re-encoded: the space in "x y" becomes "+", the bare
        // "c" becomes "c=", and the "=" inside d's value becomes %3D.
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/popup?a=x y&c&d=YWI=\",\"method\":\"POST\","
                + "\"title\":\"이벤트\",\"showTitle\":\"Y\",\"closeUrl\":\"https://m.store.example/closed\"}");
        assertNotNull(controller);
        // Exactly one matching log entry under the CJONmart tag is expected.
        assertEquals(1, logs("CJONmart", "load post : https://m.store.example/popup?a=x+y&c=&d=YWI%3D"));
        assertEquals("이벤트", ((TextView) controller.findViewById(R.id.txtTitle)).getText().toString());

        // The close callback answers the main page, which opened the popup
        controller.findViewById(R.id.txtClose).performClick();
        // Closing runs the callback on the main page with an empty string argument, then loads
        // closeUrl there.
        assertEquals("cb1(\"\")", web(mainWeb).getLastEvaluatedJavascript());
        assertEquals("https://m.store.example/closed", web(mainWeb).getLastLoadedUrl());
        assertNull(popup());
    }

    // Job 6: GET loads the URL; "N" hides the title and keeps no close URL
    @Test
    public void popupGetWithHiddenTitle() {
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/notice\",\"method\":\"GET\",\"showTitle\":\"N\","
                + "\"closeUrl\":\"https://m.store.example/closed\"}");
        // GET loads the URL directly into the popup's web view.
        assertEquals("https://m.store.example/notice", web(popupWeb(controller)).getLastLoadedUrl());
        assertEquals(View.GONE, controller.findViewById(R.id.layoutTitle).getVisibility());

        controller.findViewById(R.id.txtClose).performClick();
        assertNull(popup());
        // With showTitle "N" the close URL is not kept, so the main page's last load is still its
        // start page, not the closed URL.
        assertEquals("https://m.store.example/mo/main", web(mainWeb).getLastLoadedUrl());
    }

    // Job 6: a page only for publishing has no title bar; a popup's page does not become startUrl,
    // and one that starts loading the main page closes the popup
    @Test
    public void publishingPopupAndItsPages() {
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/pub\",\"onlyPublishing\":\"Y\",\"closeUrl\":\"https://m.store.example/closed\"}");
        // With onlyPublishing "Y", the inflated layout has no title bar but still has a close
        // button.
        assertNull(controller.findViewById(R.id.layoutTitle));
        assertNotNull(controller.findViewById(R.id.txtClose));

        CustomWebview web = popupWeb(controller);
        // The main page first starts mo/main so that startUrl is set; the popup's later page
        // events must leave it unchanged.
        web(mainWeb).getWebViewClient().onPageStarted(mainWeb, "https://m.store.example/mo/main", null);
        web(web).getWebViewClient().onPageStarted(web, "https://m.store.example/pub", null);
        // A page finishing with an .mp4 URL in the popup does not turn on movie play.
        web(web).getWebViewClient().onPageFinished(web, "https://m.store.example/pub.mp4");
        assertEquals("https://m.store.example/mo/main", CustomWebview.startUrl);
        assertFalse(web.getMoviePlay());
        assertSame(controller, popup());

        // A popup page that starts loading the main page path, here on another host, closes the
        // popup and sends the main page to closeUrl.
        web(web).getWebViewClient().onPageStarted(web, "https://dev-m.store.example/mo/main", null);
        assertNull(popup());
        assertEquals("https://m.store.example/closed", web(mainWeb).getLastLoadedUrl());
    }

    // Job 6: Back goes to the chatbot over the popup, then runs a set back-key script, else closes
    // the popup, else leaves the app
    @Test
    public void backKey() {
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/p\"}");
        // A chatbot opened over the plain popup takes the first Back, which asks for confirmation;
        // Yes removes only the chatbot.
        plugin(mainWeb, "OK_COMMON.openPopup", "{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat\"}", "");
        activity.onBackPressed();
        clickInLatestDialog(R.id.btnYes);
        assertSame(controller, popup());

        // A set back-key script is evaluated in the popup instead of closing it.
        controller.setBackKeyScript("history.back()");
        activity.onBackPressed();
        assertEquals("history.back()", web(popupWeb(controller)).getLastEvaluatedJavascript());
        assertSame(controller, popup());

        // An empty script counts as none, so Back closes the popup while the activity keeps
        // running.
        controller.setBackKeyScript("");
        activity.onBackPressed();
        assertNull(popup());
        assertFalse(activity.isFinishing());

        // With no popup left, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Job 6
    @Test
    public void changeTargetLoadsInTheMainPageThenClosesThePopup() {
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/p\"}");
        // changeTarget loads the URL in the main page at once, but the popup closes only after a
        // delay; idling the looper for 1 s lets that close run.
        plugin(popupWeb(controller), "OK_COMMON.changeTarget", "{\"url\":\"https://m.store.example/detail\"}", "");
        assertEquals("https://m.store.example/detail", web(mainWeb).getLastLoadedUrl());
        assertSame(controller, popup());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(popup());
    }

    // Job 7
    @Test
    public void chatbotAsksBeforeClosingAndKeepsItsUrl() {
        // A chatbot has no title bar and loads its own URL.
        OmPopupWebViewController chatbot = open("{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat1\"}");
        CustomWebview web = popupWeb(chatbot);
        assertEquals("https://m.store.example/chat1", web(web).getLastLoadedUrl());
        assertNull(chatbot.findViewById(R.id.layoutTitle));

        chatbot.findViewById(R.id.txtClose).performClick();
        // Answering No in the close confirmation keeps the chatbot.
        clickInLatestDialog(R.id.btnNo);
        assertSame(chatbot, popup());

        // Opening again while the chatbot exists reuses the same web view: without login it keeps
        // chat1, and after setChatbotLoginYn(true) it loads chat3.
        open("{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat2\"}");
        assertEquals("https://m.store.example/chat1", web(web).getLastLoadedUrl());
        chatbot.setChatbotLoginYn(true);
        open("{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat3\"}");
        assertEquals("https://m.store.example/chat3", web(web).getLastLoadedUrl());

        chatbot.setChatbotLoginYn(false);
        chatbot.findViewById(R.id.txtClose).performClick();
        // Yes in the confirmation removes the chatbot.
        clickInLatestDialog(R.id.btnYes);
        assertNull(popup());
    }

    // Job 7: a chatbot moving to a detail page is hidden and kept, and shown again on the next opening
    @Test
    public void chatbotChangeTargetHidesAndKeepsIt() {
        OmPopupWebViewController chatbot = open("{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat1\"}");
        plugin(popupWeb(chatbot), "OK_COMMON.changeTarget", "{\"url\":\"https://m.store.example/detail\"}", "");
        // Lets the delayed step after changeTarget run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://m.store.example/detail", web(mainWeb).getLastLoadedUrl());
        // The chatbot is hidden, not removed, and no confirmation dialog appears.
        assertEquals(View.GONE, chatbot.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A hidden chatbot does not take Back: the main page has no history, so the app finishes
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The next chatbot opening returns the same controller, makes it visible, and leaves its
        // page at chat1.
        assertSame(chatbot, open("{\"type\":\"CHATBOT\",\"url\":\"https://m.store.example/chat2\"}"));
        assertEquals(View.VISIBLE, chatbot.getVisibility());
        assertEquals("https://m.store.example/chat1", web(popupWeb(chatbot)).getLastLoadedUrl());
    }

    // Job 5
    @Test
    public void loadErrorInPopupShowsNetworkErrorDialog() {
        OmPopupWebViewController controller = open("{\"url\":\"https://m.store.example/p\"}");
        CustomWebview web = popupWeb(controller);

        // While a network is available, a timeout shows no dialog.
        receiveError(web, WebViewClient.ERROR_TIMEOUT);
        assertNull(ShadowDialog.getLatestDialog());

        // A 404 for the popup's own URL does show the network error dialog; Retry reloads once
        // after the looper idles.
        web(web).getWebViewClient().onReceivedHttpError(web, request("https://m.store.example/p"),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInLatestDialog(R.id.btnRetry);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(web).getReloadInvocations());

        // With no active network, the same timeout now shows the dialog, and its Main button
        // closes the popup.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receiveError(web, WebViewClient.ERROR_TIMEOUT);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInLatestDialog(R.id.btnMain);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
    }
}
