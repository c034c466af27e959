package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hy.up91.android.edu.assistant.AssistantCache;
import com.hy.up91.android.edu.view.fragment.ClassroomTabFragment;
import com.hy.up91.android.edu.view.fragment.MainFragment;
import com.hy.up91.android.edu.view.fragment.MyFragment;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * The home screen: the question bank home, the classroom and the user's own page, one tab each.
 * The tabs' fragments stay added once shown, so each keeps its state while another is shown.
 */
public class HomeActivty extends AssistActivity implements RadioGroup.OnCheckedChangeListener, MyFragment.MyFragmentHost {

    private static final int[] TAB_IDS = {R.id.rb_home_main, R.id.rb_home_classroom, R.id.rb_home_my};

    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The my tab shows the special's assistant from this cache when it is made.
        AssistantCache.INSTANCE.loadAssistant(AssistSession.getInstance().getSpecialId());
        RadioGroup tabs = findViewById(R.id.rg_home_tabs);
        tabs.setOnCheckedChangeListener(this);
        int tab = savedInstanceState != null ? savedInstanceState.getInt("HOME_TAB", 0) : 0;
        tabs.check(TAB_IDS[tab]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentByTag(tabTag(currentTab));
        if (current != null) {
            transaction.hide(current);
        }
        Fragment next = manager.findFragmentByTag(tabTag(index));
        if (next == null) {
            next = createTab(index);
            if (next != null) {
                transaction.add(R.id.fl_home_content, next, tabTag(index));
            }
        } else {
            transaction.show(next);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new ClassroomTabFragment();
            case 2:
                return new MyTabFragment();
            default:
                return null;
        }
    }

    private static String tabTag(int index) {
        return "HOME_TAB_" + index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("HOME_TAB", Math.max(currentTab, 0));
    }
}
