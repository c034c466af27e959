/*
 * Shows a task's introduction and award list as rows of one RecyclerView. setupList turns the
 * DailyTaskVO received through the arguments into a list of TaggedValue entries, each pairing a
 * view-type code with its data. The adapter returns that code as the view type, creates the holder
 * whose TYPE matches it, and hands the entry's value to that holder's bindData. The holders are
 * inner classes, so they can read mDailyTaskVO directly.
 */
package com.nd.android.bk.clock.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.TaggedValue;
import com.nd.android.bk.clock.data.DailyTaskAwardVO;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.QuestionBankRule;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ClockDetailFragment extends AssistFragment {
    /**
     * Set from the arguments that newInstance writes under the same key.
     */
    @Restore("CLOCK_IN_DETAIL")
    private DailyTaskVO mDailyTaskVO;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter adapter;
    /**
     * On-screen row order follows insertion order here, and setupList fills the list once, before
     * the adapter is attached.
     */
    List<TaggedValue> items = new ArrayList<>();


    public static ClockDetailFragment newInstance(DailyTaskVO dailyTaskVO) {
        Bundle args = new Bundle();
        args.putSerializable("CLOCK_IN_DETAIL", dailyTaskVO);
        ClockDetailFragment fragment = new ClockDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_in_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The list view must be found before setupList attaches the layout manager and adapter to
        // it.
        recyclerView = (RecyclerView) findView(R.id.rv_clock_detail);
        setupList();

    }

    private void setupList() {
        String value = mDailyTaskVO.getIntroduce();
        // The introduction row is added only for non-empty text, so it sits at position 0 when
        // present, and the award row lands at 0 or 1.
        if (!StringUtils.isEmpty(value)) {
            items.add(new TaggedValue(InfoHolder.TYPE, value));
        }
        List<DailyTaskAwardVO> prize = mDailyTaskVO.getAwardList();
        // A null or empty award list adds no row; with neither row the list stays empty.
        if (prize != null && !prize.isEmpty()) {
            items.add(new TaggedValue(PrizeHolder.TYPE, prize));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ItemAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Every holder that createHolder produces extends AbsViewHolder, which this cast
            // relies on.
            bindHolder((AbsViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public AbsViewHolder createHolder(ViewGroup parent, int type) {
            // Codes 2, 3 and 4 are the TYPE constants of InfoHolder, RuleHolder and PrizeHolder,
            // and each case inflates its own row layout.
            switch (type) {
                case InfoHolder.TYPE:
                    return new InfoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_in_info, parent, false));
                case RuleHolder.TYPE:
                    return new RuleHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_in_content, parent, false));
                case PrizeHolder.TYPE:
                    return new PrizeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_in_prize, parent, false));
                default:
                    return null;
            }

        }

        public void bindHolder(AbsViewHolder holder, int position) {
            // The stored value goes to the holder unchecked, so each code must be paired with the
            // value type its holder expects: a String for InfoHolder and a list of awards for
            // PrizeHolder.
            holder.bindData(items.get(position).getValue(), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the TaggedValue code, which onCreateViewHolder then receives as viewType.
            return items.get(position).getCode();
        }
    }


    private class InfoHolder extends AbsViewHolder<String> {
        /**
         * Must stay distinct from the other holders' TYPE values, since the switch in createHolder
         * dispatches on them.
         */
        public static final int TYPE = 2;
        private RichWebview webView;

        public InfoHolder(View v) {
            super(v);
        }

        @Override
        protected void initView(View convertView) {
            webView = convertView.findViewById(R.id.wv_info);
            webView.setSingleDay(true);

        }

        @Override
        public void bindData(String value, int position) {
            webView.setContent(value);
        }
    }

    private class RuleHolder extends AbsViewHolder<QuestionBankRule> {
        public static final int TYPE = 3;
        private TextView bankView;
        private TextView ruleView;

        public RuleHolder(View v) {
            super(v);
        }

        @Override
        protected void initView(View convertView) {
            bankView = convertView.findViewById(R.id.tv_relation_bank);
            ruleView = convertView.findViewById(R.id.tv_rule);

        }

        /**
         * Builds the same threshold lines as ClockContentFragment.fillContent, without the
         * custom-rule part, from the rule passed in, and takes the bank name from mDailyTaskVO.
         */
        @Override
        public void bindData(QuestionBankRule value, int position) {
            bankView.setText(mDailyTaskVO.getQuestionBankName());
            StringBuilder stringBuilder = new StringBuilder();
            if (value.getDailyAnswerDurationTime() > 0) {
                stringBuilder.append(AppContextHolder.getString(R.string.min_brush_time, value.getDailyAnswerDurationTime()));
            }

            if (value.getDailyAnswerCountMin() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(AppContextHolder.getString(R.string.min_brush_court, value.getDailyAnswerCountMin()));
            }

            if (value.getDailyCorrectRateMin() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(AppContextHolder.getString(R.string.min_brush_correct_rate, value.getDailyCorrectRateMin() + ""));
            }
            ruleView.setText(stringBuilder.toString());
        }
    }


    private class PrizeHolder extends AbsViewHolder<List<DailyTaskAwardVO>> {
        public static final int TYPE = 4;
        private RecyclerView recyclerView;

        public PrizeHolder(View v) {
            super(v);
        }

        @Override
        protected void initView(View convertView) {
            recyclerView = convertView.findViewById(R.id.recyclerView);
        }

        /**
         * Ignores the passed list and reads mDailyTaskVO.getAwardList(), the same list setupList
         * stored for this row; a new layout manager and PrizeAdapter are set on every bind.
         */
        @Override
        public void bindData(List<DailyTaskAwardVO> value, int position) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            PrizeAdapter adapter = new PrizeAdapter(mDailyTaskVO.getAwardList(), getActivity(), false, mDailyTaskVO);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
