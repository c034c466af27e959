/*
 * Shows a prize's required clock-in day count by formatting it into a string resource and
 * rendering the result as HTML.
 */
package com.nd.android.bk.clock.prize;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nd.android.bk.clock.R;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/** The condition of a prize: how many clock-in days it takes. */
public class PrizedConditionHolder extends AbsViewHolder<Integer> {

    private TextView conditionView;

    public PrizedConditionHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        conditionView = (TextView) view.findViewById(R.id.tv_prized_condition);
    }

    @Override
    public void bindData(Integer totalDays, int position) {
        // Days are formatted into the resource first and the result is then parsed as HTML, so the
        // number sits inside whatever markup the string carries.
        conditionView.setText(Html.fromHtml(AppContextHolder.getString(R.string.get_prized_condition, totalDays)));
    }
}
