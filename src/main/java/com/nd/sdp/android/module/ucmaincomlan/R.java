package com.nd.sdp.android.module.ucmaincomlan;

public final class R {
    public static final class string {
        public static final int android_templet_page_not_correct = 2131231089;

        public static final int app_name = 2131230846;

        public static final int app_name_ucmaincomlan = 2131230847;

        public static final int data_analytics_umeng_app_name = 2131230865;

        public static final int maincomponent_SDCard_unavailable = 2131230873;

        public static final int maincomponent_apk_changed = 2131230874;

        public static final int maincomponent_can_not_move_to_more = 2131230875;

        public static final int maincomponent_cancel = 2131230876;

        public static final int maincomponent_check_update_error_downloading = 2131230877;

        public static final int maincomponent_check_update_error_json = 2131230878;

        public static final int maincomponent_check_update_error_latest_version = 2131230879;

        public static final int maincomponent_check_update_error_network = 2131230880;

        public static final int maincomponent_check_update_error_others = 2131230881;

        public static final int maincomponent_check_update_error_request = 2131230882;

        public static final int maincomponent_click_to_move_tag = 2131230883;

        public static final int maincomponent_common_quit_hint = 2131230884;

        public static final int maincomponent_confirm = 2131230885;

        public static final int maincomponent_download_content = 2131230886;

        public static final int maincomponent_download_content_without_name = 2131230887;

        public static final int maincomponent_download_file_failed = 2131230888;

        public static final int maincomponent_exist_app = 2131230889;

        public static final int maincomponent_expired_tips = 2131230890;

        public static final int maincomponent_file_error = 2131230891;

        public static final int maincomponent_install = 2131230892;

        public static final int maincomponent_last_tag_must_to_keep = 2131230893;

        public static final int maincomponent_log_level_all = 2131230894;

        public static final int maincomponent_log_level_info = 2131230895;

        public static final int maincomponent_log_out_error = 2131230896;

        public static final int maincomponent_login_again = 2131230897;

        public static final int maincomponent_logout_fail_chinese = 2131230898;

        public static final int maincomponent_logout_success_chinese = 2131230899;

        public static final int maincomponent_more = 2131230900;

        public static final int maincomponent_network_unavailable = 2131230901;

        public static final int maincomponent_not_wifi_download_tip = 2131230902;

        public static final int maincomponent_retry = 2131230903;

        public static final int maincomponent_set_tabs = 2131230904;

        public static final int maincomponent_storage_not_enough = 2131231103;

        public static final int maincomponent_turn_on_download_manager = 2131230905;

        public static final int maincomponent_update = 2131230906;

        public static final int maincomponent_update_now = 2131230907;

        public static final int maincomponent_updating = 2131230908;

        public static final int third_login_component_facebook = 2131230943;

        public static final int third_login_component_qq = 2131230944;

        public static final int third_login_component_tencent_qq_app_scheme = 2131232416;

        public static final int third_login_component_twitter = 2131230945;

        public static final int third_login_component_wechat = 2131230946;

        public static final int third_login_component_weibo = 2131230947;

        public static final int uc_component_account_not_exist = 2131230948;

        public static final int uc_component_account_restrict = 2131232484;

        public static final int uc_component_apk_not_installed = 2131230949;

        public static final int uc_component_app_name = 2131230950;

        public static final int uc_component_birthday = 2131230951;

        public static final int uc_component_call = 2131231072;

        public static final int uc_component_cancel = 2131230952;

        public static final int uc_component_change_avatar = 2131230953;

        public static final int uc_component_change_email = 2131232485;

        public static final int uc_component_check_password = 2131230954;

        public static final int uc_component_choose_birthday = 2131230955;

        public static final int uc_component_choose_from_gallery = 2131230956;

        public static final int uc_component_choose_identity = 2131230957;

        public static final int uc_component_choose_identity_fail = 2131230958;

        public static final int uc_component_choose_organization = 2131230959;

        public static final int uc_component_choose_region = 2131231073;

        public static final int uc_component_clip = 2131230960;

        public static final int uc_component_clip_file_save_fail = 2131230961;

        public static final int uc_component_complete_info = 2131230962;

        public static final int uc_component_complete_info_ok = 2131230963;

        public static final int uc_component_complete_the_verification_email_prompt = 2131232486;

        public static final int uc_component_confirm_pw = 2131230964;

