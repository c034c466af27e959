/*
 * Draws a row of tab titles, one per vote id, looking each group up in a map and highlighting the
 * selected id. Selection starts at the first id and changes only through setSelectedId; tapping a
 * title just reports the group to OnGroupSelectListener. The caller must set the new id and
 * refresh the adapter for the highlight to move.
 */
package com.nd.android.lesson.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;
import java.util.Map;

public class VoteTitleAdapter extends RecyclerView.Adapter<VoteTitleAdapter.TabViewHolder> {

    private Context context;
    private List<String> voteIds;
    private Map<String, BKVoteGroup> groupMap;
    private String selectedId;
    private OnGroupSelectListener groupSelectListener;

    public VoteTitleAdapter(Context context, List<String> voteIds, Map<String, BKVoteGroup> groupMap) {

        this.context = context;
        this.voteIds = voteIds;
        this.groupMap = groupMap;
        // voteIds must not be empty, since the first id becomes the default selection.
        this.selectedId = voteIds.get(0);
    }

    public void setSelectedId(String voteId) {
        // Stores the id only; rows change style when they are bound again.
        this.selectedId = voteId;
    }

    public void setGroupSelectListener(OnGroupSelectListener listener) {
        groupSelectListener = listener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vote_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {

        // Groups are found by id, so groupMap needs an entry for every id in voteIds; a missing
        // entry reaches bindData as null.
        holder.bindData(groupMap.get(voteIds.get(position)), position);
    }

    @Override
    public int getItemCount() {
        return voteIds.size();
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(BKVoteGroup bkVoteGroup);
    }

    class TabViewHolder extends AbsViewHolder<BKVoteGroup> {

        private RadioButton titleButton;
        private ImageView instructionIcon;

        public TabViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            titleButton = (RadioButton) findChild(itemView, R.id.rb_vote_title);
            instructionIcon = (ImageView) findChild(itemView, R.id.iv_instructions);
        }

        @Override
        public void bindData(final BKVoteGroup group, int position) {
            titleButton.setText(group.getSubject());
            // Matched by vote id, not by position: the selected tab gets the primary color, bold
            // text and the instruction icon, all others black, regular text and no icon. Both
            // branches set every property because holders are reused.
            if (group.getVoteId().equals(selectedId)) {
                titleButton.setTextColor(AppContextHolder.getColor(R.color.primary_color));
                titleButton.getPaint().setFakeBoldText(true);
                instructionIcon.setVisibility(View.VISIBLE);
            } else {
                titleButton.setTextColor(AppContextHolder.getColor(R.color.black));
                titleButton.getPaint().setFakeBoldText(false);
                instructionIcon.setVisibility(View.GONE);
            }
            titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (groupSelectListener != null) {
                        groupSelectListener.onGroupSelected(group);
                    }
                }
            });
        }
    }
}
