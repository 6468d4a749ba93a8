/*
 * Builds FrameLayout parameters for a tab item's icon and label, with spacing chosen by an integer
 * type. Only types 0 and 1 are handled, and any other value makes both methods return null.
 */
package com.ss.bottomnavigation.utils;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * This class is used to get icon and text layout params that are defined by different
 * BottomNavigation type
 */
public class LayoutParamsHelper {

    public static FrameLayout.LayoutParams getTabItemIconLayoutParams(int bottomNavigationType) {

        // The icon is a 24 dp square, converted through Util.dpToPx, and the text margins below
        // reuse this 24.
        int iconSize = Util.dpToPx(24);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Type 0 places the icon 16 dp from the top and type 1 places it 8 dp from the top.
        switch (bottomNavigationType) {
            case 0:
                layoutParams.topMargin = Util.dpToPx(16);
                return layoutParams;
            case 1:
                layoutParams.topMargin = Util.dpToPx(8);
                return layoutParams;
            default:
                return null;
        }
    }

    public static FrameLayout.LayoutParams getTabItemTextLayoutParams(int bottomNavigationType) {

        // The label spans the full width and is inset by 12 dp on each side.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        switch (bottomNavigationType) {
            case 0:
                layoutParams.bottomMargin = Util.dpToPx(0);
                layoutParams.rightMargin = Util.dpToPx(12);
                layoutParams.leftMargin = Util.dpToPx(12);
                // The top margin is the 24 dp icon size plus a 6 dp gap, so 30 dp; type 1 uses 32
                // dp.
                layoutParams.topMargin = Util.dpToPx(24) + Util.dpToPx(6);
                return layoutParams;
            case 1:
                layoutParams.bottomMargin = Util.dpToPx(0);
                layoutParams.rightMargin = Util.dpToPx(12);
                layoutParams.leftMargin = Util.dpToPx(12);
                layoutParams.topMargin = Util.dpToPx(24) + Util.dpToPx(8);
                return layoutParams;
            default:
                return null;
        }
    }

}