        public static final int uc_component_confirm_pw_hint = 2131230965;

        public static final int uc_component_continuing_means_you_have_read_and_agreed_to_our = 2131231074;

        public static final int uc_component_copyright = 2131230966;

        public static final int uc_component_customer_service = 2131231075;

        public static final int uc_component_customer_service_phone = 2131231076;

        public static final int uc_component_email_address_is_malformed = 2131232487;

        public static final int uc_component_email_register = 2131231224;

        public static final int uc_component_email_registered = 2131232488;

        public static final int uc_component_empty_nickname = 2131230967;

        public static final int uc_component_find_password = 2131230968;

        public static final int uc_component_find_password_input_mobile_tip = 2131230969;

        public static final int uc_component_finish = 2131230970;

        public static final int uc_component_forget_password = 2131230971;

        public static final int uc_component_get_msg_code = 2131230972;

        public static final int uc_component_get_user_info = 2131230973;

        public static final int uc_component_get_user_info_fail = 2131230974;

        public static final int uc_component_getting_identity = 2131230975;

        public static final int uc_component_go_to_email = 2131232489;

        public static final int uc_component_identify_code_invalid = 2131231227;

        public static final int uc_component_input_email = 2131231228;

        public static final int uc_component_input_identify_code = 2131231229;

        public static final int uc_component_input_mobile = 2131230976;

        public static final int uc_component_input_msg_code = 2131230977;

        public static final int uc_component_input_nickname = 2131230978;

        public static final int uc_component_input_password = 2131230979;

        public static final int uc_component_input_password_again = 2131230980;

        public static final int uc_component_invalid_argument = 2131230981;

        public static final int uc_component_jump_to_page = 2131232490;

        public static final int uc_component_loading = 2131231231;

        public static final int uc_component_logging_out = 2131230982;

        public static final int uc_component_login = 2131230983;

        public static final int uc_component_login_empty_name = 2131230984;

        public static final int uc_component_login_empty_psw = 2131230985;

        public static final int uc_component_login_fail = 2131230986;

        public static final int uc_component_login_fail_chs = 2131230987;

        public static final int uc_component_login_fail_org_no_surport = 2131230988;

        public static final int uc_component_login_failed_too_many_times = 2131231232;

        public static final int uc_component_login_hint_account = 2131230989;

        public static final int uc_component_login_hint_psw = 2131230990;

        public static final int uc_component_login_login = 2131230991;

        public static final int uc_component_login_name_title = 2131230992;

        public static final int uc_component_login_psw_title = 2131230993;

        public static final int uc_component_login_success_chs = 2131230994;

        public static final int uc_component_logout = 2131230995;

        public static final int uc_component_logout_fail_chs = 2131230996;

        public static final int uc_component_logout_hint = 2131230997;

        public static final int uc_component_logout_success_chs = 2131230998;

        public static final int uc_component_mobile = 2131230999;

        public static final int uc_component_mobile_account_security = 2131231077;

        public static final int uc_component_mobile_add_phone_number = 2131231078;

        public static final int uc_component_mobile_change_mobile_phone = 2131231079;

        public static final int uc_component_mobile_change_mobile_phone_ok = 2131231080;

        public static final int uc_component_mobile_change_mobile_phone_tip = 2131231081;

        public static final int uc_component_mobile_has_register = 2131231000;

        public static final int uc_component_mobile_incorrect = 2131231001;

        public static final int uc_component_mobile_phone = 2131231082;

        public static final int uc_component_mobile_phone_success = 2131231083;

        public static final int uc_component_mobile_register = 2131231234;

        public static final int uc_component_mod_init_pw = 2131231002;

        public static final int uc_component_mod_init_pw_hint = 2131231003;

        public static final int uc_component_mod_pw = 2131231004;

        public static final int uc_component_mod_pw_fail = 2131231005;

        public static final int uc_component_mod_pw_success = 2131231006;

        public static final int uc_component_mod_user_info = 2131231007;

        public static final int uc_component_mod_user_info_ok = 2131231008;

        public static final int uc_component_network_error = 2131231009;

        public static final int uc_component_network_unavailable = 2131231010;

        public static final int uc_component_new_pw_hint = 2131231011;

        public static final int uc_component_next_step = 2131231012;

        public static final int uc_component_nickname = 2131231013;

        public static final int uc_component_no_account = 2131231014;

        public static final int uc_component_old_pw = 2131231015;

