/*
 * Finishes the activity when the shared header back button is clicked; other clicks are ignored.
 */
package com.nd.commonResource.activity;

import android.view.View;

import com.nd.commonResource.R;

public class BaseHeaderActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (R.id.common_iv_header_back == v.getId()) {
			finish();
		}
	}

}
