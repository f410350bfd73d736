package com.fenvabex.finebehavior;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int finebehavior_network_security_config = 0x7f160004;

        private xml() {
        }
    }



    public static final class string {
        public static int new_rate_dialog_close_button_text = 0x7f130269;

        public static int new_rate_dialog_message1 = 0x7f13026a;

        public static int new_rate_dialog_rate_button_text = 0x7f13026b;

        public static int new_rate_dialog_rate_toast = 0x7f13026c;

        public static int ok_button_text = 0x7f13027f;

        public static int purchase_fail_msg = 0x7f1302b4;

        public static int purchase_fail_title = 0x7f1302b5;

        public static int purchase_owned_msg = 0x7f1302b6;

        public static int purchase_success_title = 0x7f1302b7;

        public static int rate_dialog_close_button_text = 0x7f1302ba;

        public static int rate_dialog_feedback_button_text = 0x7f1302bb;

        public static int rate_dialog_message = 0x7f1302bd;

        public static int rate_dialog_rate_button_text = 0x7f1302bf;

        public static int rate_dialog_title = 0x7f1302c2;

        public static int receipt_validation_fail_msg = 0x7f1302c3;

        public static int receipt_validation_fail_title = 0x7f1302c4;

        private string() {
        }
    }
}
