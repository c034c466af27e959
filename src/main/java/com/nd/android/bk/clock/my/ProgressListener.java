/*
 * A host implements this callback pair to show and hide loading progress.
 */
package com.nd.android.bk.clock.my;

public interface ProgressListener {

    void showProgress();

    void hideProgress();
}
