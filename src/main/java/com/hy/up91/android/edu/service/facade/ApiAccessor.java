/*
 * Gives subclasses static access to AppClient's two API handles: the default one and the Java one.
 */
package com.hy.up91.android.edu.service.facade;

import com.hy.up91.android.edu.service.api.AppApi;
import com.hy.up91.android.edu.service.api.AppClient;

public class ApiAccessor {

	protected static AppApi getApi(){
		return AppClient.INSTANCE.getApi();
	}

	protected static AppApi getJavaApi() {
		return AppClient.getJavaApi();
	}
}
