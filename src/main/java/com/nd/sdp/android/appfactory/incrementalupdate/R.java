package com.nd.sdp.android.appfactory.incrementalupdate;

public final class R {
    public static final class string {
        public static final int app_name=2131230846;
    }

    public static final class layout {
    }

    public static final class id {
        public static final int wb_content=2131689838;
    }
}
