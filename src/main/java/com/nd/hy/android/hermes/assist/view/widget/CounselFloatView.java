package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The floating counsel (customer service) button of a module's page. It shows only when the
 * package offers counsel and the module's online switch is not "off"; a tap opens the counsel chat.
 */
public class CounselFloatView extends AppCompatImageView implements View.OnClickListener {

    private String eventId;
    private String module;

    public CounselFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The Umeng event counted on a tap. */
    public void setEvents(String eventId) {
        this.eventId = eventId;
    }

    /** @param onlineKey the online switch of the module's counsel; module names the page in statistics */
    public void setup(String onlineKey, String module) {
        this.module = module;
        boolean enabled = AssistSession.getInstance().isCounselEnabled()
                && !"off".equals(OnlineParamUtils.getParamValueWithParamName(onlineKey));
        setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (eventId != null) {
            MobclickAgent.onEvent(getContext(), eventId);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", module);
        CloudAtlasAgent.onEvent("COUNCEL_CLICK", params);
        CounselChatUtils.toCounselChat(getContext());
    }
}
