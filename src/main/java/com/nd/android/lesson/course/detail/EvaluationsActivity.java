/*
 * Hosts the evaluations list screen. start() launches it with the course id in the extras under
 * "COURSE_ID", and initViews puts an EvaluationsFragment into the fl_evaluations container. The
 * container is checked first because the fragment manager restores the fragment after a
 * re-creation, and adding another would stack a second copy.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class EvaluationsActivity extends AssistActivity {

    public static void start(Context context, long courseId) {
        Bundle arguments = new Bundle();
        arguments.putLong("COURSE_ID", courseId);

        Intent intent = new Intent(context, EvaluationsActivity.class);
        intent.putExtras(arguments);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluations;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EvaluationsFragment fragment = (EvaluationsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_evaluations);

        if (fragment == null) {
            fragment = EvaluationsFragment.newInstance();

            FragmentTransaction fragmentTransection = getSupportFragmentManager().beginTransaction();
            fragmentTransection.add(R.id.fl_evaluations, fragment);
            fragmentTransection.commit();
        }
    }

}
