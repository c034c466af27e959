/*
 * Adapts a list of Evaluate items to RecyclerView rows. Each row is a QuestionListViewHolder
 * inflated from a day or night layout and filled by the holder's bindData.
 */
package com.nd.android.bk.qa.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.qa.R;
import com.nd.android.bk.qa.view.model.Evaluate;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListViewHolder> {

    private boolean isNightMode;
    private Context context;
    /**
     * Kept by reference, not copied. The fragment adds to and clears this same list and then calls
     * notifyDataSetChanged, so getItemCount follows it.
     */
    private List<Evaluate> evaluates;
    /**
     * Handed to every holder. The fragment passes its isMyQuestion flag here, which hides the
     * own-question tag in the user's own list.
     */
    private boolean showMyAskTag;

    public QuestionListAdapter(Context context, List<Evaluate> evaluates, boolean isNightMode, boolean showMyAskTag) {
        this.context = context;
        this.evaluates = evaluates;
        this.isNightMode = isNightMode;
        this.showMyAskTag = showMyAskTag;
    }

    public QuestionListViewHolder createQuestionViewHolder(ViewGroup parent, int viewType) {
        return new QuestionListViewHolder(LayoutInflater.from(context)
                .inflate(isNightMode ? R.layout.layout_question_list_item_night : R.layout.layout_question_list_item, parent, false),
                showMyAskTag);
    }

    @Override
    public QuestionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    public void bindQuestionViewHolder(QuestionListViewHolder holder, int position) {
        holder.bindData(evaluates.get(position), position);
    }

    @Override
    public void onBindViewHolder(QuestionListViewHolder holder, int position) {
        bindQuestionViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return evaluates.size();
    }
}
