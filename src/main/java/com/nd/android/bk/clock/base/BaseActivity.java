/*
 * Base activity for screens in this module. onCreate loads @Restore fields from the intent extras,
 * sets the layout from getLayoutId, then calls initViews; subclasses supply those two. It also
 * listens for the UC invalid-token event and logs the user out, ignoring repeats within 3 seconds.
 * The toast helpers skip empty text.
 */
package com.nd.android.bk.clock.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.model.TextHolder;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Time of the last successful logout in milliseconds; 0 means none yet, so the first event is
     * never ignored.
     */
    private long lastLogoutTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and initViews, so restored fields are already set when the
        // subclass builds its views.
        RestoreUtil.loadState(getIntent().getExtras(), this);
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * Returns the view cast to whatever View type the caller assigns it to. A ClassCastException
     * is logged and rethrown.
     */
    protected final <E extends View> E findView(int resId) {
        try {
            return (E) findViewById(resId);
        } catch (ClassCastException ex) {
            Log.e("AssistActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();


    @ReceiveEvents(name = "UC/AUTH_INVALID_TOKEN")
    public void tokenInvalid(TextHolder textHolder) {
        // Sticky events are cleared on every invalid-token event, including ones ignored below.
        EventBus.clearStickyEvents();
        // For example, a second event 1200 ms after a logout returns here without logging out
        // again.
        if (System.currentTimeMillis() - lastLogoutTime < 3000) {
            return;
        }
        try {
            NdUc.getIAuthenticationManager().logout();
            // The timestamp is set only after logout returns. If the SDK throws, the next event
            // tries again.
            lastLogoutTime = System.currentTimeMillis();
            // A null holder falls back to the generic timeout string.
            if (null == textHolder) {
                showToastResource(R.string.access_token_timeout);
            } else {
                showToast(textHolder.getText());
            }
            AssistModule.INSTANCE.getUserState().onLogout(this);
        } catch (NdUcSdkException e) {
            e.printStackTrace();
        }
    }

    protected void showToast(CharSequence charSequence) {
        // Null or empty text shows no toast, so callers can pass server messages unchecked.
        if (!TextUtils.isEmpty(charSequence)) {
            ToastUtil.show(charSequence);
        }
    }

    protected void showToastResource(int strID) {
        showToast(AppContextHolder.getString(strID));
    }
}
