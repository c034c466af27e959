/*
 * Thin AppCompatActivity base offering a hook after onCreate and typed fragment lookups.
 * Subclasses put their set-up in onBaseCreate rather than overriding onCreate.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Compat activity base of the frame: onBaseCreate runs right after the platform's onCreate.
 */
public abstract class AbsRxCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so fragments restored from the saved state already exist
        // when the hook runs.
        onBaseCreate(savedInstanceState);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragmentById(int fragId) {
        // The cast is unchecked: null comes back when nothing matches, and a wrong T fails with
        // ClassCastException at the caller's assignment.
        return (T) getSupportFragmentManager().findFragmentById(fragId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }
}
