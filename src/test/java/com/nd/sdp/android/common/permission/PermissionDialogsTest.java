/*
 * Drives the permission component's dialogs on a Robolectric activity. A request through a freshly
 * initialised PermissionCheckManager shows the pre-authorization dialog, and its buttons report to
 * a Recorder callback. PermissionSettingDialog is built directly to check what its exit button
 * reports to each kind of callback. After a request the main looper is idled before the latest
 * dialog is read. A last test round-trips nested JSON through PermissionCommonUtils, where a
 * nested object is kept as a JSON string value.
 */
package com.nd.sdp.android.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.sdp.android.common.permission.listener.IPermissionAllCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCallBack;
import com.nd.sdp.android.common.permission.outinterface.PermissionCheckManager;
import com.nd.sdp.android.common.permission.outinterface.PermissionErrorCode;
import com.nd.sdp.android.common.permission.utils.PermissionCommonUtils;
import com.nd.sdp.android.common.permission.view.PermissionSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pre-authorization dialog and the settings dialog, laid out through the hand-written R's ids. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {

    /** Records what the permission component reports. */
    static class Recorder implements IPermissionAllCallBack {
        /**
         * Each callback appends one line here, so one list comparison checks both which callbacks
         * ran and in what order.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onSuccess(List<String> permissionList, boolean allApply) { events.add("success " + permissionList + " " + allApply); }
        /**
         * Only the error code is kept, so failure assertions do not depend on the message text.
         */
        @Override public void onFail(List<String> permissions, boolean never, PermissionErrorCode code, String message) { events.add("fail " + code); }
        @Override public void onCancel(boolean hasSetting) { events.add("cancel " + hasSetting); }
        @Override public void onDisable(List<String> disablePermission) { events.add("disable " + disablePermission); }
        @Override public void onUnknown(List<String> unKnownPermission, boolean isSuccess) { events.add("unknown " + unKnownPermission); }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A manager of its own, so the app's own permission config does not interfere. */
    private static PermissionCheckManager manager(Activity activity) {
        PermissionCheckManager manager = new PermissionCheckManager();
        // The description given for CAMERA here is the text the dialog row is later expected to
        // show.
        manager.init(activity, "{\"CAMERA\":{\"description\":\"拍照上传头像\",\"enable\":\"true\"}}");
        return manager;
    }

    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void checkDialogListsTheGroupAndCancels() {
        Activity activity = activity();
        Recorder recorder = new Recorder();
        manager(activity).requestNdPermissionCheck(activity, Manifest.permission.CAMERA, recorder);
        // Runs the work queued by the request; the assertions on the latest dialog below rely on
        // it having run.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.tv_permission_dialog_title).getText().length() > 0);
        assertEquals("允许", text(dialog, R.id.tv_permission_confirm).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.lv_permission);
        // Asking the adapter for row 0 directly checks the row's texts without laying out the
        // ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("相机", ((TextView) row.findViewById(R.id.tv_permission_name)).getText().toString());
        assertEquals("拍照上传头像", ((TextView) row.findViewById(R.id.tv_permission_desc)).getText().toString());

        // Cancel dismisses the dialog and reports onCancel with hasSetting false, and nothing else
        // is reported.
        text(dialog, R.id.tv_permission_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("cancel false"), recorder.events);
    }

    @Test
    public void grantedButUnrecordedPermissionIsRecordedOnConfirm() {
        Activity activity = activity();
        // The app already holds CAMERA, but the component has no record of it yet, so the dialog
        // still appears and confirming can succeed at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();
        manager(activity).requestNdPermissionCheck(activity, Manifest.permission.CAMERA, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        text(ShadowDialog.getLatestDialog(), R.id.tv_permission_confirm).performClick();
        assertEquals(Collections.singletonList("success [" + Manifest.permission.CAMERA + "] true"), recorder.events);
        // Confirming stores true under the permission's name in the sp_nd_permission preferences,
        // which is the record that was missing.
        assertTrue(activity.getSharedPreferences("sp_nd_permission", 0).getBoolean(Manifest.permission.CAMERA, false));
    }

    @Test
    public void settingDialogExitReportsCancelAndRefusal() {
        Activity activity = activity();
        Recorder recorder = new Recorder();
        new PermissionSettingDialog(activity)
                .setPermissionList(Collections.singletonList(Manifest.permission.CAMERA))
                .setCurPermission("相机  ")
                .setIPermissionCallBack(recorder)
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("相机  ", text(dialog, R.id.tv_permission).getText().toString());

        // Recorder implements the all-callback interface, so exit reports onCancel(true) first and
        // then onFail with REFUSE_PERMISSION.
        text(dialog, R.id.tv_setting_exit).performClick();
        assertEquals("cancel true", recorder.events.get(0));
        assertEquals("fail " + PermissionErrorCode.REFUSE_PERMISSION, recorder.events.get(1));
    }

    @Test
    public void settingDialogExitTellsAPlainCallbackOfTheRefusal() {
        Activity activity = activity();
        final List<String> events = new ArrayList<>();
        new PermissionSettingDialog(activity)
                .setPermissionList(Collections.singletonList(Manifest.permission.CAMERA))
                .setIPermissionCallBack(new IPermissionCallBack() {
                    @Override public void onSuccess(List<String> permissionList, boolean allApply) { events.add("success"); }
                    @Override public void onFail(List<String> permissions, boolean never, PermissionErrorCode code, String message) { events.add("fail " + code); }
                })
                .show();

        text(ShadowDialog.getLatestDialog(), R.id.tv_setting_exit).performClick();
        assertEquals(Collections.singletonList("fail " + PermissionErrorCode.REFUSE_PERMISSION), events);
    }

    @Test
    public void nestedJsonSurvivesMapRoundTrip() {
        // The CAMERA value is itself a JSON object; json2Map keeps it as a string that can be
        // parsed again.
        Map<String, String> map = PermissionCommonUtils.json2Map("{\"CAMERA\":{\"enable\":\"false\"},\"name\":\"x\"}");
        assertEquals("x", map.get("name"));
        assertEquals("false", PermissionCommonUtils.json2Map(map.get("CAMERA")).get("enable"));
        Map<String, String> back = PermissionCommonUtils.json2Map(PermissionCommonUtils.map2Json(map));
        // map2Json followed by json2Map gives back an equal map, nested entry included.
        assertEquals(map, back);
    }
}
