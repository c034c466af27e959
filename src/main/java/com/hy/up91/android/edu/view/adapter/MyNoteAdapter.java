/*
 * Lists notes grouped under titles: items mixes String rows, which are titles, and MyNote rows.
 * Binding also numbers the questions. Consecutive notes on the same question share one number, and
 * only the first of them shows the catalog path and number. Each number is written into the MyNote
 * and derived from the item above, so it relies on the row above having been bound first. Tapping
 * a note opens the exercise screen for its question, together with questionIds.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.service.model.note.NoteWithCat.MyNote;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up591.android.R;

import java.util.List;

public class MyNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<Object> items;
    private boolean hasNavigated;
    private List<Integer> questionIds;

    public MyNoteAdapter(Context context, List<Object> items, List<Integer> questionIds) {
        this.context = context;
        this.items = items;
        this.questionIds = questionIds;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any other item type yields -1, for which onCreateViewHolder returns null.
        if (items.get(position) instanceof String) {
            return 0;
        }
        if (items.get(position) instanceof MyNote) {
            return 1;
        }
        return -1;
    }

    /**
     * Does not notify; the new ids are used on the next note click.
     */
    public void setQuestionIds(List<Integer> ids)
    {
        this.questionIds = ids;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TitleHolder(inflater.inflate(com.up91.android.exercise.R.layout.view_display_note_title, parent, false));
            case 1:
                return new NoteHolder(inflater.inflate(R.layout.view_my_note, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleHolder) {
            final TitleHolder titleHolder = (TitleHolder) holder;
            String title = (String) items.get(position);
            titleHolder.titleView.setText(title);
        } else if (holder instanceof NoteHolder) {
            NoteHolder noteHolder = (NoteHolder) holder;
            MyNote note = (MyNote) items.get(position);

            // Position 1 is taken as the first note, below a title at 0, and numbering starts at
            // 1. For example, with [title, A(q5), B(q5), C(q8)], A gets 1, B hides its path and
            // copies 1, and C shows 2.
            if (position == 1)
                note.setQuestionPos(position);
            // Every item above position 1 is expected to be a MyNote, since the previous item is
            // cast to MyNote without a check.
            if (position > 1 && note.getQuestionId() == ((MyNote) items.get(position - 1)).getQuestionId()) {
                noteHolder.catalogNameView.setVisibility(View.GONE);
                noteHolder.positionView.setVisibility(View.GONE);
                note.setQuestionPos(((MyNote) items.get(position - 1)).getQuestionPos());
            }else {
                noteHolder.catalogNameView.setVisibility(View.VISIBLE);
                noteHolder.positionView.setVisibility(View.VISIBLE);

                noteHolder.catalogNameView.setText(note.getPathInfo());

                if (position == 1)
                    note.setQuestionPos(position);
                else
                    note.setQuestionPos(((MyNote) items.get(position - 1)).getQuestionPos() + 1);

                noteHolder.positionView.setText(String.valueOf(((MyNote) items.get(position)).getQuestionPos()));
            }

            noteHolder.contentView.setText(note.getContent());
            // The like count is formatted into the string resource.
            String zingText = String.format(context.getString(R.string.my_note_zan_count), note.getDiggCount());
            noteHolder.zanCountView.setText(zingText);
            noteHolder.dateView.setText(TimeUtil.formatDate(context, note.getCreateTimeDate().getTime()));

            // On a click the item is read again at the bound position. hasNavigated is false for
            // the first click on this adapter and true for every later one.
            noteHolder.noteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyNote note = (MyNote) items.get(position);
                    ExerciseLauncher.launch(context, note.getQuestionId(), questionIds, hasNavigated);
                    hasNavigated = true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(com.up91.android.exercise.R.id.tv_note_title);
        }
    }

    private static class NoteHolder extends RecyclerView.ViewHolder {
        private TextView catalogNameView;
        private TextView contentView;
        private TextView zanCountView;
        private TextView dateView;
        private RelativeLayout noteContainer;
        private TextView positionView;

        public NoteHolder(View view) {
            super(view);
            catalogNameView = (TextView) view.findViewById(R.id.tv_catalog_name);
            contentView = (TextView) view.findViewById(R.id.tv_my_note_content);
            zanCountView = (TextView) view.findViewById(R.id.tv_zan_count);
            dateView = (TextView) view.findViewById(R.id.tv_my_note_date);
            noteContainer = (RelativeLayout) view.findViewById(R.id.rl_my_note);
            positionView = (TextView) view.findViewById(R.id.tv_my_note_position);
        }
    }
}
