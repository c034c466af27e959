package com.nd.android.sdp.dm;

public final class R {
	public static final class string {
		public static final int downloadmanager_cancel = 0x7f080092;
		public static final int downloadmanager_download_complete_content = 0x7f080093;
		public static final int downloadmanager_download_complete_title = 0x7f080094;
		public static final int downloadmanager_download_failed_content = 0x7f080095;
		public static final int downloadmanager_download_failed_title = 0x7f080096;
		public static final int downloadmanager_downloading = 0x7f080097;
		public static final int downloadmanager_pause = 0x7f080098;
	}
	public static final class drawable {
		public static final int downloadmanager_ic_block = 0x7f020279;
		public static final int downloadmanager_ic_pause = 0x7f02027a;
	}
}
