/*
 * Receives the WeChat Pay result that the WeChat app returns to this app. onCreate, and
 * onNewIntent when the activity is reused, hand the incoming intent to the WeChat API object,
 * which calls back onResp. A pay-type response becomes a toast plus a boolean posted on the event
 * bus under WECHAT_PAY_RESULT, which is how payment screens learn the outcome.
 */
package com.nd.up91;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.nd.hy.android.commons.bus.EventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up591.android.R;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        // finish() is requested right after the intent is handed over and no content view is ever
        // set, so the result reaches the app only through the toast and the event bus.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // Only pay-type responses are handled. errCodes other than 0, -1 and -2 show nothing and
        // post nothing. Failure and cancel both post false, so listeners cannot tell them apart.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付成功
                Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                EventBus.post("WECHAT_PAY_RESULT",true);
            } else if (resp.errCode == -1) {
                //支付失败
                Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                EventBus.post("WECHAT_PAY_RESULT",false);
            } else if (resp.errCode == -2) {
                //用户取消支付
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                EventBus.post("WECHAT_PAY_RESULT",false);
            }
        }
    }
}
