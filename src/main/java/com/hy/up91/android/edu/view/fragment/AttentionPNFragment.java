/*
 * Shows a hint built from the click_btn_copy format and AppConfig.weixinName, plus a button whose
 * copy-and-open action is handed to the host activity. The fragment does no copying itself.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.view.listener.WeixinCopyCallback;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.up591.android.R;

public class AttentionPNFragment extends TrackAssistFragment implements View.OnClickListener {

    TextView copyHintText;

    Button copyButton;
    
    private WeixinCopyCallback weixinCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_pn;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        copyHintText = (TextView) findView(R.id.tv_click_copy);
        copyButton = (Button) findView(R.id.btn_copy_and_to_weixin);
        copyHintText.setText(String.format(getString(R.string.click_btn_copy), AppConfig.weixinName));
        copyButton.setOnClickListener(this);
        // The host is checked once here, so the callback stays null when the host doesn't
        // implement WeixinCopyCallback.
        if (getActivity() instanceof WeixinCopyCallback) {
            weixinCallback = (WeixinCopyCallback) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_copy_and_to_weixin){
            // weixinCallback is taken from the host activity when it implements the callback;
            // otherwise the click does nothing.
            if (weixinCallback != null) {
                weixinCallback.copyAndOpenWeixin();
            }
        }

    }
}
