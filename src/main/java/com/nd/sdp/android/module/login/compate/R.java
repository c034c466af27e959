package com.nd.sdp.android.module.login.compate;

public final class R {
    public static final class string {
        public static final int app_name = 2131230846;

        public static final int plt_elg_china_mobile = 2131232135;

        public static final int plt_elg_china_telecom = 2131232136;

        public static final int plt_elg_china_unicom = 2131232137;

    }
}
