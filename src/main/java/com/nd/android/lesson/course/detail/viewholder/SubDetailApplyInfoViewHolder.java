/*
 * Shows a course's application info by loading the bound string into a RichWebview.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;

public class SubDetailApplyInfoViewHolder extends AbsViewHolder<String> {

    private RichWebview webView;

    public SubDetailApplyInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        webView = (RichWebview) itemView.findViewById(R.id.wv_info);
    }

    @Override
    public void bindData(String data, int position) {
        // Each bind hands the whole string to the web view's loadContent; the position is not
        // used.
        webView.loadContent(data);
    }
}
