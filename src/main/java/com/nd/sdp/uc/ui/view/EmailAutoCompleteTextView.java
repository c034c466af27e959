package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以自动提示邮箱后缀的输入框
 * 
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView
{

	/**
	 * The adapter is built on this list instance, and setEmailSuffixList refills it through the
	 * adapter instead of replacing it.
	 */
	private List<String> emailSuffixList;

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		emailSuffixList = new ArrayList<String>();
		setupAdapter(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		emailSuffixList = new ArrayList<String>();
		setupAdapter(context);
	}
	
	/**
	 * Null or empty input leaves the suffix list empty.
	 */
	public void setEmailSuffixList(List<String> emailSuffixList)
	{
	    SuffixAdapter adapter = (SuffixAdapter) getAdapter();
	    adapter.clear();
	    if(null != emailSuffixList && !emailSuffixList.isEmpty())
	    {
	        for (String suffix : emailSuffixList)
	        {
	            adapter.add(suffix);
	        }
	    }
	}

	public EmailAutoCompleteTextView(Context context)
	{
		super(context);
		emailSuffixList = new ArrayList<String>();
		setupAdapter(context);
	}

	private void setupAdapter(Context context)
	{
		SuffixAdapter adapter = new SuffixAdapter(context, android.R.layout.simple_dropdown_item_1line, emailSuffixList);
		setAdapter(adapter);
		// Threshold 1 lets a single typed character start filtering.
		setThreshold(1);
	}

	// 用"@"之前的用户名部分加上选中的后缀替换输入内容
	@Override
	protected void replaceText(CharSequence text)
	{
	    Logger.i("EmailAutoCompleteTextView", " replaceText:" + text.toString());
		super.replaceText(getUsernamePart(getText().toString()) + text);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode)
	{
	    Logger.i("EmailAutoCompleteTextView", " performFiltering: " + text.toString() + "   " + keyCode);
	    
	    // A disabled field never shows suggestions.
	    if(!isEnabled())
        {
            return;
        }
	    
		String filterText = text.toString();
		int atPos = filterText.indexOf("@");

		// ArrayAdapter filters by prefix, so suffixes must start with "@" to match. With no "@"
		// typed, plain username characters filter on "@" alone and show every suffix. Any other
		// text hides the list.
		if (atPos == -1)
		{
			if (filterText.matches("^[A-Z0-9a-z._%+-]+$"))
			{
				 super.performFiltering("@", keyCode);
			}
			else
			{
				dismissDropDown();
			}
		}
		else
		{
			// Only the part from "@" onward is filtered, e.g. "abc@gm" filters on "@gm".
			super.performFiltering(filterText.substring(atPos), keyCode);
		}
	}

	/**
	 * This method returns only the username part of the email address, that is,
	 * if we have abc@example.com, this method will return abc.
	 * 
	 * @param text
	 *            The string to cut
	 * @return The string before the @, or the same string if the @ sign is not
	 *         in the input text.
	 */
	private String getUsernamePart(String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			// do we have an @?
			int atPos = text.indexOf("@");
			if (atPos >= 0)
			{
				return text.substring(0, atPos);
			}
		}
		return text;
	}

	private class SuffixAdapter extends ArrayAdapter<String>
	{
		public SuffixAdapter(Context context, int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
		    Logger.i("EmailAutoCompleteTextView", "GetView start");
			View result = super.getView(position, convertView, parent);
			if (result instanceof TextView)
			{
				TextView textView = (TextView) result;
				CharSequence curText = getText();
				// Each row shows the full address, username plus suffix, while the adapter item
				// itself stays the bare suffix.
				String text = getUsernamePart(curText.toString()) + getItem(position);
				textView.setText(text);
				Logger.i("EmailAutoCompleteTextView", "text:" + text);
			}
			Logger.i("EmailAutoCompleteTextView", "GetView end");
			return result;
		}
	}
}
