/*
 * Hosts a popup or chatbot web view inside the main web view activity. setType must come first,
 * because it inflates the layout, creates the web view and builds the plugin handler; setParam
 * then loads the URL, by GET or by a POST built from its query string. Closing goes through
 * remove, which asks for confirmation when the chatbot has no login and otherwise destroys the web
 * view and reports to the activity, along with the close URL. A back key runs the popup's back
 * script if one is set and closes otherwise, and load errors raise a reusable dialog offering main
 * or retry.
 */
package com.obsavik.CJONmart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.CJONmart.Config.AppLog;
import com.obsavik.CJONmart.Config.NetworkUtils;
import com.obsavik.CJONmart.Dialog.ConfirmDialog;
import com.obsavik.CJONmart.Dialog.NetworkErrorDialog;

import java.net.URLEncoder;

public class OmPopupWebViewController extends RelativeLayout {
    private Context            mContext;
    private PopupType mType;
    /**
     * Returned to the plugin handler with an empty result when a POPUP closes.
     */
    private String callbackId = "";
    /**
     * For CHATBOT, an empty value means nothing is loaded yet, so the next setParam loads its URL;
     * logging in clears it.
     */
    private String url = null;
    private CustomWebview webView;        // 팝업웹뷰
    private TextView titleView;         // 타이틀
    private RelativeLayout titleLayout = null;
    private TextView closeButton;         // 닫기버튼
    private PluginHandlerManager pluginHandlerManager;      // plugin handler manager
    private String closeUrl = null;                         // 팝업 닫을 때 본문에 회신해야하는 URL
    private boolean onlyPublishing = false;                 // 발행 전용 여부

    private NetworkErrorDialog networkErrorDialog;          // 네트워크 에러 다이얼로그

    private boolean chatbotLoggedIn = false;                // 챗봇에서 로그인성공 후 false -> true

    /**
     * Only set for POPUP; when non-empty, the back key runs this script instead of closing.
     */
    private String backKeyScript = null;

    public OmPopupWebViewController(Context context) {
        super(context);
        mContext = context;
    }

    public OmPopupWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OmPopupWebViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * CHATBOT always uses the chatbot layout, and other types pick the publishing or the popup
     * layout from onlyPublishing, so setOnlyPublishing must be called before setType.
     */
    private void initView() {
        removeAllViews();

        View view;
        LayoutInflater inflater;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layout = R.layout.view_popup_chatbot_webview;
        if( mType == PopupType.CHATBOT ) {
            layout = R.layout.view_popup_chatbot_webview;
        } else {
            if( onlyPublishing ) {
                layout = R.layout.activity_popup_publishing;
            } else {
                layout = R.layout.activity_popup_webview;
            }
        }

        // The layout is attached to this view, so the views found below are children of the
        // controller.
        view = inflater.inflate(layout, this, true);

        FrameLayout webContainer = view.findViewById(R.id.fl_web);
        // A new web view is created on every initView and added to the fl_web container of the
        // chosen layout.
        webView = new CustomWebview(mContext);
        webView.setNetWorkErrorListener(networkErrorListener);

        webContainer.addView(webView);

        // Only for POPUP: as soon as a page whose URL contains the fixed substring below starts
        // loading, the popup closes itself through remove.
        webView.setCallBackOnPageStarted(new CustomWebview.PageStartedCallback() {
            @Override
            public void onPageStarted(String url) {
                if( mType == PopupType.POPUP ) {
                    if( !TextUtils.isEmpty(url) ) {
                        if (url.contains("store.example/mo/main")) {
                            remove();
                        }
                    }
                }
            }
        });

        closeButton = view.findViewById(R.id.txtClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });

        // Only the popup layout has a title bar; in the other layouts titleLayout stays null,
        // which is why setTitle and setHeaderParam check for null.
        if( layout == R.layout.activity_popup_webview ) {
            titleView = view.findViewById(R.id.txtTitle);
            titleLayout = view.findViewById(R.id.layoutTitle);
        }

