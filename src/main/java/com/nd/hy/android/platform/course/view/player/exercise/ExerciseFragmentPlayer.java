/*
 * Shows an exercise fragment inside the course player's view and removes it again. showFragment
 * reads a Fragment class from the course info's extra data, creates it reflectively, passes the
 * provider in its arguments and puts it in the player's container, recording its tag.
 * removeFragment finds the fragment by that tag and removes it. release calls removeFragment, then
 * returns the activity to portrait and leaves full screen.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nd.hy.android.commons.util.LogUtils;
import com.nd.hy.android.platform.course.view.player.PlayerContext;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

/**
 * 构建练习页面播放器
 */
public class ExerciseFragmentPlayer extends BasePlayer {

    /**
     * Static, so every instance shares the tag last set by showFragment, which is the simple class
     * name of the shown fragment; it stays null until showFragment gets that far.
     */
    public static String fragmentTag;

    public ExerciseFragmentPlayer(PlayerContext playerContext,
                                  CoursePlayer coursePlayer){
        super(playerContext,coursePlayer);
    }

    @Override
    public void release() {
        removeFragment();
        // Runs after the fragment is gone, forcing portrait and dropping full screen whether or
        // not a fragment was found.
        playerContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerContext.setFullScreen(false, true);
    }




    @Override
    public void removeFragment() {
        try {
            Fragment fragment = playerContext.getSupportFragmentManager()
                    .findFragmentByTag(fragmentTag);
            // No fragment under the tag means nothing was shown, or it is already gone, so there
            // is nothing to remove.
            if (fragment == null) {
                return;
            }
            FragmentTransaction ft = playerContext.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            // Unlike commit, this does not throw if the activity has already saved its state, but
            // the removal may then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Nothing is restored; the fragment manager keeps its own fragments.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void showFragment(ResourceProvider provider) {
        // An absent entry gives null and stops below; a value that is not a Class makes this cast
        // throw outside any try block.
        Class<Fragment > exerciseClass = (Class<Fragment>)provider.getPlatformCourseInfo().getExData().get("exerciseClass");
        if( exerciseClass == null){
            LogUtils.logMessage("未配置练习准备页！");
            return;
        }
        Fragment fragment = null;
        try {
            // Needs an accessible no-argument constructor; the two caught failures are only
            // printed and leave fragment null for the check below.
            fragment = exerciseClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (null == fragment) {
            LogUtils.logMessage("Exercise Fragment Create Fail! " + exerciseClass.getName());
            return;
        }
        try{
            Bundle bundle = new Bundle();
            // Arguments must be set before the fragment is added, so this comes before the
            // transaction.
            bundle.putSerializable("exercise_provider", provider);
            fragment.setArguments(bundle);

            // For a class named, say, Foo the tag becomes "Foo", which removeFragment later looks
            // up.
            fragmentTag = fragment.getClass().getSimpleName();
            FragmentTransaction ft = playerContext.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment sits in the container with the player's view id,
            // then adds this one.
            ft.replace(coursePlayer.getId(),fragment,
                    fragmentTag);
            ft.commitAllowingStateLoss();
        }catch (Exception e) {
            LogUtils.logException(e);
        }
    }

}
