/*
 * Shows the papers stored on the device in a swipeable list, where each row has a delete item in
 * its right-side swipe menu. On every resume the list is reloaded from PaperDownloadHelper.
 * Entries that are no longer downloaded have their database rows deleted and are dropped from the
 * list. The empty layout replaces the list whenever nothing remains. Tapping a row opens that
 * paper. The delete item asks for confirmation, then removes the entry from the shared papers
 * list, deletes its local file and its database row for the current user, and refreshes the list.
 * Callback positions index directly into papers.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.hy.up91.android.edu.view.adapter.OfflinePaperAdapter;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.R;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class OfflinePaperFragment extends TrackAssistFragment {
    private String tag = "OfflinePaperFragment";

    private SwipeRecyclerView paperList;
    private OfflinePaperAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled by loadPapers and changed by the delete dialog. Row and menu positions are used as
     * indexes into it.
     */
    private List<PaperModel> papers;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView retryText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_off_line_paper;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are bound once here. Data is loaded in onResume so papers downloaded elsewhere
        // appear on return.
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call builds a new adapter and layout manager from a fresh query.
        loadPapers();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        paperList = (SwipeRecyclerView) findView(R.id.rv_papers);
        emptyLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        // Hidden until loadPapers decides whether the list or the empty state is shown.
        emptyLayout.setVisibility(View.GONE);
        emptyImage = (ImageView) findView(R.id.iv_network_connet_fail);
        emptyText = (TextView) findView(R.id.tv_load_fail);
        retryText = (TextView) findView(R.id.tv_load_fail_retry);
        emptyImage.setImageResource(R.drawable.ic_no_data);
        // The network-failure layout is reused as the empty state, with a no-data image and a hint
        // to download papers from the full mock exam.
        emptyText.setText("暂无试卷");
        retryText.setText("请到整卷模考下载");

        // SwipeRecyclerView calls the creator for each row. The lambda forwards to
        // buildDeleteMenu, which fills only the right menu.
        SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) ->
                buildDeleteMenu(leftMenu, rightMenu, viewType);

        paperList.setSwipeMenuCreator(swipeMenuCreator);
        paperList.setOnItemClickListener((view, position) ->
                onItemClick(view, position));
        paperList.setOnItemMenuClickListener((bridge, position) ->
                onItemMenuClick(bridge, position));
    }

    /**
     * 创建删除菜单
     *
     * @param menu      左侧菜单
     * @param rightMenu 右侧菜单
     * @param viewType  条目类型
     */
    private void buildDeleteMenu(SwipeMenu menu, SwipeMenu rightMenu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        deleteItem.setBackground(AppContextUtils.getContext().getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.bg_offlin_paper_delete)));
        deleteItem.setText(AppContextHolder.getString(R.string.delete)); //文字
        // The text is white under the day theme and bg_black otherwise. The background comes from
        // the current theme's attribute.
        deleteItem.setTextColor(AppContextUtils.getContext().getResources().getColor(ThemeManager.isDayTheme() ? R.color.white : R.color.bg_black));
        deleteItem.setTextSize(17);
        // The width is 102 dp converted to pixels. A height of -1 equals MATCH_PARENT, so the item
        // fills the row height.
        deleteItem.setWidth(CommonUtils.convertDpToPx(AppContextUtils.getContext(), 102));
        deleteItem.setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    }


    /**
     * 选中试卷进行试卷详情查看
     *
     * @param view     当前view
     * @param position 位置
     */
    private void onItemClick(View view, int position) {
        // A bad position or a failure while opening is caught and printed, so the tap then has no
        // visible effect.
        try {
            PaperModel paperModel = papers.get(position);
            PaperDownloadHelper.openPaper(getActivity(), paperModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除试卷
     *
     * @param bridge   菜单的信息
     * @param position 菜单的位置
     */
    private void onItemMenuClick(SwipeMenuBridge bridge, int position) {
        // The confirmation dialog is built through a supplier and shown in the child fragment
        // manager with an empty tag.
        DialogHelper.show(getChildFragmentManager(), () -> createDeleteDialog(position, bridge), "");
    }


    /**
     * 创建删除试卷dialog
     *
     * @param position 菜单位置
     * @param callback 侧滑菜单
     */
    private DialogFragment createDeleteDialog(final int position, final SwipeMenuBridge callback) {
        CommonDialogFragment dialog = CommonDialogFragment.newInstance("提示", "确认删除该文件?",
                "取消", "删除");
        dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
            @Override
            public void onLeftBtnCallBack() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onRightBtnCallBack() {
                // The paper is removed from the list first, so the model is at hand for deleting
                // its file and its row. Only the row matching both paperId and the current session
                // uid is deleted.
                PaperModel paper = papers.remove(position);
                File file = new File(paper.getLocalPath());
                file.delete();

                new Delete().from(PaperModel.class)
                        .where("paperId=? and uid=?", paper.getPaperId(), AssistSession.getInstance().getUid())
                        .execute();
                // The swipe menu is closed before the list is refreshed or hidden.
                callback.closeMenu();
                // For example, deleting position 1 of 3 papers leaves 2, and the adapter is
                // notified. Deleting the last one hides the list and shows the empty layout
                // instead.
                if (papers.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    paperList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return dialog;
    }

    /**
     * 加载已下载试卷
     */
    private void loadPapers() {
        papers = PaperDownloadHelper.loadPapers();
        if (papers == null || papers.isEmpty()) {
            // On an empty result the list is hidden and no adapter is set.
            paperList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The iterator's remove keeps the loop valid while entries are dropped. A paper whose
        // download check fails also loses its database row, so it does not come back on the next
        // load.
        Iterator<PaperModel> iterator = papers.iterator();
        while (iterator.hasNext()) {
            PaperModel paper = iterator.next();
            boolean downloaded = PaperDownloadHelper.isDownloaded(paper);
            if (!downloaded) {
                new Delete().from(PaperModel.class).where("paperId=? and uid=?", paper.getPaperId(), AssistSession.getInstance().getUid()).execute();
                iterator.remove();
            }
        }
        // Checked again because the pruning above can empty a list that was not empty before.
        if (papers == null || papers.isEmpty()) {
            paperList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Restores the list's visibility, since an earlier load or delete may have hidden it.
        paperList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new OfflinePaperAdapter(getActivity(), papers);
        layoutManager = new LinearLayoutManager(getActivity());
        paperList.setLayoutManager(layoutManager);
        paperList.setHasFixedSize(true);
        paperList.setAdapter(adapter);

    }

}
