/*
 * Switches among three tab fragments on the home screen by hiding the one shown and adding or
 * showing the one chosen; currentTab tracks which is shown, and each fragment is found again by
 * its tag. The radio group drives the switch, and the chosen tab's index is saved and checked
 * again when the screen is made anew. A course opened from a push at creation, or from the sticky
 * event, first asks the server whether the user studies it, and only then starts a screen.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hy.up91.android.edu.assistant.AssistantCache;
import com.hy.up91.android.edu.view.fragment.ClassroomTabFragment;
import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.hy.up91.android.edu.view.fragment.MainFragment;
import com.hy.up91.android.edu.view.fragment.MyFragment;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

/**
 * The home screen: the question bank home, the classroom and the user's own page, one tab each.
 * The tabs' fragments stay added once shown, so each keeps its state while another is shown. Its
 * left drawer holds the course choice. A notification's course (JUMP_COURSE_DETAIL) or a push's
 * ("umeng_message") opens: its study screen when the user studies it, else its details.
 */
public class HomeActivty extends AssistActivity implements RadioGroup.OnCheckedChangeListener, MyFragment.MyFragmentHost {

    /**
     * Index i here is tab i in createTab and in the tag HOME_TAB_i, so the three must keep the
     * same order.
     */
    private static final int[] TAB_IDS = {R.id.rb_home_main, R.id.rb_home_classroom, R.id.rb_home_my};

    /**
     * -1 means no tab has been shown yet, so the first showTab never returns early and finds no
     * fragment to hide.
     */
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
        // Checking the button fires onCheckedChanged, which shows the tab; a restored index comes
        // from onSaveInstanceState and is always 0 to 2.
        int tab = savedInstanceState != null ? savedInstanceState.getInt("HOME_TAB", 0) : 0;
        tabs.check(TAB_IDS[tab]);
        LeftDrawerFragment drawer = (LeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.f_home_left_drawer);
        drawer.setUp((DrawerLayout) findViewById(R.id.dl_home));
        // A push's course opens once, not again when the screen is made anew.
        Bundle push = getIntent().getBundleExtra("umeng_message");
        if (savedInstanceState == null && push != null && push.containsKey("courseId")) {
            openCourse(push.getInt("courseId"), null);
        }
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(CourseJumpInfo courseJumpInfo) {
        // Clearing the sticky event keeps it from being handed again to a later receiver, so the
        // course opens only once.
        EventBus.clearStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        openCourse(courseJumpInfo.getCourseId(), courseJumpInfo.getTitle());
    }

    private void openCourse(final long courseId, final String title) {
        // The answer picks the screen: true opens study, false opens the details with the given
        // title (null for a push), and null opens nothing; a failure shows the request's message.
        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudying) {
                if (isStudying == null) {
                    return;
                }
                if (isStudying) {
                    CourseStudyActivity.start(HomeActivty.this, (int) courseId, false);
                } else {
                    CourseDetailActivityV2.start(HomeActivty.this, courseId, title);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside TAB_IDS, such as -1 when the group is cleared, matches no tab and changes
        // nothing.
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
        // After recreation the FragmentManager restores the added tabs under their tags, so this
        // finds them and shows them instead of adding copies.
        Fragment next = manager.findFragmentByTag(tabTag(index));
        if (next == null) {
            next = createTab(index);
            if (next != null) {
                transaction.add(R.id.fl_home_content, next, tabTag(index));
            }
        } else {
            transaction.show(next);
        }
        // Commits even after the state was saved, where commit() would throw; such a switch may
        // then be absent from the saved state.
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
            // Any other index yields null, and then nothing is added.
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
        // Saves 0 when no tab has been shown yet, so the restored index stays inside TAB_IDS.
        outState.putInt("HOME_TAB", Math.max(currentTab, 0));
    }
}
