/*
 * Holds one text view, looked up once in initView, and sets the description string on it on each
 * bind.
 */
package com.nd.android.bk.clock.prize;

import android.view.View;
import android.widget.TextView;

import com.nd.android.bk.clock.R;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

/** What the prize is, as the task describes it. */
public class PrizedDesHolder extends AbsViewHolder<String> {

    private TextView desView;

    public PrizedDesHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        desView = (TextView) view.findViewById(R.id.tv_prized_des_content);
    }

    @Override
    public void bindData(String des, int position) {
        // Set as plain text, without the HTML parsing that the condition row uses.
        desView.setText(des);
    }
}
