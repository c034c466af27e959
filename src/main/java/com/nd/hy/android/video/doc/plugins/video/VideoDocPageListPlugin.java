/*
 * Lists the document's pages so the user can jump to one. onCreated gets the document and current
 * page from VideoDocManager for this app id, attaches a PageAdapter and scrolls to the current
 * page's row. The adapter takes its row count from the manager and its pages from the document,
 * labels each row by position and highlights the row whose page number matches the manager's
 * current page. A click stores the clicked page's number as the current page and hides the plugin.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocManager;

/**
 * 页码列表
 * 
 */
public class VideoDocPageListPlugin extends VideoPlugin implements
        AdapterView.OnItemClickListener {

    private ListView mLvPage;
    private PageAdapter mAdapter;
    /**
     * The document is read once in onCreated, and the adapter keeps reading this same instance.
     */
    private Document mDocument;
    private LayoutInflater mLayoutInflater;

    /**
     * 页码列表
     * @param context 上下文
     * @param pluginEntry 插件实体类
     */
    public VideoDocPageListPlugin(PluginContext context,
            PluginEntry pluginEntry) {
        super(context, pluginEntry);
     
    }

    @Override
    public void onCreated() {
        mLayoutInflater = LayoutInflater.from(getContext());
        mDocument = VideoDocManager.getInstance(getAppId()).getDocument();
        mLvPage = (ListView) getView().findViewById(R.id.lv_page);
        // The inflater and document must be set before the adapter is attached, because getView
        // uses both.
        mAdapter = new PageAdapter();
        mLvPage.setAdapter(mAdapter);
        mLvPage.setOnItemClickListener(this);
        // With current page 0 the clamp keeps the selection at row 0 instead of -1; with page 4 it
        // selects row 3.
        int index = VideoDocManager.getInstance(getAppId()).getCurrentPage();
        // Scrolls to the current page's row; row i shows page number i + 1.
        mLvPage.setSelection(Math.max(index - 1, 0));
    }

    /**
     * The id comes from getItemId, which is Page.getNumber(), not the row index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
            long id) {
        // The page's own number (the item id) is stored as the current page, then the list closes.
        VideoDocManager.getInstance(getAppId()).setCurrentPage((int) id);
        hide();
    }

    /**
     * 页码适配器
     * 
     */
    class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the manager, while rows are read from the document's list, so
            // the page count must not exceed that list's size or getItem and getView go out of
            // range.
            return VideoDocManager.getInstance(getAppId()).getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return mDocument.getPageList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the page number, which onItemClick stores as the current page.
            return ((Page) mDocument.getPageList().get(position)).getNumber();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PageItemHolder holder;
            // A recycled row carries its holder as its tag, and getItemView returns the same view;
            // a new holder inflates a fresh row view.
            if (convertView != null) {
                holder = (PageItemHolder) convertView.getTag();
            } else {
                holder = new PageItemHolder();
            }
            convertView = holder.getItemView();
            convertView.setTag(holder);
            return holder.bindPage((Page) mDocument.getPageList().get(position),
                    position);
        }
        
        class PageItemHolder {
            private View itemView;
            private TextView pageText;

            public PageItemHolder() {
                itemView = mLayoutInflater.inflate(R.layout.item_page, null);
                pageText = (TextView) itemView.findViewById(R.id.tv_page);
            }

            public View getItemView() {
                return itemView;
            }

            public View bindPage(Page page, int position) {
                // The label uses position + 1, while the highlight compares page numbers, so they
                // agree only when page number equals position + 1; for example position 0 is
                // formatted as 1 into plt_vd_page_at.
                String pageAt = String.format(getContext().getResources()
                        .getString(R.string.plt_vd_page_at), position + 1);
                pageText.setText(pageAt);
                // Highlights the row whose page number equals the manager's current page.
                if (VideoDocManager.getInstance(getAppId()).getCurrentPage() == page.getNumber()) {
                    pageText.setSelected(true);
                } else {
                    pageText.setSelected(false);
                }
                return getItemView();
            }
        }
    }

}
