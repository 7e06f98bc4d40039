package jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obsavik.CJONmart.Config.MessageKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * CJONS_GATE_PLUGIN: a page's plugin call becomes a message to the plugin handler.
 */
public class PluginBridge {
    private Handler mHandler;

    public PluginBridge(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * The message's Bundle holds OM_MSG_ACTION, each key of the JSON object params as a string, and
     * OM_SCRIPT_CALLBACK_ID.
     */
    @JavascriptInterface
    public void callPlugin(String action, String params, String callbackId) {
        if (mHandler == null) {
            return;
        }
        Bundle container = new Bundle();
        Message message = new Message();
        try {
            container.putString(MessageKeys.OM_MSG_ACTION, action);
            putJsonStrings(container, params);
            container.putString("OM_SCRIPT_CALLBACK_ID", callbackId);
            message.setData(container);
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Puts each key of the JSON object json into the Bundle as a string
    static void putJsonStrings(Bundle bundle, String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> iter = object.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            bundle.putString(key, object.optString(key));
        }
    }
}
