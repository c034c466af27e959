/*
 * Compound view that inflates a region label, a phone-number field and a clear button, and exposes
 * accessors for the number and the chosen region code. setRegion stores the code that
 * isMobileValid later reads. An input filter strips spaces from every edit before the text reaches
 * the field.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.uc.R;

public class InputMobileView extends LinearLayout {

	private Context context = null;

	private TextView regionView;
	private EditText mobileInput;
	private ImageButton clearButton;

	private String regionCode;

	private InputMobileNextSubmitListener nextSubmitListener;

	public void setNextSubmitListener(InputMobileNextSubmitListener listener) {
		nextSubmitListener = listener;
	}

	/**
	 * Clears the number field only when the click comes from the clear button's id.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_clear_mobile) {
				mobileInput.setText("");
			}
		}
	};
	public void setAccountHint(boolean flag) {
		
	}
	public InputMobileView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	public InputMobileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public void initView()
	{
		// Inflates into this layout, so the findViewById calls below search its new children. The
		// other methods use these views, so initView must run first.
		LayoutInflater.from(context).inflate(R.layout.uc_component_view_input_mobile, this, true);

		regionView = (TextView) findViewById(R.id.tv_region);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		clearButton = (ImageButton) findViewById(R.id.btn_clear_mobile);
		clearButton.setOnClickListener(clearClickListener);

		// 过滤输入中的空格
		mobileInput.setFilters(new InputFilter[]{ new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The returned text replaces the inserted source, so pasting "138 0013 8000"
				// stores "13800138000".
				return source.toString().replace(" ", "");
			}
		}});
	}
	
	public String getMobilePhone()
	{
		return mobileInput.getText().toString();
	}
	
	public void setMobilePhone(String phone)
	{
		// A null or empty phone is ignored and the current text stays.
		if(!TextUtils.isEmpty(phone))
		{
			if(null != mobileInput)
			{
				mobileInput.setFocusable(true);
				mobileInput.requestFocus();
				mobileInput.setText(phone);
				// Moves the cursor to the end of the inserted number.
				mobileInput.setSelection(mobileInput.length());
			}
		}
	}
	
	public void setTextWatcher(TextWatcher watcher)
	{
		mobileInput.addTextChangedListener(watcher);
	}
	
	public void setHint(int resId)
	{
		// Zero or negative resource ids are ignored and the current hint stays.
		if(resId > 0)
		{
			mobileInput.setHint(resId);
		}
	}
	
	public void showClearButton()
	{
		clearButton.setVisibility(VISIBLE);
	}
	
	public void setRegion(String regionCode, String displayRegionCode)
	{
		this.regionCode = regionCode;
		// For example, setRegion("+86", "China") shows "China(+86)".
		regionView.setText(displayRegionCode + "(" + regionCode + ")");	
	}
	
	public String getRegionCode()
	{
		return this.regionCode;
	}
	
	public void setRegionCodeOnClickListener(OnClickListener listener)
	{
		regionView.setOnClickListener(listener);
	}
	
	public boolean isMobileValid()
	{
		boolean isValid = true;
		// The "+86" region needs exactly 11 characters, so a 10-digit entry is invalid. Any other
		// code, including one never set, needs at least 3 characters.
		if (TextUtils.equals("+86", regionCode)) {
			if (mobileInput.length() != 11) {
				isValid = false;
			}
		}else{
			if (mobileInput.length() < 3) {
				isValid = false;
			}
		}
		return isValid;
	}

	public interface InputMobileNextSubmitListener {

	}
}
