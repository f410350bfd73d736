package com.fenvabex.finebehavior;

public final class R {

    public static final class xml {
        public static final int finebehavior_network_security_config = 2132082690;

        private xml() {
        }
    }

    public static final class string {
        public static final int new_rate_dialog_close_button_text = 2131886515;
        public static final int new_rate_dialog_message1 = 2131886516;
        public static final int new_rate_dialog_rate_button_text = 2131886517;
        public static final int new_rate_dialog_rate_toast = 2131886518;
        public static final int ok_button_text = 2131886537;

        public static final int purchase_fail_msg = 2131886582;
        public static final int purchase_fail_title = 2131886583;
        public static final int purchase_owned_msg = 2131886584;
        public static final int purchase_success_title = 2131886585;

        public static final int rate_dialog_close_button_text = 2131886588;
        public static final int rate_dialog_feedback_button_text = 2131886589;
        public static final int rate_dialog_message = 2131886591;
        public static final int rate_dialog_rate_button_text = 2131886593;

        public static final int rate_dialog_title = 2131886596;

        public static final int receipt_validation_fail_msg = 2131886597;
        public static final int receipt_validation_fail_title = 2131886598;

        private string() {
        }
    }

    private R() {
    }
}
