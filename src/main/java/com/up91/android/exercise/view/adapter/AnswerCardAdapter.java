/*
 * Fills a grid of answer-card cells, one numbered cell per item passed to setItems, and colours
 * each cell's background from its answer state and the exercise type given at construction.
 * getView reuses inflated cells through a holder kept in the view's tag, so each call resets the
 * text, background and drawable level instead of relying on an earlier binding. A cell marked as
 * the current answer gets drawable level 1 and every other cell level 0. PaperAnswerCardAdapter
 * creates one of these adapters per section and gives it that section's item list.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {
    private Context context;
    private ExerciseType exerciseType;

    /**
     * Null until setItems is called; getCount then reports 0, so getView never runs on a null
     * list. The list is kept as given, so later changes show only after the owner calls
     * notifyDataSetChanged.
     */
    private List<AnswerCardFragment.AnswerCardItem> items;

    @Override
    public Object getItem(int position) {
        return getAnswerItem(position);
    }

    public AnswerCardAdapter(Context context, ExerciseType exerciseType) {
        this.context = context;
        this.exerciseType = exerciseType;
    }

    public void setItems(List<AnswerCardFragment.AnswerCardItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * No bounds or null check is made; callers pass positions below getCount.
     */
    public AnswerCardFragment.AnswerCardItem getAnswerItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerCardViewHolder holder;
        if (convertView == null) {
            holder = new AnswerCardViewHolder();
            convertView = View.inflate(context, R.layout.view_answer_sheet, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_subject);
            convertView.setTag(holder);

        } else {
            holder = (AnswerCardViewHolder) convertView.getTag();
        }

        AnswerCardFragment.AnswerCardItem item = getAnswerItem(position);
        // item.questionPos is zero-based: 0 is shown as "1".
        holder.numberView.setText(String.valueOf(item.questionPos + 1));
        // A missing state is treated as NONE, so it reaches each switch's NONE or default branch
        // instead of switching on null.
        AnswerState state = item.answerState == null ? AnswerState.NONE : item.answerState;


        // Paper review: WRONG is red, RIGHT is green, and anything else, NONE included, is grey.
        if (exerciseType == ExerciseType.PAPER_EXPLAIN) {
            switch (state) {
                case WRONG:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_red));
                    break;
                case RIGHT:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_green));
                    break;
                default:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_grey));
                    break;
            }
        } else if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN || exerciseType == ExerciseType.RACE_ALL_EXPLAIN) {
            switch (state) {
                case RIGHT:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_green));
                    break;
                default:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_red));
                    break;
            }
        } else {
            switch (state) {
                case NONE:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_grey));
                    break;
                default:
                    holder.numberView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_blue_normal));
                    break;
            }
        }
        // setLevel selects a state of the background drawable; it runs after setBackgroundResource
        // so it applies to the new drawable. Both branches set it because a recycled cell may
        // still hold level 1.
        if (item.currentAnswer) {
            holder.numberView.getBackground().setLevel(1);
        } else {
            holder.numberView.getBackground().setLevel(0);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the number view so a recycled cell skips findViewById.
     */
    static class AnswerCardViewHolder {
        TextView numberView;
    }
}
