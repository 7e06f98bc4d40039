/*
 * Hands a page's network request to a Handler: url, params and the script callback id go into one
 * Message's Bundle, and the handler given at construction does the work.
 */
package jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * CJONS_GATE_NETWORK: a page's network request becomes a message to the network handler.
 */
public class NetworkBridge {
    private Handler mHandler;

    public NetworkBridge(Context context, Handler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void request(String url, String params, String callbackId) {
        // With no handler nothing is sent.
        if (mHandler == null) {
            return;
        }
        Bundle container = new Bundle();
        Message message = new Message();
        container.putString("url", url);
        container.putString("params", params);
        container.putString("OM_SCRIPT_CALLBACK_ID", callbackId);
        message.setData(container);
        mHandler.sendMessage(message);
    }
}
