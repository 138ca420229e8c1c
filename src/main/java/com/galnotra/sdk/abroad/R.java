package com.galnotra.sdk.abroad;

public final class R {

    public static final class attr {
        public static final int linearlayout_divider_width = 2130771968;
        public static final int linearlayout_divider_height = 2130771969;
        public static final int radiogroup_divider_width = 2130771970;
        public static final int radiogroup_divider_height = 2130771971;
    }

    public static final class color {
        public static final int lilith_sdk_font_content_black = 2131165190;
        public static final int lilith_sdk_font_content_blue = 2131165188;
        public static final int lilith_sdk_font_button = 2131165189;
        public static final int lilith_sdk_common_border_gray = 2131165195;
        public static final int lilith_sdk_common_background = 2131165185;
        public static final int lilith_sdk_common_btn_blue = 2131165191;
        public static final int lilith_sdk_common_btn_blue_pressed = 2131165192;
        public static final int lilith_sdk_common_btn_orange_pressed = 2131165194;
        public static final int lilith_sdk_common_btn_orange = 2131165193;
        public static final int lilith_sdk_abroad_login_btn_text_color = 2131165439;
        public static final int lilith_sdk_abroad_font_gray = 2131165422;
        public static final int lilith_sdk_abroad_mobile_verify_text_color = 2131165440;
        public static final int lilith_sdk_common_browser_title_bar = 2131165184;
        public static final int lilith_sdk_font_input_hint = 2131165187;
        public static final int lilith_sdk_font_main_title = 2131165186;
    }

    public static final class dimen {
        public static final int lilith_sdk_abroad_protocol_widget_height = 2131230914;
        public static final int lilith_sdk_abroad_login_group_margin = 2131230910;
        public static final int lilith_sdk_abroad_font_input = 2131230905;
        public static final int lilith_sdk_acti_code_dialog_width = 2131230732;
        public static final int lilith_sdk_common_browser_title_height = 2131230731;
        public static final int lilith_sdk_font_button = 2131230723;
        public static final int lilith_sdk_font_main_title = 2131230720;
        public static final int lilith_sdk_common_small = 2131230730;
        public static final int lilith_sdk_abroad_common_border_width = 2131230913;
        public static final int lilith_sdk_abroad_common_content_top_margin = 2131230904;
        public static final int lilith_sdk_version_check_dialog_height = 2131230726;
        public static final int lilith_sdk_common_dialog_height = 2131230724;
        public static final int lilith_sdk_abroad_common_title_height = 2131230901;
        public static final int lilith_sdk_font_content = 2131230721;
        public static final int lilith_sdk_abroad_common_dialog_activity_height = 2131230903;
        public static final int lilith_sdk_abroad_common_border_radius = 2131230912;
        public static final int lilith_sdk_abroad_login_text_size = 2131230909;
        public static final int lilith_sdk_abroad_font_content_sp = 2131230906;
        public static final int lilith_sdk_abroad_common_button_divider = 2131230911;
        public static final int lilith_sdk_abroad_common_dialog_activity_width = 2131230902;
        public static final int lilith_sdk_abroad_logo_title_height = 2131230908;
        public static final int lilith_sdk_common_big = 2131230728;
        public static final int lilith_sdk_version_check_dialog_width = 2131230727;
        public static final int lilith_sdk_font_content_sp = 2131230722;
        public static final int lilith_sdk_common_dialog_width = 2131230725;
        public static final int lilith_sdk_common_middle = 2131230729;
        public static final int lilith_sdk_abroad_logo_title_width = 2131230907;
    }

