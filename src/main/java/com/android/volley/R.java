package com.android.volley;

public final class R {
    private R() {
    }

    /**
     * Defines color values that can be used both in XML and Java code.
     */
    public static final class color {

        private color() {
        }

        public static final int solid_black = 2131099835;

        // For crop image
        public static final int photo_crop_dim_color = 2131099817;
        public static final int photo_crop_highlight_color = 2131099818;
    }

    /**
     * Defines strings
     */
    public static final class string {

        private string() {
        }

        public static final int generic_error = 2131755107;
        public static final int generic_server_down = 2131755108;
        public static final int generic_server_timeout = 2131755109;
        public static final int no_internet = 2131755142;
        public static final int no_network_connection = 2131755143;
        public static final int auth_failed = 2131755053;
        public static final int parsing_failed = 2131755144;
    }

    /**
     * Defines dimensions to be used in code
     */
    public final static class dimen {

        private dimen() {
        }

        public static final int photo_preview_size = 2131165427;

        // For image crop
        public static final int photo_crop_stroke_width = 2131165425;
        public static final int photo_crop_width = 2131165426;
    }
}
