/*
 * Displays a list of papers in a RecyclerView, backed by a list the adapter owns. replacePapers
 * refills that list and redraws everything, appendPapers adds rows at the end, and
 * updateDownloadState patches one row's download flag by paper id. Each bound row shows the title
 * and join count, a download or print button when the paper has a download URL, and a status icon
 * or score chosen by paper status. Row taps are routed by status to ExerciseLauncher or to the
 * listener's onPaperStart, and button taps go to onPaperEnd. Neither listener path checks for
 * null, so setListener must be called before users can tap a status-0 row or the button.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.listener.PaperActionListener;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷列表Adapter
 */
@SuppressWarnings("ALL")
public class PaperListAdapter extends RecyclerView.Adapter<PaperListAdapter.ViewHolder> {

    /**
     * Owned by the adapter: replacePapers and appendPapers copy the given items into it with
     * addAll, so later changes to the caller's list do not reach the rows.
     */
    private List<Paper> papers;
    private Context context;

    public PaperListAdapter(Context context) {
        this.context = context;
        this.papers = new ArrayList<>();
    }

    private PaperActionListener listener;

    public void setListener(PaperActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing first and notifying the whole set is needed because every position may change; a
     * null items list fails in addAll after the old rows are already cleared.
     */
    public void replacePapers(List<Paper> items) {
        papers.clear();
        papers.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 更新试卷下载状态
     */
    public void updateDownloadState(PaperModel model) {
        // Linear scan by paper id: only the first matching row is updated. notifyItemChanged
        // re-runs bindPaper for it, so the button switches between its download and print labels;
        // with no match nothing changes.
        for (int i = 0; i < papers.size(); i++) {
            Paper paper = papers.get(i);
            if (paper.getPaperId() == model.getPaperId()) {
                paper.setDonwloadCompleted(model.isDonwloadCompleted());
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void appendPapers(List<Paper> items) {
        // The size is captured before adding so the inserted range starts at the old end, e.g. 10
        // rows plus 5 items gives notifyItemRangeInserted(10, 5).
        int preSize = papers.size();
        papers.addAll(items);
        this.notifyItemRangeInserted(preSize, items.size());
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        bindPaper(holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.paper_list_item, viewGroup, false);
        return new ViewHolder(v);
    }


    public void bindPaper(ViewHolder holder, int i) {
        final Paper paper = papers.get(i);
        // Rows are recycled, so the score and status icon are hidden first, and only the status
        // switch below shows one again.
        holder.scoreView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.titleView.setText(papers.get(i).getTitle());
        holder.joinCountView.setText(String.valueOf(paper.getJoinCount()));
        paper.getPaperId();
        final int status = paper.getPaperStatus();

        // The button appears only for a non-empty download URL. A downloaded paper gets the print
        // label and downloaded icon; otherwise it gets the download label and a theme-resolved
        // icon.
        if (!StringUtils.isEmpty(paper.getDownloadUrl())) {
            holder.printView.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (paper.isDonwloadCompleted()) {
                holder.printView.setText("打印");
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(R.drawable.ic_has_download);
            } else {
                holder.printView.setText("下载");
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(ThemeManager.getThemeResourceId(R.attr.ic_paper_print));
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size before it is placed on top.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.printView.setCompoundDrawables(null, drawable, null, null);
        } else {
            holder.printView.setVisibility(View.GONE);
        }

        // Status 1 shows the in-progress icon and status 2 shows the user's score passed through
        // CommonUtils.subZeroAndDot; status 0 and any other value keep both hidden.
        switch (status) {
            case 0:
                break;
            case 1:
                holder.iconView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.scoreView.setVisibility(View.VISIBLE);
                String score = String.valueOf(paper.getUserScore());
                holder.scoreView.setText(CommonUtils.subZeroAndDot(score));
                break;
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is captured at bind time, so a tap acts on the status shown on the row;
                // statuses other than 0, 1 and 2 do nothing.
                switch (status) {
                    case 1: // 继续做题
                        ExerciseLauncher.launch(context, paper,
                                ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                        break;
                    case 2:
                        ExerciseLauncher.launch(context, paper);
                        break;
                    case 0: // 开始做题
                        listener.onPaperStart(paper);
                        break;
                }

            }
        });
        // Set even when the button is hidden; downloadPaper hands the paper to the listener's
        // onPaperEnd.
        holder.printView.setOnClickListener(v -> downloadPaper(paper, v));

    }

    /**
     * 试卷下载
     *
     * @param paper 试卷
     */
    private void downloadPaper(Paper paper, View view) {
        listener.onPaperEnd(paper);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView; // 试卷状态
        TextView titleView; // 试卷标题
        TextView joinCountView; // 参与数
        TextView scoreView; // 成绩
        RelativeLayout rootLayout; // RecycleView的root布局
        TextView printView; // 打印按钮

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = findView(itemView, R.id.iv_paper_doing);
            titleView = findView(itemView, R.id.tv_paper_title);
            joinCountView = findView(itemView, R.id.tv_paper_join_count);
            scoreView = findView(itemView, R.id.tv_paper_score);
            rootLayout = findView(itemView, R.id.rl_paper_item_root);
            printView = findView(itemView, R.id.tv_paper_print);
        }

        @SuppressWarnings("unchecked")
        public final <E extends View> E findView(View parent, int res) {
            try {
                return (E) parent.findViewById(res);
            } catch (ClassCastException ex) {
                Log.e(PaperListAdapter.class.getSimpleName(), "Could not cast View to concrete class.", ex);
                throw ex;
            }
        }
    }
}
