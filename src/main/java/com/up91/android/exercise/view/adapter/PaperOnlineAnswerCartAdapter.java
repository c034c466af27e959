/*
 * Lays out an answer sheet list in which each IdentifiedValue's id is its view type and its value
 * is the data handed to that row's AbsViewHolder.bindData. Type 0 shows a CartTitle heading, 1 a
 * SubQuestion with a horizontal option list, 2 a footer with a time input and commit button, and 3
 * a Spanned note on unanswered questions; other ids produce no holder. The footer shares its input
 * and typed text with the adapter through outer fields. As a result, focusAnswerInput targets the
 * most recently created footer's input, and the commit sends the last text typed in any footer.
 * setTimeLimit should run before the footer is created, since its value becomes the input's hint.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.model.IdentifiedValue;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.CartTitle;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;

import java.util.List;

public class PaperOnlineAnswerCartAdapter extends RecyclerView.Adapter {

    /**
     * Backs both getItemCount and getItemViewType; the caller's list is kept by reference, so the
     * caller's changes show after the matching notify call.
     */
    private List<IdentifiedValue> items;
    private Context context;

    /**
     * Set by the footer holder when it initialises its views, so focusAnswerInput does nothing
     * until a footer exists.
     */
    private EditText answerInput;
    private AnswerCommitListener commitListener;

    /**
     * Shown as the footer input's hint; it is read in the footer's initView.
     */
    private int timeLimit;//用时限制

    public PaperOnlineAnswerCartAdapter(List<IdentifiedValue> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to AbsViewHolder, so every holder from createItemViewHolder must extend it, as all
        // four inner holders do.
        bindItem((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AbsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        // Cases must match the ids stored in items; any other id reaches default and returns null.
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_question_cart_header, parent, false);
                return new TitleViewHolder(itemView);

            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_question_cart, parent, false);
                return new QuestionViewHolder(itemView);

            case 2:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_question_cart_footer, parent, false);
                return new AnswerFooterViewHolder(itemView);

            case 3:
                //添加未答题数量提示
                itemView = LayoutInflater.from(context).inflate(R.layout.item_question_cart_undo, parent, false);
                return new UndoViewHolder(itemView);

            default:

                break;
        }

        return null;
    }

    public void bindItem(AbsViewHolder holder, int position) {
        // Only the value is passed on, and its runtime type must match the holder's generic type
        // for that id; for example, id 0 needs a CartTitle.
        holder.bindData(items.get(position).getValue(), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Positions outside the list are caught and give -1, which createItemViewHolder does
            // not handle.
            return items.get(position).getId();
        } catch (IndexOutOfBoundsException e) {
            // 越界时返回无效类型
        }

        return -1;
    }

    public void setCommitListener(AnswerCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public void focusAnswerInput() {
        if (answerInput != null) {
            answerInput.requestFocus();
        }
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Last text typed into a footer input, kept on the adapter so it survives rebinding; null
     * until something is typed.
     */
    private String answerText;

    private class AnswerFooterViewHolder extends AbsViewHolder<Integer> {

        private EditText answerInput;
        private TextView commitButton;

        public AnswerFooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            answerInput = (EditText) itemView.findViewById(R.id.et_answer_time);
            answerInput.setHint(String.valueOf(timeLimit));
            // Publishes this input to the adapter so focusAnswerInput can reach it; a later footer
            // replaces it.
            PaperOnlineAnswerCartAdapter.this.answerInput = answerInput;

            commitButton = (TextView) itemView.findViewById(R.id.tv_commit_paper);
            answerInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit is captured, so the commit reads the text as it stands when the
                    // button is pressed.
                    answerText = editable.toString();
                }
            });

            commitButton.setOnClickListener(view -> onCommitClicked(view));
        }

        private void onCommitClicked(View view) {
            if (commitListener != null) {
                // Empty text commits 0; otherwise the text is parsed as an int, so "45" commits
                // 45.
                commitListener.onCommit(StringUtils.isEmpty(answerText) ? 0 : Integer.parseInt(answerText));
            }
        }

        @Override
        public void bindData(Integer integer, int position) {
            // Only a positive value is written into the input; 0 or less leaves it unchanged, so
            // the hint or earlier text stays.
            if (integer > 0) {
                answerInput.setText(String.valueOf(integer));
            }
        }
    }

    private class TitleViewHolder extends AbsViewHolder<CartTitle> {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bindData(CartTitle title, int position) {
            titleView.setText(title.getTitle());
        }
    }

    private class UndoViewHolder extends AbsViewHolder<Spanned> {

        private TextView undoView;

        public UndoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            undoView = (TextView) itemView.findViewById(R.id.tv_undo);
        }

        @Override
        public void bindData(Spanned spanned, int position) {
            undoView.setText(spanned);
        }
    }

    private class QuestionViewHolder extends AbsViewHolder<SubQuestion> {
        private TextView numberView;
        private RecyclerView optionList;
        private OptionListAdapter optionAdapter;
        private View rootView;
        private TextView nonsupportView;//不支持答题类型的提示
        private View divider;//间隔

        public QuestionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        @Override
        protected void initView(View itemView) {
            numberView = (TextView) itemView.findViewById(R.id.tv_quesion_number);
            optionList = (RecyclerView) itemView.findViewById(R.id.rv_option);
            nonsupportView = (TextView) itemView.findViewById(R.id.tv_nonsupport_answer);
            divider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        public void bindData(SubQuestion question, int position) {
            // Builds the label from the parent index, plus ".index" when the sub-index is
            // positive; for example, 3 and 2 give "3.2", while 4 and 0 give "4".
            String number = String.valueOf(question.getParentIndexPosition());
            if (question.getIndexPosition() > 0) {
                number += "." + question.getIndexPosition();
            }
            // The divider shows at positions 5, 10, 15 and so on; position 0 never shows it.
            if (position > 0 && position % 5 == 0) {//每个5换行
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            numberView.setText(number);
            // 这两种题型不支持在答题卡中作答
            if (question.getType() == QuestionType.BRIEF
                    || question.getType() == QuestionType.COMPLETION) {
                optionList.setVisibility(View.GONE);
                nonsupportView.setVisibility(View.VISIBLE);
            } else {
                optionList.setVisibility(View.VISIBLE);
                nonsupportView.setVisibility(View.GONE);

                // A new layout manager and OptionListAdapter are created on every bind, so a
                // recycled row never keeps the previous question's options.
                LinearLayoutManager optionLayoutManager = new LinearLayoutManager(optionList.getContext());
                optionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                optionList.setLayoutManager(optionLayoutManager);

                optionAdapter = new OptionListAdapter(question, optionList.getContext());
                optionList.setAdapter(optionAdapter);

                // Checking an option rebinds this row via notifyItemChanged, using the position
                // captured at bind time, which re-evaluates question.isValid and the background.
                optionAdapter.setOptionCheckedListener(() -> {
                    refreshItem(position);
                });
            }
            // Valid questions get R.color.tran; invalid ones are tinted, with separate colours for
            // the day theme and otherwise.
            if (question.isValid()) {
                rootView.setBackgroundColor(AppContextHolder.getColor(R.color.tran));
            } else {
                if (ThemeManager.isDayTheme()) {
                    rootView.setBackgroundColor(Color.parseColor("#80FEAFA9"));
                } else {
                    rootView.setBackgroundColor(AppContextHolder.getColor(R.color.white_10));
                }
            }
        }

        private void refreshItem(int position) {
            notifyItemChanged(position);
        }
    }

    /**
     * Receives the entered time as an int from the footer's commit button.
     */
    public interface AnswerCommitListener {
        void onCommit(int time);
    }
}
