/*
 * Shows a two-button notice about a refused permission through DialogHelper. The title and button
 * labels come from string resources, and the given text is the message. Both public overloads
 * share one builder. Whether a Context is passed decides where the right button leads: with one,
 * the system overlay-permission screen; without one, the permission settings opened through
 * SoulPermission.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.qw.soul.permission.SoulPermission;

/**
 * 提供权限拒绝的业务逻辑处理，目前仅支持提示，实际实现了简单的弹窗功能
 */
public class PermissionRefuseHandler {

    public static void showNotifyDialog(FragmentManager fragmentManager, final String content) {
        // A null context sends the right button to SoulPermission's permission settings.
        showDialog(null, fragmentManager, content);
    }

    public static void showNotifyDialog(Context context,
            FragmentManager fragmentManager,
            final String content) {
        showDialog(context, fragmentManager, content);
    }

    private static void showDialog(Context context, FragmentManager fragmentManager,
            final String content) {

        DialogHelper.show(fragmentManager, new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {

                // The title and button labels are read from resources when the dialog is built;
                // the caller's text is the message.
                final CommonDialogFragment commentDialogFragment = CommonDialogFragment
                        .newInstance(AppContextHolder.getString(R.string.dialog_title),
                                content,
                                AppContextHolder.getString(R.string.cancel),
                                AppContextHolder
                                        .getString(R.string.go_open));
                commentDialogFragment
                        .setCallback(new CommonDialogFragment.DialogButtonListener() {
                            @Override
                            public void onLeftBtnCallBack() {
                                // The left button only dismisses. Allowing state loss avoids an
                                // exception if the host's state was already saved.
                                commentDialogFragment.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onRightBtnCallBack() {

                                // The overlay screen needs both a non-null context and non-null
                                // content; otherwise the general permission settings open.
                                if (content != null && context != null) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    context.startActivity(intent);
                                } else {
                                    SoulPermission.getInstance().goPermissionSettings();
                                }

                            }
                        });
                return commentDialogFragment;
            }
        }, "");

    }

}