    public static final class drawable {
        public static final int lilith_sdk_common_btn_orange = 2130837730;
        public static final int back_button_bg_pressed = 2130837753;
        public static final int lilith_sdk_btn_close_pressed = 2130837726;
        public static final int lilith_sdk_dialog_loading_ring = 2130837735;
        public static final int lilith_sdk_common_btn_blue = 2130837728;
        public static final int lilith_sdk_browser_back_button_bg_selector = 2130837723;
        public static final int transparent = 2130837752;
        public static final int lilith_sdk_common_checkbox_normal = 2130837733;
        public static final int lilith_sdk_common_btn_back = 2130837727;
        public static final int lilith_sdk_btn_close_normal = 2130837725;
        public static final int lilith_sdk_abroad_shape_round_rect_blue_border = 2130837718;
        public static final int lilith_sdk_abroad_logo_title = 2130837714;
        public static final int lilith_sdk_abroad_shape_round_rect_blue_fill = 2130837719;
        public static final int lilith_sdk_common_checkbox_checked = 2130837732;
        public static final int lilith_sdk_common_checkbox = 2130837731;
        public static final int lilith_sdk_abroad_email_verify = 2130837699;
        public static final int lilith_sdk_abroad_email_verify_dim = 2130837700;
        public static final int lilith_sdk_abroad_lilith_login = 2130837707;
        public static final int lilith_sdk_abroad_lilith_login_normal = 2130837708;
        public static final int lilith_sdk_abroad_lilith_login_pressed = 2130837709;
        public static final int lilith_sdk_abroad_login_password_left_icon = 2130837710;
        public static final int lilith_sdk_abroad_login_password_left_icon_dim = 2130837711;
        public static final int lilith_sdk_abroad_login_player_id_left_icon = 2130837712;
        public static final int lilith_sdk_abroad_login_player_id_left_icon_dim = 2130837713;
        public static final int lilith_sdk_abroad_quick_login = 2130837715;
        public static final int lilith_sdk_abroad_quick_login_normal = 2130837716;
        public static final int lilith_sdk_abroad_quick_login_pressed = 2130837717;
        public static final int lilith_sdk_abroad_show_password = 2130837720;
        public static final int lilith_sdk_abroad_show_password_dim = 2130837721;
        public static final int lilith_sdk_abroad_verify_bg = 2130837722;
        public static final int lilith_sdk_btn_close = 2130837724;
        public static final int lilith_sdk_common_btn_close = 2130837729;
        public static final int lilith_sdk_common_toast_bg = 2130837734;
        public static final int lilith_sdk_shape_round_rect_gray_border = 2130837736;
    }

    public static final class layout {
        public static final int lilith_sdk_dialog_loading = 2130903140;
        public static final int lilith_sdk_acti_code = 2130903137;
        public static final int lilith_sdk_common_dialog = 2130903139;
        public static final int lilith_sdk_browser = 2130903138;
        public static final int lilith_sdk_abroad_activity_find_pass_email = 2130903129;
        public static final int lilith_sdk_abroad_login_include = 2130903134;
        public static final int lilith_sdk_abroad_dialog_activity_common_title = 2130903133;
        public static final int lilith_sdk_abroad_widget_protocol = 2130903135;
        public static final int lilith_sdk_abroad_activity_login = 2130903130;
        public static final int lilith_sdk_abroad_activity_register = 2130903132;
        public static final int lilith_sdk_abroad_widget_verify = 2130903136;
        public static final int lilith_sdk_abroad_activity_protocol = 2130903131;
    }

