/*
 * Static helpers: one asks ConnectivityManager whether the active network is connected, and the
 * other checks a string for an http or https prefix.
 */
package com.obsavik.CJONmart.Config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

@SuppressWarnings("deprecation")
public class NetworkUtils {

    // Is the active network connected
    public static boolean getNetworkConnetingStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Is it an http(s) URL
    public static boolean checkUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
