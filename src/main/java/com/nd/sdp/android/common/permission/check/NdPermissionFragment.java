/*
 * Runs one system permission request from a headless fragment and passes the outcome to the shared
 * interceptor. beginRequest attaches the fragment with the permission list in its arguments. The
 * first onResume asks the system. onRequestPermissionsResult rechecks each permission, detaches
 * the fragment and reports denied ones, then granted ones.
 */
package com.nd.sdp.android.common.permission.check;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment：向系统申请权限，并把结果交给拦截器回调
 */
public final class NdPermissionFragment extends Fragment {
    private static final String REQUEST_PERMISSIONS = "request_permissions";
    private static final int REQUEST_CODE = 1024;

    private OnPermissionCallback mCallback;
    /**
     * Set on the first onResume so the system dialog is shown only once, although the fragment
     * resumes again when that dialog closes.
     */
    private boolean mRequested;

    public static void beginRequest(Activity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        NdPermissionFragment fragment = new NdPermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        fragment.setArguments(bundle);
        // Retained so that the callback field, which is not in the arguments bundle, survives a
        // configuration change.
        fragment.setRetainInstance(true);
        fragment.mCallback = callback;
        // Commits allowing state loss so attaching still works after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequested) {
            return;
        }
        mRequested = true;
        ArrayList<String> permissions = getArguments().getStringArrayList(REQUEST_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        List<String> all = NdPermissionUtils.asArrayList(permissions);
        // Grants are read back from the current permission state, not from grantResults.
        List<String> granted = NdPermissionUtils.getGrantedPermissions(activity, all);
        // The callback is taken and cleared before removal, so a repeated result finds null and
        // returns without reporting twice.
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        INdPermissionInterceptor interceptor = NdPermissionsCheck.getInterceptor();
        // When everything is granted there is a single granted call, with the all-granted flag
        // true.
        if (granted.size() == all.size()) {
            interceptor.grantedPermissions(activity, callback, granted, true);
            return;
        }
        // Partial or no grant: denied ones are reported first, with the permanent-denial flag. If
        // any were granted, a granted call with the flag false follows. For example, [CAMERA,
        // RECORD_AUDIO] with only CAMERA granted gives denied([RECORD_AUDIO]), then
        // granted([CAMERA], false).
        List<String> denied = new ArrayList<>(all);
        denied.removeAll(granted);
        interceptor.deniedPermissions(activity, callback, denied,
                NdPermissionUtils.isPermissionPermanentDenied(activity, denied));
        if (!granted.isEmpty()) {
            interceptor.grantedPermissions(activity, callback, granted, false);
        }
    }
}
