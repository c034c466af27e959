/*
 * Shows "current / total" page numbers on a button and keeps them in step with the video. The
 * label is refreshed on creation, mode change, page change and every video position change. With
 * sync enabled, each position change picks the page whose start time the video has passed and
 * makes it the manager's current page. Clicking the button shows the page-list plugin, sized to
 * this plugin's width.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.view.View;
import android.widget.Button;

import com.hy.util.log.DebugLog;
import com.nd.hy.android.plugin.frame.core.AbsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.OnPageChangeListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocManager;
import com.nd.hy.android.video.doc.model.VideoDocPage;

/**
 * 视频文档页码插件
 * 
 */
public class VideoDocPageNumber extends VideoPlugin implements
        View.OnClickListener, OnPageChangeListener {

    /** 按钮显示 **/
    private Button mBtnPageNumber;

    /** 文档 **/
    private Document mDocument;

    /**
     * 视频文档页码插件
     * @param context 上下文
     * @param pluginEntry 插件实体类
     * 
     */
    public VideoDocPageNumber(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();

        mBtnPageNumber = (Button) findViewById(R.id.btn_page);
        mBtnPageNumber.setOnClickListener(this);

        setPageNumber();
    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);

        setPageNumber();
    }

    @Override
    public void onClick(View v) {
        // The page list is looked up by its id string; if no such plugin exists, the click does
        // nothing. Its width is set before show() so it opens as wide as this view.
        AbsPlugin pageListPlugin = getPluginContext()
                .getPluginManager().getPlugin("@+id/video_doc_page_list");
        if (pageListPlugin != null) {
            pageListPlugin.getPluginEntry().width = getView().getWidth();
            pageListPlugin.show();
        }
    }

    @Override
    public void onAfterPageChanged(int currentPage) {
        setPageNumber();
    }

    @Override
    public boolean onBeforePageChanged(int currentPage, int willPage) {
        return false;
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();

        // The document is fetched lazily and retried on each position change until the manager has
        // one.
        if (mDocument == null) {
            mDocument = VideoDocManager.getInstance(getAppId()).getDocument();
        }
        if (mDocument != null && VideoDocManager.getInstance(getAppId()).isSyncWithVideo()) {
            // The position is compared in whole seconds. For example, pages numbered 1, 2 and 3
            // that start at 0, 30 and 90 s, at 45,000 ms, give 45, which passes pages 1 and 2; the
            // loop does not stop early, so page 2, the last one passed, wins.
            long videoPosition = getTime() / 1000L;
            int matchPageNumber = -1;
            // 取播放位置已越过其起始时间的最后一页
            for (int pageNum = 0; pageNum < mDocument.getPageList().size(); pageNum++) {
                VideoDocPage page = (VideoDocPage) mDocument.getPageList()
                        .get(pageNum);
                if (videoPosition >= page.getDuration().intValue()) {
                    matchPageNumber = page.getNumber();
                }
            }

            // If the video is before every page's start, the result stays -1 and neither the page
            // nor the label changes.
            if (-1 != matchPageNumber) {
                // The manager is written only when the page differs, but the label is refreshed on
                // every matched tick.
                if (VideoDocManager.getInstance(getAppId()).getCurrentPage() != matchPageNumber) {
                    VideoDocManager.getInstance(getAppId())
                            .setCurrentPage(matchPageNumber);
                }
                setPageNumber();
            }
        }
    }

    /**
     * 设置页码
     */
    private void setPageNumber() {
        if (mBtnPageNumber != null) {
            int total = VideoDocManager.getInstance(getAppId()).getPageCount();
            int current = VideoDocManager.getInstance(getAppId()).getCurrentPage();
            // Current page 0 is shown as 1, and a value above the total is capped at it. For
            // example, with total 5, current 0 shows "1 / 5" and current 7 shows "5 / 5"; with
            // total 0 the result is "0 / 0".
            if (current == 0) {
                current = 1;
            }
            DebugLog.logDebug(this, "doc page number" + current);
            mBtnPageNumber.setText(((current > total) ? total : current)
                    + " / " + total);
        }
    }

}
