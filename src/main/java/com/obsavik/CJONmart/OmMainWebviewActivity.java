/*
 * Launcher activity that hosts the main CustomWebview in layoutMain and stacks popup, chatbot and
 * SNS test views over it as children of the same FrameLayout. The page's plugin messages reach it
 * through PluginHandlerManager, which calls openPopupWebView. onViewRemovedPopupWevView closes or
 * hides a controller and can load a closeUrl in the main page. Back presses, pause, resume,
 * permission and activity results go to the visible controllers, found by walking the layout's
 * children. Because child order is stacking order, the last visible controller added is the one on
 * top.
 */
package com.obsavik.CJONmart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import analytics.GaConstants;

import io.ServerType;

import prefs.PrefManager;

/**
 * The launcher: the shop's main page in a CustomWebview, with popups, the chatbot and the SNS test
 * panel added over it.
 */
public class OmMainWebviewActivity extends BaseActivity {

    /**
     * Parent of the main web view and of every overlay; later children draw above earlier ones.
     */
    private FrameLayout mMainLayout;
    private PluginHandlerManager mPluginHandlerManager;
    private OmPopupWebViewController mPopupWebView = null;      // 팝업웹뷰
    private OmPopupWebViewController mChatbotWebView = null;    // 챗봇웹뷰 (상세 이동 시 숨겨두고 유지)
    private SnsTestView mSnsTestView = null;
    public GalleryFileSelectManager mGalleryFileSelectManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainLayout = findViewById(R.id.layoutMain);

        // The analytics managers are built in the app's onCreate, which runs before any activity
        // is created, so they exist here.
        CjTheMarketApp app = (CjTheMarketApp) getApplication();

        CustomWebview webView = new CustomWebview(this);
        // The plugin manager is made before setParams because the web view needs its two handlers.
        // Its MAIN type also sets the web view's mode.
        mPluginHandlerManager = new PluginHandlerManager(this, webView, PluginHandlerManager.PluginHandlerType.MAIN);
        webView.setParams(mPluginHandlerManager.getHandler(), mPluginHandlerManager.getNetworkHandler(), app.mGaManager.getTracker(), app.mGa4Manager.getAnalytics());
        mMainLayout.addView(webView);
        setWebview(webView);

        // Gallery results reach this manager through onActivityResult below.
        mGalleryFileSelectManager = new GalleryFileSelectManager(this);

        // Audio focus is held while a movie plays
        webView.setCallbackMoviePlay(new CustomWebview.MoviePlayCallback() {
            @Override
            public void onMoviePlay(boolean isPlay) {
                if (isPlay) {
                    requestAudioFocus();
                } else {
                    releaseAudioFocus();
                }
            }
        });

        sendGaPageView(GaConstants.GaPageTitle.MAIN, GaConstants.GaPageLabel.MAIN);

        // The server chosen in SettingActivity_Debug, PRD when none
        ServerType serverType = ServerType.getServerType(PrefManager.getInstance(this).getIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", ServerType.PRD.value()));
        // A null from getServerType, not only a missing preference, also ends on PRD.
        if (serverType == null) {
            serverType = ServerType.PRD;
        }
        webView.loadUrl(serverType.getUrl());
    }

