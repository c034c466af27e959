/*
 * A fragment built on the fragment_next_knowledge_node layout. newInstance puts the next knowledge
 * title and a last-knowledge flag into its arguments, and initViews calls setupViews before
 * readArguments.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.up91.android.exercise.R;

public class NextKnowledgeNodeFragment extends TrackAssistFragment implements View.OnClickListener {

    /**
     * The keys differ in case, so 'next_knowledge_title' and 'IS_LAST_KNOWLEDGE' must be matched
     * exactly by whatever reads them.
     */
    public static NextKnowledgeNodeFragment newInstance(String nextKnowledgeTitle, boolean isLastKnowledge) {
        Bundle bundle = new Bundle();
        bundle.putString("next_knowledge_title", nextKnowledgeTitle);
        bundle.putBoolean("IS_LAST_KNOWLEDGE", isLastKnowledge);
        NextKnowledgeNodeFragment fragment = new NextKnowledgeNodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_next_knowledge_node;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupViews();
        readArguments();
    }

    private void readArguments() {
        getArguments();
    }

    private void setupViews() {
               
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives the UPDATE_SLIDE_TIP bus event with a flag named isShowNext.
     */
    @ReceiveEvents(name = "UPDATE_SLIDE_TIP")
    private void updateSlideTip(boolean isShowNext) {
        
    }

}