    public static final class id {
        public static final int btn_confirm = 2131558688;
        public static final int btn_show_password = 2131558695;
        public static final int acti_code_text = 2131558705;
        public static final int ib_back = 2131558711;
        public static final int btn_left = 2131558698;
        public static final int title_layout = 2131558717;
        public static final int layout_error = 2131558714;
        public static final int btn_retry = 2131558716;
        public static final int btn_group = 2131558719;
        public static final int player_id = 2131558692;
        public static final int tv_title = 2131558713;
        public static final int view_browser_view = 2131558708;
        public static final int widget_protocol = 2131558689;
        public static final int layout_header = 2131558709;
        public static final int check_protocol = 2131558701;
        public static final int email_verify = 2131558686;
        public static final int root = 2131558696;
        public static final int tv_error_msg = 2131558715;
        public static final int email_text = 2131558685;
        public static final int btn_register = 2131558693;
        public static final int protocol_content = 2131558690;
        public static final int login_btn_group = 2131558700;
        public static final int loading = 2131558721;
        public static final int title = 2131558517;
        public static final int content = 2131558697;
        public static final int view_loading_progress = 2131558710;
        public static final int common_logo = 2131558691;
        public static final int layout_swipe_to_refresh = 2131558706;
        public static final int layout_scroll = 2131558707;
        public static final int text = 2131558722;
        public static final int content_wrapper = 2131558720;
        public static final int verify_code = 2131558703;
        public static final int btn_title_right = 2131558718;
        public static final int btn_acquire_verify = 2131558704;
        public static final int btn_right = 2131558699;
        public static final int text_protocol = 2131558702;
        public static final int view_left_divider = 2131558712;
        public static final int pass_word = 2131558687;
        public static final int btn_main = 2131558694;
    }

    public static final class integer {
        public static final int lilith_sdk_version_code = 2131361792;
    }

    public static final class raw {
        public static final int lilith_sdk_ips = 2131099651;
        public static final int lilith_sdk_debug_ips = 2131099650;
        public static final int lilith_sdk_abroad_protocol = 2131099649;
        public static final int traceroute = 2131099652;
    }

    public static final class string {
        public static final int lilith_sdk_version_name = 2131427328;
        public static final int lilith_sdk_domestic_err_acti_code_format = 2131427590;
        public static final int lilith_sdk_abroad_err_network = 2131427543;
        public static final int lilith_sdk_abroad_connecting = 2131427541;
        public static final int lilith_sdk_abroad_register_forget_passwd = 2131427547;
        public static final int lilith_sdk_abroad_err_verify_code = 2131427578;
        public static final int lilith_sdk_abroad_widget_verify_acquire = 2131427554;
        public static final int lilith_sdk_abroad_widget_verify_loading = 2131427556;
        public static final int lilith_sdk_abroad_common_confirm = 2131427561;
        public static final int lilith_sdk_abroad_widget_email_verify_hint = 2131427553;
        public static final int lilith_sdk_abroad_err_verify_code_format = 2131427577;
        public static final int lilith_sdk_abroad_err_user_registered = 2131427571;
        public static final int lilith_sdk_abroad_err_acti_not_correct = 2131427585;
        public static final int lilith_sdk_abroad_err_player_id_char = 2131427568;
        public static final int lilith_sdk_abroad_err_user_not_found = 2131427576;
        public static final int lilith_sdk_abroad_notice_find_pass = 2131427563;
        public static final int lilith_sdk_abroad_err_login_bound = 2131427544;
        public static final int lilith_sdk_abroad_err_acti_code_format = 2131427586;
        public static final int lilith_sdk_abroad_err_password_char = 2131427569;
        public static final int lilith_sdk_abroad_widget_protocol_span = 2131427573;
        public static final int lilith_sdk_abroad_widget_verify_loading_unit = 2131427555;
        public static final int lilith_sdk_abroad_quick_login_name = 2131427545;
        public static final int lilith_sdk_domestic_acti_dialog_title = 2131427587;
        public static final int lilith_sdk_abroad_diagnose_success = 2131427581;
        public static final int lilith_sdk_abroad_common_cancel = 2131427562;
        public static final int lilith_sdk_abroad_acti_acquire = 2131427584;
        public static final int lilith_sdk_abroad_version_upgrade_left = 2131427566;
        public static final int lilith_sdk_abroad_protocol_title = 2131427574;
        public static final int lilith_sdk_abroad_retry = 2131427575;
        public static final int lilith_sdk_abroad_register_password_hint = 2131427551;
        public static final int lilith_sdk_abroad_quit_message = 2131427560;
        public static final int lilith_sdk_abroad_notice_reset_pass_success = 2131427558;
        public static final int lilith_sdk_abroad_err_connection = 2131427542;
        public static final int lilith_sdk_abroad_version_upgrade = 2131427564;
        public static final int lilith_sdk_abroad_diagnose_fail = 2131427582;
        public static final int lilith_sdk_abroad_err_verify_login = 2131427570;
        public static final int lilith_sdk_abroad_err_protocol = 2131427572;
        public static final int lilith_sdk_abroad_register_register = 2131427548;
        public static final int lilith_sdk_abroad_lilith_login_name = 2131427546;
        public static final int lilith_sdk_domestic_acti_acquire = 2131427588;
        public static final int lilith_sdk_abroad_version_upgrade_title = 2131427565;
        public static final int lilith_sdk_domestic_err_acti_not_correct = 2131427589;
        public static final int lilith_sdk_abroad_acti_dialog_title = 2131427583;
        public static final int lilith_sdk_abroad_find_pass_email_confirm = 2131427557;
        public static final int lilith_sdk_abroad_version_upgrade_right = 2131427567;
        public static final int lilith_sdk_abroad_register_player_id_hint = 2131427550;
        public static final int lilith_sdk_abroad_diagnose_dialog_content = 2131427579;
        public static final int lilith_sdk_abroad_diagnose_start = 2131427580;
        public static final int lilith_sdk_abroad_quit_title = 2131427559;
        public static final int lilith_sdk_abroad_find_pass_email_addr = 2131427552;
        public static final int lilith_sdk_abroad_register_login = 2131427549;
    }