        public static final int uc_component_old_pw_not_correct = 2131231016;

        public static final int uc_component_org_not_exist = 2131231017;

        public static final int uc_component_password_format_is_incorrect = 2131232492;

        public static final int uc_component_password_low = 2131231235;

        public static final int uc_component_password_middle = 2131231236;

        public static final int uc_component_password_not_correct = 2131231018;

        public static final int uc_component_password_strength = 2131231237;

        public static final int uc_component_password_strong = 2131231238;

        public static final int uc_component_pw_not_match = 2131231019;

        public static final int uc_component_pw_restrict = 2131232493;

        public static final int uc_component_pw_same = 2131231020;

        public static final int uc_component_read_and_accept = 2131231084;

        public static final int uc_component_read_and_accept_user_agreement = 2131231085;

        public static final int uc_component_reg = 2131231021;

        public static final int uc_component_reg_fail = 2131231022;

        public static final int uc_component_reg_ok = 2131231023;

        public static final int uc_component_register = 2131231024;

        public static final int uc_component_registration_fail = 2131232494;

        public static final int uc_component_registration_success = 2131231247;

        public static final int uc_component_resend_email = 2131231248;

        public static final int uc_component_resend_email_success = 2131232495;

        public static final int uc_component_resend_msg_code = 2131231025;

        public static final int uc_component_reset_password_tip = 2131231086;

        public static final int uc_component_reset_pw_fail = 2131231026;

        public static final int uc_component_reset_pw_ok = 2131231027;

        public static final int uc_component_sdp_img_description = 2131231028;

        public static final int uc_component_send_msg_fail = 2131231029;

        public static final int uc_component_set_password = 2131231030;

        public static final int uc_component_setting_identity = 2131231031;

        public static final int uc_component_sms_expired = 2131231032;

        public static final int uc_component_sms_invalid = 2131231033;

        public static final int uc_component_sms_send_failure = 2131231034;

        public static final int uc_component_sms_tip = 2131231035;

        public static final int uc_component_sms_type_invalid = 2131231036;

        public static final int uc_component_submit = 2131231037;

        public static final int uc_component_take_from_camera = 2131231038;

        public static final int uc_component_third_login = 2131231039;

        public static final int uc_component_third_login_facebook = 2131231040;

        public static final int uc_component_third_login_qq = 2131231041;

        public static final int uc_component_third_login_twitter = 2131231042;

        public static final int uc_component_third_login_wechat = 2131231043;

        public static final int uc_component_third_login_weibo = 2131231044;

        public static final int uc_component_unknown_error = 2131231045;

        public static final int uc_component_upload_avatar_fail = 2131231046;

        public static final int uc_component_uploading_avatar = 2131231047;

        public static final int uc_component_user_agreement = 2131231087;

        public static final int uc_component_user_agreement_tip = 2131231088;

        public static final int uc_component_user_not_exist = 2131231048;

        public static final int uc_component_verification_email = 2131232496;

        public static final int uc_component_verification_email_sent_to_the_mailbox = 2131232497;

        public static final int uc_component_view_big_avatar = 2131231049;

        public static final int uc_component_yes = 2131231050;

        public static final int uc_component_your_operation_is_too_frequent = 2131232498;

        public static final int webcomponent_close = 2131231056;

        public static final int webcomponent_copy_to_clipboard = 2131231057;

        public static final int webcomponent_copy_url = 2131231058;

        public static final int webcomponent_font_larger = 2131231059;

        public static final int webcomponent_font_largest = 2131231060;

        public static final int webcomponent_font_normal = 2131231061;

        public static final int webcomponent_font_smaller = 2131231062;

        public static final int webcomponent_font_smallest = 2131231063;

        public static final int webcomponent_is_not_url = 2131231064;

        public static final int webcomponent_load_page_fail = 2131231065;

        public static final int webcomponent_network_is_useless = 2131231066;

        public static final int webcomponent_open_with_browser = 2131231067;

        public static final int webcomponent_refresh = 2131231068;

        public static final int webcomponent_retry = 2131231069;

        public static final int webcomponent_return = 2131231070;

        public static final int webcomponent_set_font = 2131231071;

        public static final int webview_wrapper_save_to_device = 2131231300;

        public static final int webview_wrapper_save_to_deviece_toast = 2131231301;

        public static final int webview_wrapper_webpage_not_available = 2131231302;
    }
}
