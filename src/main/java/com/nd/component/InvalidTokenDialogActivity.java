/*
 * Shows a blocking screen when the account token is no longer valid. Touches outside the window
 * and the back key do nothing, so the OK button, which opens the logout page, is the only way on.
 * Like the other screens here, it also closes on the "finish all activity" broadcast that
 * MainComponent sends after a logout succeeds.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nd.android.skin.Skin;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

public class InvalidTokenDialogActivity extends Activity {

	private BroadcastReceiver finishReceiver;
	private Skin skin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skin = Skin.attach(this);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setFinishOnTouchOutside(false);//点击空白区域不关闭Dialog
		setContentView(R.layout.maincomponent_activity_invalid_token_dialog);
	    Button validButton = (Button) findViewById(R.id.btn_ok);
	    validButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到登出页面
				Logger.d("InvaildTokenDialogActivity","send logout success event");
				// This screen does not finish itself here. It closes later, through the finish
				// broadcast that follows a successful logout.
				AppFactory.instance().goPage(InvalidTokenDialogActivity.this, "cmp://com.nd.sdp.uc_component/logout");
			}
		});
	    IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish all activity");
		finishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("finish all activity")) {
					InvalidTokenDialogActivity.this.finish();
				}
			}
		};
		registerReceiver(finishReceiver, intentFilter);
	}
	
	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}
	
	@Override  
    protected void onDestroy() {  
		// Matches the registration made in onCreate, and must run before the skin is detached and
		// the superclass is destroyed.
		unregisterReceiver(finishReceiver);
		finishReceiver = null;
		skin.detach();
		super.onDestroy();  
    }  
}
