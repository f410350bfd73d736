package com.fenvabex.lbfineabtest;

public final class R {

    public static final class drawable {
        public static final int ic_launcher_background = 2131231186;
        public static final int ic_launcher_foreground = 2131231187;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689476;
        public static final int ic_launcher_round = 2131689479;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int cloud_config_parms = 2132082689;

        private xml() {
        }
    }


    public static final class color {
        public static final int black = 2131099728;
        public static final int purple_200 = 2131099891;
        public static final int purple_500 = 2131099892;
        public static final int purple_700 = 2131099893;
        public static final int teal_200 = 2131099906;
        public static final int teal_700 = 2131099907;
        public static final int white = 2131099964;

        private color() {
        }
    }


    public static final class string {
        public static final int app_name = 2131886240;

        private string() {
        }
    }

    private R() {
    }
}
