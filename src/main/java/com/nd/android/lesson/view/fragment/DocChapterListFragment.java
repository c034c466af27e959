/*
 * Lists the document chapters of a recorded lesson and links them to playback through bus events.
 * UPDATE_DOC_CHAPTER installs the chapter list, UPDATE_SELECTION_CHAPTER moves the highlight to a
 * posted position, and a tap on a row posts UPDATE_PLAYER_PROGRESS with that chapter's time stamp.
 * DEAL_RECORD_ERROR swaps in the no-network, load-failure, no-video or no-chapter views, and a tap
 * on the failure layout posts GET_RECORD_VIDEO_PARAM. A shadow view is visible only while the list
 * is scrolling.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.DocChapter;
import com.nd.android.lesson.view.adapter.ChapterListAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DocChapterListFragment extends AssistFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Last tapped row, -1 before any tap; setSelectionPosition compares against it and skips the
     * scroll when the posted position is the row just tapped.
     */
    private int selectedPosition = -1;
    private ListView chapterList;
    private View shadowView;
    private ChapterListAdapter chapterAdapter;
    private RelativeLayout networkFailLayout;
    private ImageView networkFailIcon;
    private TextView loadFailText;
    private TextView loadFailRetryText;
    private TextView videoConnectFailText;
    /**
     * The list from the last non-empty UPDATE_DOC_CHAPTER event; onItemClick indexes it by row,
     * and the adapter wraps the same list.
     */
    private List<DocChapter> chapters;
    private ImageView noDataIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doc_chapter_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        chapterList = (ListView) getView().findViewById(R.id.lv_doc_chapter);
        noDataIcon = (ImageView) getView().findViewById(R.id.iv_no_data);
        videoConnectFailText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailIcon = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);
        shadowView = getView().findViewById(R.id.view_shadow);
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));
        noDataIcon.setImageResource(R.drawable.ic_no_doc_chapter_data);

        networkFailLayout.setOnClickListener(this);
        chapterList.setOnItemClickListener(this);
        chapterList.setOnScrollListener(this);

        // Until chapters arrive, the no-chapter message is what the user sees.
        videoConnectFailText.setVisibility(View.VISIBLE);
        videoConnectFailText.setText(getString(R.string.no_chapter_data));
    }

    @ReceiveEvents(name = "UPDATE_DOC_CHAPTER")
    private void updateDocChapter(List<DocChapter> chapters) {
        if (chapters != null && chapters.size() > 0) {
            this.chapters = chapters;
            for (DocChapter docChapter : chapters) {
                // Each title with a "-" is cut to begin at its first "-", which is kept. For example
                // "3-Intro" becomes "-Intro". The objects from the event are changed in place.
                docChapter.setTitle(docChapter.getTitle().substring(Math.max(0, docChapter.getTitle().indexOf("-"))));
            }
            chapterAdapter = new ChapterListAdapter(getActivity(), chapters);
            chapterList.setAdapter(chapterAdapter);
            videoConnectFailText.setVisibility(View.GONE);
            noDataIcon.setVisibility(View.GONE);
        }
    }

    @ReceiveEvents(name = "UPDATE_SELECTION_CHAPTER")
    private void setSelectionPosition(int position) {
        chapterAdapter.setSelectedPosition(position);
        chapterAdapter.notifyDataSetChanged();
        if (selectedPosition != position) {
            chapterList.setSelection(position - 2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        EventBus.post("UPDATE_PLAYER_PROGRESS", chapters.get(position).getTimeStamp());
        MobclickAgent.onEvent(getActivity(), "DOC_CHAPTER_CLICK");
        com.nd.cloudatlas.EventTracker.trackEvent("DOC_CHAPTER_CLICK");
        chapterAdapter.setSelectedPosition(position);
        chapterAdapter.notifyDataSetChanged();
    }

    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int state) {
        switch (state) {
            case 0:
                // 无网络
                noDataIcon.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2:
                networkFailLayout.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.VISIBLE);
                videoConnectFailText.setText(getString(R.string.is_not_exit_record_resource));
                noDataIcon.setImageResource(R.drawable.ic_no_video_resource);
                break;
            case 1:
                // 请求失败
                noDataIcon.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            default:
                networkFailLayout.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.VISIBLE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataIcon.setImageResource(R.drawable.ic_no_doc_chapter_data);
                videoConnectFailText.setText(getString(R.string.no_chapter_data));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_network_connet_fail) {
            EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scrolling show the shadow, and the idle state hides it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                shadowView.setVisibility(View.VISIBLE);
                break;
            default:
                shadowView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
