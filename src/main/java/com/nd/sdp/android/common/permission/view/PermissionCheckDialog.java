/*
 * Shows a confirmation dialog that lists the permissions about to be requested and, when a button
 * is clicked, routes the outcome to the caller's IPermissionCallBack. Callers configure it with
 * chained setters: permission rows, unrecorded, not-applied, unknown and disabled permission
 * names, the callback and showSetting. The lists must be set before the dialog is shown, because
 * onCreate reads them to pick the button and tip text. On confirm, the unrecorded list goes to
 * PermissionInnerUtils.recordPermission and any not-applied permissions go to
 * PermissionInnerUtils.permissionApply. When neither list has entries, the callback receives an
 * unknown-permission failure instead.
 */
package com.nd.sdp.android.common.permission.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.data.IApfPermissionData;
import com.nd.sdp.android.common.permission.listener.IPermissionAllCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCheckCallBack;
import com.nd.sdp.android.common.permission.outinterface.PermissionErrorCode;
import com.nd.sdp.android.common.permission.utils.PermissionCommonUtils;
import com.nd.sdp.android.common.permission.utils.PermissionInnerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请框
 *
 */
public class PermissionCheckDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = PermissionCheckDialog.class.getSimpleName();
    /**
     * Cached from isAllUnkonw() in onCreate and read again in onClick, so the button text and the
     * confirm branch agree; it is not recomputed if the lists change after creation.
     */
    private boolean isAllUnkonw;

    private TextView mTvTitle;
    private FixItemListView mLvPermission;
    private TextView mTvTip;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Starts empty so onCreate can feed the adapter even when setPermissionData was never called.
     */
    private List<IApfPermissionData> permissionData = new ArrayList<>();
    private List<String> mNotApplyPermissionInfo;
    private List<String> mUnRecordPermissionInfo;
    private List<String> mDisablePermissions;
    private List<String> mUnKonwnPermissionInfo;
    /**
     * Kept in step with mUnKonwnPermissionInfo by its setter: true only for a non-null, non-empty
     * list.
     */
    private boolean isHaveUnkonwn;

    private IPermissionCallBack checkCallBack;
    private PermissionCheckAdapter checkAdapter;

    private Context mContext;

    /**
     * Forwarded to PermissionInnerUtils.permissionApply; it stays true unless setShowSetting
     * changes it.
     */
    private boolean showSetting = true;

    public PermissionCheckDialog(Context context) {
        super(context, R.style.ApfPermissionCheckDialog);
        this.mContext = context;
    }

    public PermissionCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_apfpermission_check_dialog, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_permission_dialog_title);
        mLvPermission = (FixItemListView) contentView.findViewById(R.id.lv_permission);
        mTvTip = (TextView) contentView.findViewById(R.id.tv_permission_tip);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_permission_cancel);
        mTvConfirm = (TextView) contentView.findViewById(R.id.tv_permission_confirm);

        checkAdapter = new PermissionCheckAdapter(mContext);
        mLvPermission.setAdapter(checkAdapter);
        // The adapter copies the list, so the rows show permissionData as it was at creation or at
        // the last setPermissionData call.
        checkAdapter.setListPermissions(permissionData);
        mLvPermission.setMaxHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.apf_permission_check_dialog_list_max_height));
        setContentView(contentView);
        setCanceledOnTouchOutside(false);

        // Neither outside touches nor the back key close the dialog, so the user leaves it through
        // the Cancel or Confirm buttons, whose handler runs the callbacks.
        setCancelable(false);
        // With both the unrecorded and not-applied lists empty, the confirm button reads as an
        // acknowledgement and the tip switches to the unknown-permission text.
        isAllUnkonw = isAllUnkonw();
        mTvConfirm.setText(isAllUnkonw ? mContext.getResources().getString(R.string.apf_permission_check_dialog_iknow) : mContext.getResources().getString(R.string.apf_permission_check_dialog_allow));
        mTvTip.setText(isAllUnkonw ? mContext.getResources().getString(R.string.apf_permission_check_dialog_unknow_tip) : mContext.getResources().getString(R.string.apf_permission_check_dialog_allow_tip));

        String apfName = PermissionCommonUtils.getAppName(mContext);
        // Falls back to an empty string so the title format never receives a null app name.
        apfName = TextUtils.isEmpty(apfName) ? "" : apfName;
        mTvTitle.setText(mContext.getResources().getString(R.string.apf_permission_check_dialog_title, apfName));
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * True when both the unrecorded and not-applied lists are null or empty, whatever the unknown
     * list holds. For example, unrecorded null with not-applied [] gives true, while not-applied
     * [P] gives false.
     */
    private boolean isAllUnkonw() {
        if((mUnRecordPermissionInfo == null || mUnRecordPermissionInfo.size() == 0)
                && (mNotApplyPermissionInfo == null ||  mNotApplyPermissionInfo.size() == 0))
            return true;
        return false;

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already gone by the time any callback below
        // runs.
        dismiss();
        if(v == mTvCancel){
            // Only an IPermissionCheckCallBack is told about the cancel; false marks a cancel from
            // this dialog, while PermissionSettingDialog passes true.
            if(checkCallBack != null && checkCallBack instanceof IPermissionCheckCallBack)
                ((IPermissionCheckCallBack)checkCallBack).onCancel(false);
        }else{
            if(!isAllUnkonw){
                // Runs before either branch, so unrecorded permissions reach recordPermission even
                // when other permissions still need applying.
                PermissionInnerUtils.recordPermission(mContext,mUnRecordPermissionInfo);

                if(mNotApplyPermissionInfo == null || mNotApplyPermissionInfo.size() == 0){
                    Log.d(TAG, "当前权限均为已申请未记录状态，直接记录");
                    if(checkCallBack != null) {
                        // The second argument is true only when there are no unknown permissions.
                        // For example, unrecorded [A] with unknown [X] records [A], calls
                        // onSuccess([A], false), then calls onUnknown([X], true) on an
                        // IPermissionAllCallBack.
                        checkCallBack.onSuccess(mUnRecordPermissionInfo,!isHaveUnkonwn);

                        if(isHaveUnkonwn && checkCallBack instanceof IPermissionAllCallBack){
                            Log.i(TAG, "存在未知权限，返回未知权限数据");
                            ((IPermissionAllCallBack) checkCallBack).onUnknown(mUnKonwnPermissionInfo,true);
                        }
                    }
                }else{
                    // Pending permissions are handed on with the disabled and unknown lists, the
                    // showSetting flag and the same callback, so later results reach the caller.
                    PermissionInnerUtils.permissionApply(mContext,mNotApplyPermissionInfo,mDisablePermissions,mUnKonwnPermissionInfo,showSetting,checkCallBack);
                }

            }else{
                // When nothing is unrecorded or pending, only an IPermissionCheckCallBack hears
                // back. It gets onFail with the unknown list and UNKNOWN_PERMISSION, then
                // onDisable if any permission is disabled, then onUnknown with false if it is an
                // IPermissionAllCallBack. A plain IPermissionCallBack gets no call.
                if(checkCallBack != null && checkCallBack instanceof IPermissionCheckCallBack){
                    checkCallBack.onFail(mUnKonwnPermissionInfo,false,
                            PermissionErrorCode.UNKNOWN_PERMISSION,
                            mContext.getResources().getString(R.string.apf_permission_error_unknown));
                    Log.i(TAG, "都为未知权限");

                    if(mDisablePermissions != null && mDisablePermissions.size() > 0)
                        ((IPermissionCheckCallBack)checkCallBack).onDisable(mDisablePermissions);

                    if(checkCallBack instanceof IPermissionAllCallBack) {
                        Log.i(TAG, "存在未知权限，返回未知权限数据");
                        ((IPermissionAllCallBack) checkCallBack).onUnknown(mUnKonwnPermissionInfo,false);
                    }
                }
            }
        }
    }

    public PermissionCheckDialog setPermissionData(List<IApfPermissionData> permissionData) {
        this.permissionData = permissionData;
        // The adapter exists only after onCreate; before that the list is stored here and handed
        // over when the dialog is created.
        if(checkAdapter!= null){
            checkAdapter.setListPermissions(permissionData);
        }
        return this;
    }

    public PermissionCheckDialog setUnRecordPermissionInfo(List<String> unRecordPermissionInfo) {
        this.mUnRecordPermissionInfo = unRecordPermissionInfo;
        return this;
    }

    public PermissionCheckDialog setNotApplyPermissionInfo(List<String> notApplyPermissionInfo) {
        this.mNotApplyPermissionInfo = notApplyPermissionInfo;
        return this;
    }

    public PermissionCheckDialog setUnKonwnPermissionInfo(List<String> unKonwnPermissionInfo) {
        this.mUnKonwnPermissionInfo = unKonwnPermissionInfo;
        if(unKonwnPermissionInfo != null && unKonwnPermissionInfo.size() > 0)
            isHaveUnkonwn = true;
        else isHaveUnkonwn = false;
        return this;
    }

    public PermissionCheckDialog setDisablePermissions(List<String> disablePermissions) {
        this.mDisablePermissions = disablePermissions;
        return this;
    }

    public PermissionCheckDialog setApfPermissionCheckCallBack(IPermissionCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
        return this;
    }

    public PermissionCheckDialog setShowSetting(boolean showSetting) {
        this.showSetting = showSetting;
        return this;
    }
}
