package com.obsavik.CJONmart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.obsavik.CJONmart.Config.AppLog;
import com.obsavik.CJONmart.Config.MessageKeys;
import com.obsavik.CJONmart.Extends.Network.NetworkManager;

import org.json.JSONObject;

/**
 * Handles the plugin and network messages of one web view (the main page, a popup or the chatbot)
 * and answers the page through its callback id.
 */
public class PluginHandlerManager {

    public enum PluginHandlerType {
        MAIN,
        POPPUP,
        CHATBOT
    }

    private Context mContext;
    private CustomWebview mWebView;
    private OmPopupWebViewController.TargetChangeCallback mTargetChangeCallback = null;

    public PluginHandlerManager(Context context, CustomWebview webView, PluginHandlerType type) {
        mContext = context;
        mWebView = webView;
        // Only the main web view records startUrl and reports movies
        mWebView.setMode(type);
    }

    public void setTagetChangeCallback(OmPopupWebViewController.TargetChangeCallback callback) {
        mTargetChangeCallback = callback;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // While the app is in the background the message is kept, not handled. The handler
                // recycles msg after this call, so a copy is kept.
                CjTheMarketApp app = CjTheMarketApp.getInstance();
                if (app != null && app.getAppStatus() == CjTheMarketApp.AppStatus.BACKGROUND) {
                    app.messageQueueBufferAdd(Message.obtain(msg));
                    return;
                }

                Bundle data = msg.getData();
                String action = data.getString(MessageKeys.OM_MSG_ACTION);
                AppLog.i("plugin : " + action);

                if ("OK_COMMON.goOutLink".equals(action)) {
                    // Opens the link outside the app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
                    mContext.startActivity(intent);
                } else if ("OK_COMMON.openPopup".equals(action)) {
                    ((OmMainWebviewActivity) mContext).openPopupWebView(data);
                } else if ("OK_COMMON.changeTarget".equals(action)) {
                    if (mTargetChangeCallback != null) {
                        mTargetChangeCallback.onTargetChange(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Handler mNetworkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            final String callbackId = data.getString("OM_SCRIPT_CALLBACK_ID");
            NetworkManager.getInstance().request(data.getString("url"), data.getString("params"), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    sendCallBack(mWebView, callbackId, result);
                }
            });
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getNetworkHandler() {
        return mNetworkHandler;
    }

    /**
     * Runs a popup's close callback in the main web view, whose page opened the popup and gave the
     * id.
     */
    public void sendCallBack(String callbackId, String result) {
        sendCallBack(((BaseActivity) mContext).getWebview(), callbackId, result);
    }

    /**
     * Runs callbackId(result) in webView, with result as a JavaScript string. A network answer goes
     * to this manager's own web view.
     */
    private void sendCallBack(CustomWebview webView, String callbackId, String result) {
        try {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            String script = callbackId + "(" + JSONObject.quote(result) + ")";
            AppLog.i("sendCallBack : " + script);
            webView.evaluateJavascript(script, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // No plugin here waits for an activity result or a permission
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.i("onActivityResult : " + requestCode + " / " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.i("onRequestPermissionsResult : " + requestCode);
    }
}
