package com.obsavik.CJONmart.Config;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * A device counts as a tablet when its screen layout size is large or bigger.
     */
    public static boolean CheckTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