    public static final class style {
        public static final int Lilith_SDK_Common_Btn_Big_Bg_orange = 2131296267;
        public static final int Lilith_SDK_Common_Activity_Style = 2131296259;
        public static final int Lilith_SDK_Common_Input_Middle = 2131296270;
        public static final int Lilith_SDK_Common_Btn_Big_Bg_blue = 2131296265;
        public static final int Lilith_SDK_Transparent_Activity_Style_No_Animation = 2131296258;
        public static final int Lilith_SDK_Common_Input = 2131296268;
        public static final int Lilith_SDK_Transparent_Activity_Style = 2131296257;
        public static final int Lilith_SDK_Common_Input_Big = 2131296269;
        public static final int Lilith_SDK_Common_Btn_Small = 2131296262;
        public static final int Lilith_SDK_Common_Btn_Big = 2131296263;
        public static final int Lilith_SDK_Common_Btn = 2131296261;
        public static final int Lilith_SDK_Common_Dialog = 2131296260;
        public static final int Lilith_SDK_Common_Btn_Small_Bg_orange = 2131296266;
        public static final int Lilith_SDK_Dialog_Activity_Style = 2131296256;
        public static final int Lilith_SDK_Common_Btn_Small_Bg_blue = 2131296264;
        public static final int Lilith_SDK_Common_Progress_Bar_Style = 2131296273;
        public static final int Lilith_SDK_Domestic_Common_Checkbox = 2131296272;
        public static final int Lilith_SDK_Common_Input_Small = 2131296271;
        public static final int Lilith_SDK_Abroad_Common_Dialog = 2131296650;
    }

    public static final class styleable {
        public static final int[] DividerLinearLayout = {R.attr.linearlayout_divider_width, R.attr.linearlayout_divider_height};
        public static final int[] DividerRadioGroup = {R.attr.radiogroup_divider_width, R.attr.radiogroup_divider_height};
        public static final int DividerLinearLayout_linearlayout_divider_height = 1;
        public static final int DividerRadioGroup_radiogroup_divider_height = 1;
        public static final int DividerLinearLayout_linearlayout_divider_width = 0;
        public static final int DividerRadioGroup_radiogroup_divider_width = 0;
    }
}
