/*
 * Shows the question bank linked to a daily task and a text listing its clock-in thresholds, plus
 * the custom-rule thresholds when they are enabled. The task arrives through newInstance as a
 * serializable argument and reaches mDailyTaskVO through the @Restore key. afterCreate then binds
 * the two text views and fills them, all from that one object.
 */
package com.nd.android.bk.clock.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.CustomRule;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.QuestionBankRule;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class ClockContentFragment extends AssistFragment {

    @Restore("CLOCK_IN_DETAIL")
    private DailyTaskVO mDailyTaskVO;
    private TextView relationBankView;
    private TextView ruleView;

    public static ClockContentFragment newInstance(DailyTaskVO dailyTaskVO) {
        Bundle args = new Bundle();
        args.putSerializable("CLOCK_IN_DETAIL", dailyTaskVO);
        ClockContentFragment fragment = new ClockContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_in_content;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be found before fillContent writes to them.
        bindViews();
        fillContent();
    }

    private void fillContent() {
        relationBankView.setText(mDailyTaskVO.getQuestionBankName());
        // Used without a null check, so the task must carry a question bank rule.
        QuestionBankRule questionBankRule = mDailyTaskVO.getQuestionBankRule();
        StringBuilder stringBuilder = new StringBuilder();
        // The first line is appended without a separator and each later one starts with a newline,
        // so when the duration threshold is off the text begins with a blank line.
        if (questionBankRule.getDailyAnswerDurationTime() > 0) {
            stringBuilder.append(AppContextHolder.getString(R.string.min_brush_time, questionBankRule.getDailyAnswerDurationTime()));
        }

        if (questionBankRule.getDailyAnswerCountMin() > 0) {
            stringBuilder.append("\n");
            stringBuilder.append(AppContextHolder.getString(R.string.min_brush_court, questionBankRule.getDailyAnswerCountMin()));
        }

        if (questionBankRule.getDailyCorrectRateMin() > 0) {
            stringBuilder.append("\n");
            // The rate is turned into a String by concatenation before formatting.
            stringBuilder.append(AppContextHolder.getString(R.string.min_brush_correct_rate, questionBankRule.getDailyCorrectRateMin() + ""));
        }
        // Custom lines are appended only when the flag equals 1 and a CustomRule is present.
        if (mDailyTaskVO.isEnableCustomRule()) {
            CustomRule customRule = mDailyTaskVO.getCustomRule();
            if (customRule != null) {
                if (customRule.getDailyCharCountMin() > 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append(AppContextHolder.getString(R.string.content_need_min, customRule.getDailyCharCountMin()));
                }
                if (customRule.getDailyPicMin() > 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append(AppContextHolder.getString(R.string.pic_need_min, customRule.getDailyPicMin()));
                }
            }
        }
        ruleView.setText(stringBuilder.toString());
    }

    private void bindViews() {
        relationBankView = (TextView) findView(R.id.tv_relation_bank);
        ruleView = (TextView) findView(R.id.tv_rule);
    }

}
