/*
 * Offers the user a choice between opening the permission settings screen and cancelling. The
 * caller sets the permission lists, an optional permission label and the callback through chained
 * setters before showing the dialog. Whichever button is pressed, onClick reports failure through
 * PermissionInnerUtils.failCallBack with the stored lists and then dismisses the dialog.
 */
package com.nd.sdp.android.common.permission.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.check.NdPermissionsCheck;
import com.nd.sdp.android.common.permission.listener.IPermissionCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCheckCallBack;
import com.nd.sdp.android.common.permission.utils.PermissionInnerUtils;

import java.util.List;

/**
 * PermissionSettingDialog
 *
 */
public class PermissionSettingDialog extends Dialog implements View.OnClickListener {

    private TextView mTvCancel;
    private TextView mTvSetting;
    private TextView mTvPermission;
    private IPermissionCallBack callback;
    /**
     * Text for the optional permission label; the label is hidden when this is null or empty.
     */
    private String mCurPermission;
    private List<String> permissionList;
    private List<String> disablePermission;
    private List<String> unknownPermission;
    private Context mContext;

    public PermissionSettingDialog(Context context) {
        super(context, R.style.ApfPermissionCheckDialog);
        this.mContext = context;
    }

    public PermissionSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_apfpermission_setting_dialog, null);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_setting_exit);
        mTvSetting = (TextView) contentView.findViewById(R.id.tv_setting_confirm);
        mTvPermission = (TextView) contentView.findViewById(R.id.tv_permission);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // Outside touches and the back key are ignored, so the dialog closes through its buttons
        // and onClick's failure report is not skipped by a cancel.
        setCancelable(false);
        mTvCancel.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);

        // Applies a value that setCurPermission stored before the views existed.
        if(!TextUtils.isEmpty(mCurPermission)){
            mTvPermission.setVisibility(View.VISIBLE);
            mTvPermission.setText(mCurPermission);
        }else
            mTvPermission.setVisibility(View.GONE);


    }

    public PermissionSettingDialog setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
        return this;
    }

    public PermissionSettingDialog setIPermissionCallBack(IPermissionCallBack callback) {
        this.callback = callback;
        return this;
    }

    public PermissionSettingDialog setCurPermission(String curPermission) {
        this.mCurPermission = curPermission;
        // After onCreate the label is updated directly; before that, the value only waits in
        // mCurPermission.
        if (mTvPermission != null) {
            mTvPermission.setVisibility(TextUtils.isEmpty(curPermission) ? View.GONE : View.VISIBLE);
            mTvPermission.setText(curPermission);
        }
        return this;
    }

    public PermissionSettingDialog setDisablePermission(List<String> disablePermission) {
        this.disablePermission = disablePermission;
        return this;
    }

    public PermissionSettingDialog setUnknownPermission(List<String> unknownPermission) {
        this.unknownPermission = unknownPermission;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The settings button passes permissionList to NdPermissionsCheck.startPermissionActivity;
        // the other button tells an IPermissionCheckCallBack about the cancel with onCancel(true).
        if (mTvSetting == view) {
            NdPermissionsCheck.startPermissionActivity(mContext, permissionList);
        } else {
            if (callback != null && callback instanceof IPermissionCheckCallBack)
                ((IPermissionCheckCallBack) callback).onCancel(true);
        }


        // Runs for both buttons, so the callback receives a failure report with the same lists
        // even when the settings screen was opened; dismiss follows it.
        PermissionInnerUtils.failCallBack(mContext, permissionList, disablePermission, unknownPermission, true, callback);
        dismiss();
    }
}
