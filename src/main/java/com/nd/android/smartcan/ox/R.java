package com.nd.android.smartcan.ox;

/** 自动生成的类，建立所有资源的索引. */

public final class R {
	/** 资源内字符串的索引 */
	public static final class string {
		public static final int app_name = 2131230846;
	}
}
