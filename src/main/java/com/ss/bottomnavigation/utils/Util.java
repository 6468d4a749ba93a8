package com.ss.bottomnavigation.utils;

import android.content.res.Resources;

public class Util {

    /**
     * Converts dp to whole pixels with the display's density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