    /**
     * Opens a popup, or the chatbot when type is "CHATBOT", over the main page. A kept chatbot is
     * shown again and only gets the new URL.
     */
    public void openPopupWebView(Bundle bundle) {
        try {
            // Any other type, including a missing one, opens a normal popup.
            boolean chatbot = "CHATBOT".equals(bundle.getString("type"));
            String callbackId = bundle.getString("OM_SCRIPT_CALLBACK_ID");

            // A kept chatbot is reused, so its page state survives. setParam takes the new url,
            // method and callback id, while title, header and onlyPublishing from this bundle are
            // not applied to it.
            if (chatbot && mChatbotWebView != null) {
                mChatbotWebView.setVisibility(View.VISIBLE);
                mChatbotWebView.setParam(bundle.getString("url"), bundle.getString("method"), callbackId);
                return;
            }

            OmPopupWebViewController controller = new OmPopupWebViewController(this);
            // Only the exact string Y turns publishing-only mode on.
            if ("Y".equals(bundle.getString("onlyPublishing"))) {
                controller.setOnlyPublishing(true);
            }
            controller.setType(chatbot ? OmPopupWebViewController.PopupType.CHATBOT : OmPopupWebViewController.PopupType.POPUP);
            controller.setParam(bundle.getString("url"), bundle.getString("method"), callbackId);
            controller.setTitle(bundle.getString("title"));
            controller.setHeaderParam(bundle.getString("showTitle"), bundle.getString("closeUrl"));

            if (chatbot) {
                // No old chatbot needs removing, because this branch is reached only when none is
                // kept.
                mChatbotWebView = controller;
            } else {
                // A new popup takes the place of an open one
                if (mPopupWebView != null) {
                    mMainLayout.removeView(mPopupWebView);
                }
                mPopupWebView = controller;
            }
            // Added last, so it sits above the main page and any earlier overlay and is the first
            // to get back presses.
            mMainLayout.addView(controller, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * closed: the controller is removed and forgotten. Not closed (a chatbot moving to a detail
     * page): it is hidden and kept. A closeUrl is loaded in the main page.
     */
    public void onViewRemovedPopupWevView(OmPopupWebViewController.PopupType type, boolean closed, String closeUrl) {
        try {
            // The controller is chosen by type alone and is not compared with the one that called.
            OmPopupWebViewController controller = type == OmPopupWebViewController.PopupType.CHATBOT ? mChatbotWebView : mPopupWebView;
            if (controller != null) {
                if (closed) {
                    mMainLayout.removeView(controller);
                    if (type == OmPopupWebViewController.PopupType.CHATBOT) {
                        mChatbotWebView = null;
                    } else {
                        mPopupWebView = null;
                    }
                } else {
                    // A hidden controller drops out of shownControllers, so it gets no back
                    // presses or lifecycle calls until shown again.
                    controller.setVisibility(View.GONE);
                }
            }

            // The closeUrl loads even when no controller was found.
            if (!TextUtils.isEmpty(closeUrl)) {
                getWebview().loadUrl(closeUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadPopupDetailPage(Bundle bundle) {
        // The popup's detail url replaces the page in the main web view.
        getWebview().loadUrl(bundle.getString("url"));
    }

    public void showSnsTestView() {
        // Only one test panel exists at a time; a second call while one is shown does nothing.
        if (mSnsTestView != null) {
            return;
        }
        mSnsTestView = new SnsTestView(this);
        // Given the main page's plugin manager rather than one of its own.
        mSnsTestView.setPluginHandlerManager(mPluginHandlerManager);
        mMainLayout.addView(mSnsTestView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeSnsTestView() {
        if (mSnsTestView != null) {
            mMainLayout.removeView(mSnsTestView);
            mSnsTestView = null;
        }
    }

    // The shown popup and chatbot in the order of the layout's children: the last one is on top
    private List<OmPopupWebViewController> shownControllers() {
        List<OmPopupWebViewController> shown = new ArrayList<>();
        // Children are read bottom to top; the main web view and the SNS panel are left out by the
        // type check.
        for (int i = 0; i < mMainLayout.getChildCount(); i++) {
            View child = mMainLayout.getChildAt(i);
            if (child instanceof OmPopupWebViewController && child.getVisibility() == View.VISIBLE) {
                shown.add((OmPopupWebViewController) child);
            }
        }
        return shown;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        List<OmPopupWebViewController> shown = shownControllers();
        if (!shown.isEmpty()) {
            // Only the top visible controller handles back. For example, with a popup and then a
            // chatbot both shown, the chatbot gets it.
            shown.get(shown.size() - 1).callBackKeyEvent();
        } else if (getWebview().canGoBack()) {
            getWebview().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only shown controllers are paused; a hidden chatbot gets neither pause nor resume.
        for (OmPopupWebViewController controller : shownControllers()) {
            controller.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OmPopupWebViewController controller : shownControllers()) {
            controller.onResume();
        }
        // An error while in the background left the page to be reloaded now
        if (getWebview().isReFresh()) {
            getWebview().reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every shown controller sees each result; none is filtered here by request code.
        for (OmPopupWebViewController controller : shownControllers()) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery manager checks its own request code, and every shown controller also sees
        // the same result.
        mGalleryFileSelectManager.onActivityResult(requestCode, resultCode, data);
        for (OmPopupWebViewController controller : shownControllers()) {
            controller.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        releaseApp();
        super.onDestroy();
    }
}
