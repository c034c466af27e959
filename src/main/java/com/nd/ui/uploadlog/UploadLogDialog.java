/*
 * Shows a full-width, centred dialog offering three upload choices: only the latest, continue, or
 * cancel. Each choice is forwarded to a Callback supplied by the caller. The views are inflated
 * and wired in onCreate through initViews, using the context given to the constructor. The click
 * handlers call the callback without a null check, so setCallback must be called before the user
 * can tap an option.
 */
package com.nd.ui.uploadlog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdp.nd.social.settingui.R;

public class UploadLogDialog extends Dialog {
	private Context context;

	public UploadLogDialog(Context context) {
		super(context);
		this.context = context;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	
	TextView notFinishText;
	TextView onlyLatestText;
	TextView continueText;
	TextView cancelText;
	
	public void initViews(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.setting_dialog_upload_log, null);
		setContentView(view);
		notFinishText = (TextView)view.findViewById(R.id.tv_not_finish);
		onlyLatestText = (TextView)view.findViewById(R.id.tv_only_latest);
		continueText = (TextView)view.findViewById(R.id.tv_continue_upload);
		cancelText = (TextView)view.findViewById(R.id.tv_cancel_upload);
		
		onlyLatestText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onOnlyLatest();
			}
		});
		continueText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onContinueUpload();
				
			}
		});
		cancelText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				callback.onCancelUpload();
			}
		});
		
		Window dialogWindow = getWindow();    
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();    
		// The dialog width equals the screen width in pixels, for example 1080 on a
		// 1080-pixel-wide display.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;	
		lp.gravity = Gravity.CENTER;    
		dialogWindow.setAttributes(lp); 
		
		ColorDrawable cd = new ColorDrawable();
		// Alpha 0 makes the window background fully transparent, so only the inflated layout is
		// visible.
		cd.setAlpha(0);
		getWindow().setBackgroundDrawable(cd);
		
	}
	
	/**
	 * The handlers read this field at click time, so the most recently set callback receives the
	 * choice.
	 */
	public void setCallback(Callback callback){
		this.callback = callback;

	}
	
	private Callback callback;
	
	public static interface Callback{
		public void onOnlyLatest();
		public void onContinueUpload();
		public void onCancelUpload();
	}
	
	
}
