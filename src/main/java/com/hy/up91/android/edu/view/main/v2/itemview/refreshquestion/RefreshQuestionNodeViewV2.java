/*
 * Concrete node row that supplies the refresh-question item layout, inflated into itself when the
 * base constructor calls getView.
 */
package com.hy.up91.android.edu.view.main.v2.itemview.refreshquestion;

import android.content.Context;
import android.view.LayoutInflater;

import com.up591.android.R;

public class RefreshQuestionNodeViewV2 extends NodeViewV2
{
    public RefreshQuestionNodeViewV2(Context context) {
        super(context);
    }

    @Override
    protected void getView() {
        LayoutInflater.from(context).inflate(R.layout.refresh_knowledge_point_item_v2, this, true);
    }
}
