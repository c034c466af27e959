package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.nd.up91.module.exercise.ExerciseManager;

/** Base of the exercise screens: sets the layout and orientation, then hands over to initData. */
public abstract class ExerciseBaseActivity extends FragmentActivity {

    /** Whether the screen stays open after the paper was submitted. */
    protected boolean keepAfterSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ExerciseManager.INSTANCE.getmOpientation());
        setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected void showMessage(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