        // PLUGIN Handler 생성
        initPluginHandler();
    }

    /**
     * Must run after the web view exists, because the handler is built around it and its handlers
     * are set back into the web view. A target change from the plugin handler then leads to
     * loadPopupDetailPage.
     */
    private void initPluginHandler() {
        if( mType == PopupType.POPUP ) {
            // 팝업 웹뷰
            pluginHandlerManager = new PluginHandlerManager(mContext, webView, PluginHandlerManager.PluginHandlerType.POPPUP);
        } else {
            // 챗봇 웹뷰
            pluginHandlerManager = new PluginHandlerManager(mContext, webView, PluginHandlerManager.PluginHandlerType.CHATBOT);
        }

        webView.setParams(pluginHandlerManager.getHandler(), pluginHandlerManager.getNetworkHandler(), null, null);

        pluginHandlerManager.setTagetChangeCallback(targetChangeCallback);
    }

    /**
     * setParam호출 후 URL 및 Method 설정 완료되면 호출 됨
     * <p>
     * Method에 따라 GET/POST 실행 처리
     *
     * @param bPost
     */
    private void loadUrlOrPost(boolean bPost) {
        // For POST, the query is split off and used as the request body, and each value is
        // URL-encoded but its key is not. For example, x/p?a=1 2&b&c=d=e posts to x/p with the
        // body a=1+2&b=&c=d%3De. An empty URL with POST loads nothing.
        try {
            if (bPost) {
                if (!TextUtils.isEmpty(url)) {
                    int sepIdx = url.indexOf("?");
                    if (sepIdx >= 0) {
                        String baseUrl = url.substring(0, sepIdx);
                        String argument = url.substring(sepIdx + 1);
                        StringBuilder queryString = new StringBuilder();
                        if( !TextUtils.isEmpty(argument) ) {
                            String []arguments = argument.split("&");
                            String tmpString = "";
                            String []keyValue = null;
                            if (arguments != null && arguments.length > 0) {
                                for (int i = 0; i < arguments.length; i++) {
                                    tmpString = "";
                                    // A limit of 2 keeps any further '=' inside the value rather
                                    // than splitting it again.
                                    keyValue = arguments[i].split("=", 2);
                                    if( keyValue != null ) {
                                        if(keyValue.length == 1) {
                                            // key only
                                            tmpString = keyValue[0] + "=" + URLEncoder.encode("", "UTF-8");
                                        } else if( keyValue.length == 2 ) {
                                            // key, value
                                            tmpString = keyValue[0] + "=" + URLEncoder.encode(keyValue[1], "UTF-8");
                                        }

                                        // A separator is added only once the body already holds a
                                        // pair. Because split drops trailing empty strings, a
                                        // trailing & adds nothing.
                                        if (!TextUtils.isEmpty(queryString.toString())) {
                                            queryString.append("&");
                                        }

                                        queryString.append(tmpString);
                                    }
                                }
                            }
                        }

                        webView.postUrl(baseUrl, queryString.toString().getBytes());
                        AppLog.i("load post : " + baseUrl + "?" + queryString.toString());
                    } else {
                        // A URL with no '?' is posted to as is, with an empty body.
                        webView.postUrl(url, new byte[0]);
                    }
                }
            } else {
                // GET loads the stored URL unchanged.
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 팝업 닫고 콜백
     */
    private void closeAndNotify() {
        // Views are removed first. The plugin callback is sent only for POPUP, with an empty
        // result. Cache and history are then cleared and the web view destroyed before the
        // activity is told, with closeUrl.
        removeAllViews();

        // 회신
        if( mType == PopupType.POPUP ) {
            if( pluginHandlerManager != null ) {
                pluginHandlerManager.sendCallBack(callbackId, "");
            }
        }


        webView.clearCache(true);
        webView.clearHistory();
        // After destroy the web view cannot be used again; only another setType call creates a new
        // one.
        webView.destroy();

        ((OmMainWebviewActivity) mContext).onViewRemovedPopupWevView(mType, true, closeUrl);
    }

    /**
     * 팝업창 제거 알림 (회신 없음)
     */
    private void notifyViewRemoved() {
        ((OmMainWebviewActivity) mContext).onViewRemovedPopupWevView(mType, false, null);
    }

    /**
     * Main closes through remove, so a chatbot with no login still asks for confirmation, and
     * Retry reloads the current page. Both are posted to the web view's queue, so they run after
     * the click has been handled.
     */
    private OnClickListener networkDialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnMain:
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    });
                    break;
                case R.id.btnRetry:
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * The script's return value is ignored.
     */
    private void runBackKeyScript() {
        try {
            AppLog.i("Web Popup Call Back Key Script : " + backKeyScript);
            webView.evaluateJavascript(backKeyScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it; Yes closes and reports,
     * and No leaves the chatbot open.
     */
    private void showCloseConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, null, "챗봇창을 닫으시면 기존 채팅 내용이 초기화됩니다.챗봇창을 닫으시겠습니까?");
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch(view.getId()) {
                    case R.id.btnYes:
                        closeAndNotify();
                        break;
                    case R.id.btnNo:
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    /// PUBLIC
    public void callBackKeyEvent() {
        try {
            // A back script takes priority and leaves the popup open. Since only POPUP stores a
            // script, a chatbot always goes to remove.
            if( !TextUtils.isEmpty(backKeyScript) ) {
                runBackKeyScript();
                return;
            }

            remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PluginHandlerManager getPluginHandlerManager() {
        return pluginHandlerManager;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // The gallery pick is not forwarded to the plugin handlers.
            case GalleryFileSelectManager.REQUEST_CODE_GALLERY:
                break;
            default:
                // Every request code other than the gallery pick is passed to the plugin handler,
                // if one exists.
                if (pluginHandlerManager != null) {
                    pluginHandlerManager.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
    }

    public void loadPopupDetailPage(Bundle bundle) {
        ((OmMainWebviewActivity) mContext).loadPopupDetailPage(bundle);

        // After 1000 ms a CHATBOT is only reported to the activity as removed, without
        // confirmation or destroying its web view, while a POPUP closes through remove.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if( mType == PopupType.CHATBOT ) {
                    notifyViewRemoved();
                } else {
                    remove();
                }
            }
        }, 1000);
    }

    public void onPause() {
        // The web view is null until setType has run, so these lifecycle calls do nothing before
        // then.
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pluginHandlerManager != null) {
            pluginHandlerManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void remove() {
        // A chatbot without login needs confirmation; a logged-in chatbot or any POPUP closes
        // straight away.
        if( mType == PopupType.CHATBOT && !chatbotLoggedIn ) {
            showCloseConfirmDialog();
        } else {
            closeAndNotify();
        }
    }

    /**
     * 웹뷰 BackKey load 스크립트 설정
     *
     * @param backScript
     */
    public void setBackKeyScript(String backScript) {
        try {
            // Ignored unless the type is POPUP, so setType must come first. An empty or null
            // script brings back normal closing.
            if (mType != PopupType.POPUP) return;
            backKeyScript = backScript;

            AppLog.i("setBackKeyScript : " + backKeyScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChatbotLoginYn(boolean mChatbotLoginYn) {
        chatbotLoggedIn = mChatbotLoginYn;

        // Clearing url makes the next chatbot setParam count as a first load, so the page loads
        // again with the new URL.
        if( chatbotLoggedIn ) {
            url = null;
        }
    }

    /**
     * 팝업 닫을 때 회신 Plugin Param 설정
     *
     * @param url
     */
    public void setClosePopupPluginParam(String url) {
        try {
            // Only for POPUP. closeUrl is replaced only by a non-empty URL that passes
            // NetworkUtils.checkUrl; otherwise the previous value stays.
            if (mType != PopupType.POPUP) return;

            if (!TextUtils.isEmpty(url)) {
                // URL check
                if (NetworkUtils.checkUrl(url)) {
                    closeUrl = url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 상단 헤더 파라미터 설정
     *
     * @param show 상단 타이틀 Visible 여부
     * @param closeUrl 팝업 닫을 때 회신 URL
     */
    public void setHeaderParam(String show, String closeUrl) {
        try {
            if (mType != PopupType.POPUP) return;

            // "N" hides the title bar and leaves closeUrl as it was; any other show value, null
            // included, sets closeUrl directly, even to null and without the URL check.
            if (!TextUtils.isEmpty(show) && show.equals("N")) {
                if (titleLayout != null) {
                    titleLayout.setVisibility(View.GONE);
                }
            } else {
                this.closeUrl = closeUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 발행 전용 URL open 위한 flag 설정
     *
     * @param onlyPublishing true : 발행 전용 url, false : 일반
     */
    public void setOnlyPublishing(boolean onlyPublishing) {
        // Only takes effect on the layout if it is set before setType.
        this.onlyPublishing = onlyPublishing;
    }

    /**
     * 파라미터 설정
     * <p>
     * setType호출 후 바로 호출되어야 하므로 웹뷰에서 URL load 처리는 Method 설정 처리 완료 후 처리
     *
     * @param url
     * @param method
     */
    public void setParam(String url, String method, String callbackID) {
        // This is computed before this.url is overwritten. For example, a chatbot's first call,
        // with url null, loads the page, while a later call with a URL already held loads nothing.
        boolean initUrl = mType == PopupType.CHATBOT && TextUtils.isEmpty(this.url);

        this.callbackId = callbackID;
        this.url = url;

        boolean bPost = false;
        if (!TextUtils.isEmpty(method)) {
            // The method matters only for POPUP; a chatbot load is always a GET.
            if (method.equals("POST")) {
                bPost = true;
            }
        }

        if( mType == PopupType.CHATBOT && initUrl ) {
            webView.loadUrl(this.url);
        } else {
            if( mType == PopupType.POPUP ) {
                loadUrlOrPost(bPost);
            }
        }
    }

    /**
     * 제목 연결
     *
     * @param title
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 팝업 타입 설정(Popup/ChatbotWebview)
     * @param type
     */
    public void setType(PopupType type) {
        // Every call rebuilds the whole view, including a new web view and plugin handler.
        mType = type;

        initView();
    }

    /**
     * 네트워크 오류 처리
     */
    public void showNetworkConnectError() {
        // The dialog is created once and reused; the isShowing check keeps repeated errors from
        // showing it again on top of itself.
        if (networkErrorDialog == null) {
            networkErrorDialog = new NetworkErrorDialog(mContext, networkDialogClickListener);
        }

        if (networkErrorDialog.isShowing()) return;

        networkErrorDialog.setCancelable(false);
        networkErrorDialog.setCanceledOnTouchOutside(false);
        networkErrorDialog.show();
    }

    private CustomWebview.NetworkErrorListener networkErrorListener = new CustomWebview.NetworkErrorListener() {
        @Override
        public void onReceiveError(int errorCode, String description) {
            // Every error code and description leads to the same dialog.
            showNetworkConnectError();
        }
    };

    public interface TargetChangeCallback {
        void onTargetChange(Bundle data);
    }

    /**
     * Target changes from the plugin handler are routed into loadPopupDetailPage.
     */
    private TargetChangeCallback targetChangeCallback = new TargetChangeCallback() {
        @Override
        public void onTargetChange(Bundle data) {
            loadPopupDetailPage(data);
        }
    };

    public enum PopupType {
        POPUP,              // popup window
        CHATBOT             // chatbot window
    }
}
