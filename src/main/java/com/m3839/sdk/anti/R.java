package com.m3839.sdk.anti;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int hykb_max_height = 2130903172;

        private attr() {
        }
    }

    public static final class drawable {
        public static int hkyb_keyboard_delete = 2131165335;
        public static int hykb_bg_anti_float_pop = 2131165336;
        public static int hykb_bg_default_dialog = 2131165339;
        public static int hykb_bg_default_dialog_left_btn = 2131165340;
        public static int hykb_bg_default_dialog_right_btn = 2131165341;
        public static int hykb_bg_default_dialog_single_btn = 2131165342;
        public static int hykb_bg_disable_button = 2131165343;
        public static int hykb_bg_edit = 2131165344;
        public static int hykb_bg_enable_button = 2131165345;
        public static int hykb_bg_network_bad = 2131165351;
        public static int hykb_icon_anti_close_grey = 2131165355;
        public static int hykb_icon_anti_switch_account = 2131165356;
        public static int hykb_keyboard_delete = 2131165360;
        public static int hykb_keyboard_delete_normal = 2131165361;
        public static int hykb_keyboard_delete_pressed = 2131165362;
        public static int hykb_switch_account = 2131165363;
        public static int hykb_switch_account_bg = 2131165364;
        public static int hykb_warm_tip_bg = 2131165365;

        private drawable() {
        }
    }

    public static final class id {
        public static int bettermovementmethod_highlight_background_span = 2131296293;
        public static int bottom_layout = 2131296296;
        public static int btn_paste = 2131296300;
        public static int btn_send = 2131296301;
        public static int cancel_txt = 2131296305;
        public static int common_dialog_web_webView = 2131296333;
        public static int confirm_txt = 2131296335;
        public static int content_txt = 2131296339;
        public static int dialog_all_layout = 2131296367;
        public static int dialog_bottom_layout = 2131296368;
        public static int dialog_content_layout = 2131296370;
        public static int divider_view = 2131296372;
        public static int edit_input = 2131296374;
        public static int iv_close = 2131296402;
        public static int ll_container = 2131296412;
        public static int ll_input = 2131296415;
        public static int ll_switch_account = 2131296417;
        public static int tip_txt = 2131296968;
        public static int title_txt = 2131296973;
        public static int tv_detail = 2131296984;
        public static int tv_public_policy = 2131296996;
        public static int tv_public_policy_tip = 2131296997;
        public static int tv_switch_account = 2131296999;
        public static int tv_tip = 2131297002;
        public static int tv_warm_tip = 2131297009;
        public static int webView = 2131297061;

        private id() {
        }
    }

    public static final class layout {
        public static int hykb_anti_dialog_anti = 2131427392;
        public static int hykb_anti_dialog_real_name = 2131427393;
        public static int hykb_anti_float_pop = 2131427394;
        public static int hykb_common_dialog_abstract_body = 2131427395;
        public static int hykb_common_dialog_abstract_bottom = 2131427396;
        public static int hykb_common_dialog_abstract_web = 2131427397;
        public static int hykb_common_dialog_network_bad = 2131427398;
        public static int hykb_common_dialog_tip = 2131427399;
        public static int hykb_digit_keyboard = 2131427400;
        public static int hykb_widget_float_pop = 2131427404;

        private layout() {
        }
    }

    public static final class string {
        public static int hykb_common_anti_major = 2131624013;
        public static int hykb_common_exit = 2131624014;
        public static int hykb_common_login_exit_game = 2131624015;
        public static int hykb_common_login_reset = 2131624016;
        public static int hykb_common_login_switch = 2131624017;
        public static int hykb_common_network_bad = 2131624018;
        public static int hykb_common_network_bad_content = 2131624019;
        public static int hykb_common_network_bad_tips = 2131624020;
        public static int hykb_common_not_init = 2131624021;
        public static int hykb_common_not_login = 2131624022;
        public static int hykb_common_param_error = 2131624023;
        public static int hykb_common_pay_dialog_close = 2131624024;
        public static int hykb_common_pay_good = 2131624025;
        public static int hykb_common_pay_good_long = 2131624026;
        public static int hykb_common_pay_limit_dialog_close = 2131624027;
        public static int hykb_common_pay_money = 2131624028;
        public static int hykb_common_pay_money_long = 2131624029;
        public static int hykb_common_pay_order_id = 2131624030;
        public static int hykb_common_pay_order_id_long = 2131624031;
        public static int hykb_common_pay_retry_dialog_close = 2131624032;
        public static int hykb_common_server_exception = 2131624033;

        private string() {
        }
    }

    public static final class style {
        public static int CommonDlgBottomTheme = 2131689632;
        public static int CommonDlgTheme = 2131689633;

        private style() {
        }
    }

    public static final class styleable {
        public static int HykbMaxHeightView_hykb_max_height = 0;
        public static int[] HykbMaxHeightView = {2130903172};

        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131820546;

        private xml() {
        }
    }
}
