package com.ss.bottomnavigation;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int mode=0x7f0100e7;
        public static final int tab_icon=0x7f0101aa;
        public static final int tab_text=0x7f0101ab;
        public static final int tab_text_color=0x7f0101ac;
        public static final int unselected_tab_icon=0x7f0101ae;
        public static final int unselected_tab_text_color=0x7f0101ad;
    }
    public static final class color {
        private color() {}

        public static final int default_text_color=0x7f0d001d;
    }
    public static final class dimen {
        private dimen() {}

        public static final int bottom_navigation_min_width=0x7f090059;
        public static final int tab_item_icon_size=0x7f0900b2;
        public static final int tab_item_text_size=0x7f0900b3;
    }
    public static final class drawable {
        private drawable() {}

        public static final int tab_forground=0x7f0200b3;
    }
    public static final class id {
        private id() {}

        public static final int phone=0x7f0e0046;
        public static final int tablet=0x7f0e0047;
    }
    public static final class string {
        private string() {}

        public static final int app_name=0x7f080033;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] BottomNavigation = { 0x7f0100e7 };
        public static final int BottomNavigation_mode = 0;
        public static final int[] TabItem = { 0x01010002, 0x010100f2, 0x0101014f, 0x7f0101aa, 0x7f0101ab, 0x7f0101ac, 0x7f0101ad, 0x7f0101ae };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#icon}
         * attribute's value can be found in the {@link #TabItem} array.
         *
         * @attr name android:icon
         */
        public static final int TabItem_android_icon = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#layout}
         * attribute's value can be found in the {@link #TabItem} array.
         *
         * @attr name android:layout
         */
        public static final int TabItem_android_layout = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#text}
         * attribute's value can be found in the {@link #TabItem} array.
         *
         * @attr name android:text
         */
        public static final int TabItem_android_text = 2;
        public static final int TabItem_tab_icon = 3;
        public static final int TabItem_tab_text = 4;
        public static final int TabItem_tab_text_color = 5;
        public static final int TabItem_unselected_tab_icon = 7;
        public static final int TabItem_unselected_tab_text_color = 6;
    }
}
