/*
 * Turns a SubQuestion's choices into checkable option rows and writes the learner's picks back
 * onto the question as its RequestAnswer. The constructor builds the option list once: choice
 * options are labelled A, B, C… and true/false options √ and X, and any answer already on the
 * question pre-checks them. Each tap updates the shared option list, rebuilds the answer from it
 * and stores it on the question. It then either calls the checked listener or posts a full
 * refresh, so all rows rebind from the list.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.OptionItem;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OptionItem> options = new ArrayList<>();
    private SubQuestion question;
    private int questionType;

    private OnOptionCheckedListener optionCheckedListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AbsViewHolder) holder ,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent,viewType);
    }

    public interface OnOptionCheckedListener {
        public void onOptionChecked();
    }

    public OptionListAdapter(SubQuestion question ,Context context) {
        this.question = question;
        // Only the number of option texts is used; the rows show letters, not the texts.
        List<String> optionTexts = question.getOptions();
        this.questionType = this.question.getType();
        RequestAnswer requestAnswer = this.question.getRequestAnswer();
        // Question types other than the three choice kinds and true/false get no options, so the
        // list shows nothing.
        switch (questionType) {
            case QuestionType.MULTIPLE_CHOICE:
            case QuestionType.SINGLE_CHOICE:
            case QuestionType.X_CHOICE:{
                for (int i = 0; i < optionTexts.size(); i++) {
                    // Option i is labelled by offsetting from 'A', so four options give A, B, C,
                    // D.
                    String text = String.valueOf((char) ('A' + i));
                    OptionItem item = new OptionItem(text);
                    if (requestAnswer != null) {
                        List<String> answers = requestAnswer.getA();
                        // Only the first answer string is checked, by substring: a saved "AC"
                        // checks A and C and leaves B and D unchecked.
                        if (!answers.isEmpty() && answers.get(0).contains(text))
                            item.setChecked(true);
                    }
                    options.add(item);
                }
                break;
            }
            case QuestionType.TRUE_OR_FALSE: {
                OptionItem rightOption = new OptionItem("√");
                options.add(rightOption);
                OptionItem wrongOption = new OptionItem("X");
                options.add(wrongOption);
                if (requestAnswer != null) {
                    List<String> answers = requestAnswer.getA();
                    // A right answer stored as V, √ or 对 checks √, and X or 错 checks X; if neither
                    // matches, both stay unchecked.
                    if (answers.contains("V") || answers.contains("√") || answers.contains("对")) {
                        rightOption.setChecked(true);
                    } else if (answers.contains("X") || answers.contains("错")) {
                        wrongOption.setChecked(true);
                    }
                }
                break;
            }
        }
        this.context = context;
    }

    public AbsViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_check, parent, false));
    }

    public void bindViewHolder(AbsViewHolder holder, int position) {
        OptionItem item = options.get(position);
        holder.bindData(item, position);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private class OptionViewHolder extends AbsViewHolder<OptionItem> {

        private CheckBox checkBox;

        public OptionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_option);
            checkBox.setTextColor(ThemeManager.getThemeColor(R.attr.color_question_option_index));
            // Multiple and X choices get the multi-select background, single choice and true/false
            // the single-select one; other types keep the layout's default.
            switch (questionType) {
                case QuestionType.MULTIPLE_CHOICE:
                case QuestionType.X_CHOICE:{
                    checkBox.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_option_multi_selector));
                    break;
                }
                case QuestionType.TRUE_OR_FALSE:
                case QuestionType.SINGLE_CHOICE:
                    checkBox.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_option_single_selector));
                    break;
            }
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOptionClicked(v);
                }
            });
        }

        /**
         * 根据点击的选项更新选中状态并生成作答
         */
        private void onOptionClicked(View view) {
            // The clicked box's label names the option. The CheckBox has already toggled itself
            // before this listener runs, so isChecked() gives the new state.
            String optionValue = checkBox.getText().toString();
            for (OptionItem option : options) {
                if (option.getText().equalsIgnoreCase(optionValue)) {
                    // Multi-select options take the box's new state. Single and true/false options
                    // change only when unchecked, so tapping an option already picked keeps it
                    // picked. Every other option of those types is cleared, which gives radio
                    // behaviour.
                    if ((questionType == QuestionType.X_CHOICE || questionType == QuestionType.MULTIPLE_CHOICE)|| !option.isChecked()) {
                        option.setChecked(checkBox.isChecked());
                    }
                } else if (questionType == QuestionType.TRUE_OR_FALSE || questionType == QuestionType.SINGLE_CHOICE) {
                    option.setChecked(false);
                }
            }
            RequestAnswer requestAnswer = null;
            List<String> answerList = new ArrayList<>();
            // True/false answers are sent as 错 or 对, not as the shown symbol; single choice sends
            // the letter, e.g. "B".
            if (questionType == QuestionType.TRUE_OR_FALSE) {
                if (optionValue.equalsIgnoreCase("X")) {
                    answerList.add("错");
                } else if (optionValue.equalsIgnoreCase("√") || optionValue.equalsIgnoreCase("V")) {
                    answerList.add("对");
                }
            } else if (questionType == QuestionType.SINGLE_CHOICE) {
                answerList.add(optionValue);
            } else {
                // Multi-select answers join all checked letters in list order, so picking C then A
                // gives "AC"; with none checked the list stays empty.
                String answerString = "";
                for (OptionItem item : options) {
                    if (item.isChecked()) {
                        answerString += item.getText();
                    }
                }
                if (!StringUtils.isEmpty(answerString))
                    answerList.add(answerString);
            }
            if (!answerList.isEmpty()) {
                // A non-empty answer is stored and the question is marked valid. When a listener
                // is set, it is called and the method returns without refreshing the rows.
                requestAnswer = new RequestAnswer(question.getQuestionId(), answerList, 0);
                question.setRequestAnswer(requestAnswer);
                question.setIsvaild(true);
                if (optionCheckedListener != null) {
                    optionCheckedListener.onOptionChecked();
                    return;
                }
            } else {
                // Unchecking every multi-select option removes the answer from the question.
                question.setRequestAnswer(null);
            }
            // The refresh is posted rather than run directly, so notifyDataSetChanged runs after
            // the current click handling returns. It then rebinds every box, e.g. unchecking the
            // previous single-choice pick.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                }
            });
        }

        private void refreshAdapter() {
            OptionListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void bindData(OptionItem information, int position) {
            checkBox.setText(information.getText());
            checkBox.setChecked(information.isChecked());
        }
    }

    public void setOptionCheckedListener(OnOptionCheckedListener optionCheckedListener) {
        this.optionCheckedListener = optionCheckedListener;
    }
}
