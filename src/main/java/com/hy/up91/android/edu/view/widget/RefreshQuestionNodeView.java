/*
 * A NodeView row that inflates refresh_knowledge_point_item into itself; all binding and click
 * handling come from NodeView.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.up591.android.R;

/**
 * 刷题模式树节点catalog view
 *
 */
public class RefreshQuestionNodeView extends NodeView {

    public RefreshQuestionNodeView(Context context) {
        super(context);
    }

    @Override
    protected void getView() {
        LayoutInflater.from(context).inflate(R.layout.refresh_knowledge_point_item, this, true);
    }
}
