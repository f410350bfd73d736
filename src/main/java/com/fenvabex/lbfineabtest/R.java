package com.fenvabex.lbfineabtest;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int cloud_config_parms = 2132148226;
        private xml() {
        }
    }
    public static final class mipmap {
        public static int ic_launcher = 2131755012;

        public static int ic_launcher_round = 2131755013;

        private mipmap() {
        }
    }
    public static final class string {
        public static int app_name = 2131951743;

        private string() {
        }
    }
    public static final class drawable {
        public static int ic_launcher_background = 2131231309;

        public static int ic_launcher_foreground = 2131231310;

        private drawable() {
        }
    }
    public static final class color {
        public static int black = 2131099720;

        public static int purple_200 = 2131100578;

        public static int purple_500 = 2131100579;

        public static int purple_700 = 2131100580;

        public static int teal_200 = 2131100594;

        public static int teal_700 = 2131100595;

        public static int white = 2131100614;

        private color() {
        }
    }
}
