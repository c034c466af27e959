/*
 * Verification-code input with a send link that swaps to a 60-second countdown. Clicking send
 * hides the keyboard and calls the resend listener. startCountDown then shows the countdown and
 * posts a runnable on the view's Handler. The runnable fires once a second and raises secondPast
 * until it reaches countDownSeconds, then calls stopCountDown to bring the send link back. Attach
 * and detach cancel and re-post the runnable, and the secondPast and isRunning accessors let
 * callers save and restore progress.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.uc.R;

public class InputMsgCodeView extends LinearLayout {
	
	private Context context;
	
	private EditText codeInput;
	private TextView sendCodeView;
	
    /** 倒计时秒数 */  
    private final int countDownSeconds = 60;
    /** 倒计时显示 */  
    private TextView countDownView;  
    /** 倒计时任务 */  
    private Handler handler = new Handler();
    /** 倒计时间隔 */
    private final int intervalMillis = 1000;
	
	private InputMsgCodeNextSubmitListener nextSubmitListener;
	
	private ResendListener resendListener;
	
	/** 当前秒 */  
	private int secondPast = 0;
	/** 是否正在计时 */  
	private boolean isRunning = false;
	/**
	 * curTime is only stored and returned; no other code in this class reads it.
	 */
	private long curTime = 0;

	public InputMsgCodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public void initView()
	{
		LayoutInflater.from(context).inflate(R.layout.uc_component_view_input_msg_code, this, true);
		
		codeInput = (EditText)findViewById(R.id.et_mobile_code);
		countDownView = (TextView)findViewById(R.id.tvCountDown);
		sendCodeView = (TextView)findViewById(R.id.tvSendCode);
		sendCodeView.setOnClickListener(sendClickListener);
	}
	
	public void setNextSubmitListener(InputMsgCodeNextSubmitListener inputMsgCodeNextSubmitListener)
	{
		nextSubmitListener = inputMsgCodeNextSubmitListener;
	}
	
	public void setResendListener(ResendListener resendListener)
	{
		this.resendListener = resendListener;
	}
	
	private View.OnClickListener sendClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Hides the soft keyboard before asking the listener to resend the code.
			if ((context != null) && (codeInput != null))
			{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);		
			}

			if(resendListener != null)
			{
				resendListener.onResend();
			}
		}
	};
	
    public void startCountDown()
    {
    	// The isRunning guard stops a second call from posting another runnable, which would make
    	// the count tick twice per second.
    	if(!isRunning)
    	{
    		isRunning = true;
    		showCountDown();
    	}
    }
	
	public void showCountDown()
	{
		countDownView.setVisibility(VISIBLE);
		sendCodeView.setVisibility(GONE);
        // The label first shows the full 60 seconds; the first tick comes one interval later.
        countDownView.setText(String.format(context.getString(R.string.uc_component_resend_msg_code), countDownSeconds));
        
        handler.postDelayed(countDownRunnable, intervalMillis);
	}
	
	public void stopCountDown()
	{
		sendCodeView.setVisibility(VISIBLE);
		countDownView.setVisibility(GONE);
        handler.removeCallbacks(countDownRunnable);
        // Resetting secondPast and isRunning lets the next startCountDown begin again from 60.
        secondPast = 0;
        isRunning = false;
	}
	
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            secondPast++;
            // Example: after the 59th tick the label shows 1. The 60th tick fails this test and
            // stops the countdown.
            if (secondPast < countDownSeconds) {
                countDownView.setText(String.format(context.getString(R.string.uc_component_resend_msg_code), countDownSeconds - secondPast));
                handler.postDelayed(this, intervalMillis);
            } else {
            	stopCountDown();
            }
        }
    };
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A countdown that was running when the view was detached carries on from secondPast.
		if (isRunning) {
			// Removing the pending runnable first keeps only one runnable queued after re-attach.
			handler.removeCallbacks(countDownRunnable);
			handler.postDelayed(countDownRunnable, intervalMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending ticks are cancelled while detached, but isRunning stays true, so
		// onAttachedToWindow resumes from the saved secondPast.
		handler.removeCallbacks(countDownRunnable);
		super.onDetachedFromWindow();
	}

	public int getSecondPast() {
		return secondPast;
	}

	public void setSecondPast(int secondPast) {
		this.secondPast = secondPast;
	}

	public long getCurTime() {
		return curTime;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	public boolean getIsRunning() {
		return isRunning;
	}

	/**
	 * Only changes the flag. When it is set true, the countdown resumes on the next attach, not at
	 * once.
	 */
	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public void setTextWatcher(TextWatcher watcher)
	{
		codeInput.addTextChangedListener(watcher);
	}
	
	public String getMsgCode()
	{
		return codeInput.getText().toString().trim();
	}

	public interface InputMsgCodeNextSubmitListener {

	}
	
	public interface ResendListener
	{
		void onResend();
	}
}
