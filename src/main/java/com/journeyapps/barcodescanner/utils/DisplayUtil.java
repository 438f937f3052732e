/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.journeyapps.barcodescanner.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
