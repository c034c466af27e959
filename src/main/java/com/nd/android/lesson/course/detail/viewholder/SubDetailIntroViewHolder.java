/*
 * Shows a course's rich-text introduction in a RichWebview. When the data carries a GuideVo, it
 * adds a second tab that swaps the web view for a container holding an AddCourseGroupFragment.
 * Without a guide, the group tab is hidden and the intro tab is checked and disabled, so only the
 * introduction shows. With a guide, bindData clears groupFragment and installs a checked-change
 * listener, and showGroupFragment creates and commits the fragment the first time the group tab is
 * chosen.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseIntroData;
import com.nd.android.lesson.model.GuideVo;
import com.nd.android.lesson.view.fragment.AddCourseGroupFragment;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;

public class SubDetailIntroViewHolder extends AbsViewHolder<CourseIntroData> {
    private RichWebview webView;
    private RadioGroup tabGroup;
    /**
     * Stays null until the group tab is picked after the latest bind. The tab listener uses null
     * to decide whether to create the fragment.
     */
    private AddCourseGroupFragment groupFragment;
    private RadioButton introRadio;
    private RadioButton groupRadio;
    private FrameLayout groupContainer;

    public SubDetailIntroViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.wv_info);
        introRadio = view.findViewById(R.id.rb_intro);
        groupRadio = view.findViewById(R.id.rb_group);
        tabGroup = view.findViewById(R.id.rg_tab);
        groupContainer = view.findViewById(R.id.fl_add_group_container);
    }

    @Override
    public void bindData(CourseIntroData itemData, int position) {
        final GuideVo guide = itemData.getGuide();
        if (guide == null) {
            groupRadio.setVisibility(View.GONE);
            introRadio.setChecked(true);
            webView.setVisibility(View.VISIBLE);
            groupContainer.setVisibility(View.GONE);
            // Disabling the only visible tab keeps the introduction from being unchecked when
            // there is no group tab.
            introRadio.setEnabled(false);

        } else {
            groupRadio.setVisibility(View.VISIBLE);
            groupFragment = null;
            // Every bind that has a guide starts back on the intro tab, with both tabs usable.
            introRadio.setChecked(true);
            introRadio.setEnabled(true);

            // Switching tabs toggles between the web view and the group container. The fragment is
            // created the first time the group tab is chosen and is kept until the holder is bound again.
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_group) {
                        webView.setVisibility(View.GONE);
                        groupContainer.setVisibility(View.VISIBLE);
                        if (groupFragment == null) {
                            showGroupFragment(guide);
                        }
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        groupContainer.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The rich text loads in both branches, so the introduction content is refreshed even when
        // the group tab is in use.
        webView.loadRichText(itemData.getContent());
    }

    /**
     * Assigns the fragment before checking the context. If the context is not a FragmentActivity,
     * nothing is committed, but later tab switches do not retry until the next bind.
     */
    private void showGroupFragment(GuideVo guide) {
        groupFragment = AddCourseGroupFragment.Companion.newInstance(guide);
        Context context = webView.getContext();
        if (context instanceof FragmentActivity) {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_add_group_container, groupFragment);
            // commitAllowingStateLoss lets the commit proceed even after the activity has saved
            // its state, at the cost that this transaction may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
