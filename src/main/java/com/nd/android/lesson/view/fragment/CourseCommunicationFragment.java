/*
 * Shows the chat messages of a recorded lesson and, when the course has an assistant, a counsel
 * entry. Chat data and error states arrive as bus events: UPDATE_CHAT_LIST fills the adapter, and
 * DEAL_RECORD_ERROR switches between the list and the no-network, load-failure and no-video views.
 * A tap on the failure layout posts GET_RECORD_VIDEO_PARAM as the retry. The assistant lookup
 * starts once from initData, and its subscription is released in onDestroyView.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.adapter.ChatMsgAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.Subscription;

public class CourseCommunicationFragment extends AssistFragment implements View.OnClickListener {
    @Restore("COURSE_ID")
    private String mCourseId;
    private ListView chatList;
    private ChatMsgAdapter chatAdapter;
    private TextView videoConnectFailText;
    private RelativeLayout networkFailLayout;
    private ImageView noDataIcon;
    private TextView loadFailText;
    private TextView loadFailRetryText;
    private ImageView networkFailIcon;
    private TextView counselText;
    private AssisttantVo assistant;
    /**
     * Kept so onDestroyView can cancel the lookup before its callback touches views that no longer
     * exist.
     */
    private Subscription assistantSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_communication;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        chatList = (ListView) getView().findViewById(R.id.lv_chat);
        noDataIcon = (ImageView) getView().findViewById(R.id.iv_no_data);
        videoConnectFailText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailIcon = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));
        counselText = findView(R.id.tv_counsel);
        // Only DEAL_RECORD_ERROR state 2 shows this icon again; every other state keeps it hidden.
        noDataIcon.setVisibility(View.GONE);

        networkFailLayout.setOnClickListener(this);
        chatAdapter = new ChatMsgAdapter(getActivity());
        chatList.setAdapter(chatAdapter);

        // Started after the views are bound because the success callback shows counselText and
        // sets its click listener.
        loadAssistant();
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread; a null result leaves
     * counselText as it is, while a non-null one is stored, shows the text and makes its taps open
     * the counsel chat. Errors are only printed.
     */
    private void loadAssistant() {
        assistantSubscription = AppClient.INSTANCE.getApi().getAssisttantByCourseId(mCourseId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onAssistantLoaded((AssisttantVo) o);
                    }

                    public void onAssistantLoaded(AssisttantVo assisttantVo) {
                        if (assisttantVo == null) {
                            return;
                        }
                        assistant = assisttantVo;
                        counselText.setVisibility(View.VISIBLE);
                        counselText.setOnClickListener(view -> onCounselClick(view));
                    }

                    private void onCounselClick(View v) {
                        openCounselChat();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void openCounselChat() {
        CounselChatUtils.toCounselChat(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending lookup so a late result cannot reach counselText after the view is
        // gone; clearing the field makes a second call do nothing.
        if (assistantSubscription != null) {
            assistantSubscription.unsubscribe();
            assistantSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Replaces the adapter data and jumps to the last message; for example 5 messages select
     * position 4, one message causes no jump, and a null list changes nothing.
     */
    @ReceiveEvents(name = "UPDATE_CHAT_LIST")
    private void updateChatList(List<ChatMsg> chatMsgs) {
        if (chatMsgs != null) {
            chatAdapter.setData(chatMsgs);
            chatAdapter.notifyDataSetChanged();
            if (chatAdapter.getCount() > 1) {
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }

    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int state) {
        // States 0 and 1 share the tappable failure layout and differ only in icon and message,
        // and state 2 shows the no-video text and icon; any other value brings the chat list back
        // and hides every error view.
        switch (state) {
            case 0:
                // 无网络
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2:
                // 无视频资源
                chatList.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.VISIBLE);
                noDataIcon.setImageResource(R.drawable.ic_no_video_resource);
                break;
            case 1:
                // 请求失败
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            default:
                chatList.setVisibility(View.VISIBLE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_network_connet_fail) {
            EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }
}
