/*
 * Builds the daily-task share fragment and shows it on the given FragmentManager.
 */
package com.nd.android.bk.clock.qrcache;

import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;

public class ShareHelper {
    public static void showShareDialog(String title, String imageUrl, int id, FragmentManager fragmentManager) {
        // The id is passed as its decimal string, for example 42 becomes "42". The dialog is
        // tagged with ShareFragment.TAG.
        ShareFragment shareFragment = ShareFragment.newDailyTaskInstance(title, imageUrl, String.valueOf(id));
        shareFragment.show(fragmentManager, ShareFragment.TAG);
    }
}
