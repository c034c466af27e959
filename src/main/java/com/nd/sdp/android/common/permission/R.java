package com.nd.sdp.android.common.permission;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int apf_permission_check_dialog_bg_color = 2131099689;
        public static final int apf_permission_check_dialog_cancel_bg_color = 2131099690;
        public static final int apf_permission_check_dialog_cancel_text_color = 2131099691;
        public static final int apf_permission_check_dialog_comfirm_bg_color = 2131099692;
        public static final int apf_permission_check_dialog_comfirm_text_color = 2131099693;
        public static final int apf_permission_check_dialog_content_color = 2131099694;
        public static final int apf_permission_check_dialog_content_title_color = 2131099695;
        public static final int apf_permission_check_dialog_disable_color = 2131099696;
        public static final int apf_permission_check_dialog_line_color = 2131099697;
        public static final int apf_permission_check_dialog_listview_color = 2131099698;
        public static final int apf_permission_check_dialog_tip_color = 2131099699;
        public static final int apf_permission_check_dialog_title_color = 2131099700;

        private color() {
        }
    }

    public static final class dimen {
        public static final int apf_permission_check_dialog_btn_font = 2131165268;
        public static final int apf_permission_check_dialog_btn_height = 2131165269;
        public static final int apf_permission_check_dialog_content_font = 2131165270;
        public static final int apf_permission_check_dialog_content_name_font = 2131165271;
        public static final int apf_permission_check_dialog_list_max_height = 2131165272;
        public static final int apf_permission_check_dialog_margin_10dp = 2131165273;
        public static final int apf_permission_check_dialog_margin_12dp = 2131165274;
        public static final int apf_permission_check_dialog_margin_15dp = 2131165275;
        public static final int apf_permission_check_dialog_margin_1px = 2131165276;
        public static final int apf_permission_check_dialog_margin_20dp = 2131165277;
        public static final int apf_permission_check_dialog_margin_3dp = 2131165278;
        public static final int apf_permission_check_dialog_margin_5dp = 2131165279;
        public static final int apf_permission_check_dialog_margin_8dp = 2131165280;
        public static final int apf_permission_check_dialog_radius = 2131165281;
        public static final int apf_permission_check_dialog_tip_font = 2131165282;
        public static final int apf_permission_check_dialog_title_font = 2131165283;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int apf_permission_dialog_bg = 2131230826;
        public static final int apf_permission_dialog_comfirm_btn_bg = 2131230827;

        private drawable() {
        }
    }

    public static final class id {
        public static final int lv_permission = 2131297290;
        public static final int tv_permission = 2131298531;
        public static final int tv_permission_cancel = 2131298532;
        public static final int tv_permission_confirm = 2131298533;
        public static final int tv_permission_desc = 2131298534;
        public static final int tv_permission_dialog_title = 2131298535;
        public static final int tv_permission_disable = 2131298536;
        public static final int tv_permission_name = 2131298537;
        public static final int tv_permission_tip = 2131298538;
        public static final int tv_setting_confirm = 2131298670;
        public static final int tv_setting_exit = 2131298671;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_apfpermission_check_dialog = 2131493314;
        public static final int layout_apfpermission_setting_dialog = 2131493315;
        public static final int layout_check_dialog_item = 2131493319;

        private layout() {
        }
    }

    public static final class string {
        public static final int apf_permission_activity_recognition = 2131755120;
        public static final int apf_permission_calendar = 2131755121;
        public static final int apf_permission_call_log = 2131755122;
        public static final int apf_permission_camera = 2131755123;
        public static final int apf_permission_check_dialog_allow = 2131755124;
        public static final int apf_permission_check_dialog_allow_tip = 2131755125;
        public static final int apf_permission_check_dialog_cancel = 2131755126;
        public static final int apf_permission_check_dialog_exit = 2131755127;
        public static final int apf_permission_check_dialog_go_setting = 2131755128;
        public static final int apf_permission_check_dialog_go_setting_title = 2131755129;
        public static final int apf_permission_check_dialog_iknow = 2131755130;
        public static final int apf_permission_check_dialog_setting = 2131755131;
        public static final int apf_permission_check_dialog_setting_tip = 2131755132;
        public static final int apf_permission_check_dialog_title = 2131755133;
        public static final int apf_permission_check_dialog_unknow_tip = 2131755134;
        public static final int apf_permission_check_permission_requested = 2131755135;
        public static final int apf_permission_contacts = 2131755136;
        public static final int apf_permission_disable = 2131755137;
        public static final int apf_permission_disable_error = 2131755138;
        public static final int apf_permission_disable_error2 = 2131755139;
        public static final int apf_permission_error = 2131755140;
        public static final int apf_permission_error_disable = 2131755141;
        public static final int apf_permission_error_message = 2131755142;
        public static final int apf_permission_error_unknown = 2131755143;
        public static final int apf_permission_init_error_message = 2131755144;
        public static final int apf_permission_location = 2131755145;
        public static final int apf_permission_microphone = 2131755146;
        public static final int apf_permission_phone = 2131755147;
        public static final int apf_permission_sensors = 2131755148;
        public static final int apf_permission_sms = 2131755149;
        public static final int apf_permission_specail_error_message = 2131755150;
        public static final int apf_permission_storage = 2131755151;
        public static final int apf_permission_unkonw = 2131755152;
        public static final int apf_permission_unkonw_message = 2131755153;

        private string() {
        }
    }

    public static final class style {
        public static final int ApfPermissionCheckDialog = 2131820555;

        private style() {
        }
    }
}
