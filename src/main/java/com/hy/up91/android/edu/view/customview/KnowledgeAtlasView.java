/*
 * Shows a titled group of knowledge points as a grid of bars. The constructors inflate a layout
 * into this frame and look up its title and grid. setData fills the title and hands the group's
 * items to a new KnowledgeAdapter.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.CatAbiiltySpread;
import com.hy.up91.android.edu.view.adapter.KnowledgeAdapter;
import com.up591.android.R;

public class KnowledgeAtlasView extends FrameLayout {
    private TextView titleView;
    private GridView gridView;
    private boolean scrolled=false;

    /**
     * Only read when setData builds the adapter, so it must be set before setData to take effect.
     */
    public void setmScrolled(boolean mScrolled) {
        this.scrolled = mScrolled;
    }

    public KnowledgeAtlasView(Context context) {
        super(context);
        this.getView();
    }

    public KnowledgeAtlasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getView();
    }

    private void getView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_knowledge_atlas, this, true);
        this.initViews();
    }

    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_knowledge_point_name);
        this.gridView = (GridView) this.findViewById(R.id.orv_grid_item);
    }

    public void setData(CatAbiiltySpread catAbiiltySpread) {
        this.titleView.setText(catAbiiltySpread.getGroupTitle());
        catAbiiltySpread.getDatases();
        // A fresh adapter on each call replaces any earlier one on the grid.
        KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter(this.getContext());

        knowledgeAdapter.setScrolled(this.scrolled);
        knowledgeAdapter.setData(catAbiiltySpread.getDatases());
        this.gridView.setAdapter(knowledgeAdapter);
    }
}
