/*
 * Screen that hosts the picker fragment, which holds the selection. launch asks for storage write
 * permission and then starts this activity for a result with a serialized PickerConfig. onCreate
 * initialises the picker utilities first, sets up a toolbar with an up arrow, and either reuses
 * the fragment restored under its tag or builds a new one from the config. Back presses, including
 * the up arrow, are passed to the fragment first, and the activity closes with a canceled result
 * only when the fragment allows it.
 */
package com.nd.android.sdp.common.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.nd.android.sdp.common.photopicker.fragment.PhotoPickerFragment;
import com.nd.android.sdp.common.photopicker.utils.PickerUtils;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PhotoPickerActivity extends CommonBaseCompatActivity {

    private PhotoPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate, so the utilities are ready when a restored fragment
        // is recreated during that call.
        PickerUtils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_photo_picker);
        setupPicker(savedInstanceState);
    }

    private void setupPicker(Bundle savedInstanceState) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.picker_images);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment under
            // "pickFragment", so it is looked up rather than recreated, which would lose the
            // current selection.
            pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("pickFragment");
        } else {
            PickerConfig config = (PickerConfig) getIntent().getSerializableExtra(PickerConfig.CONFIG);
            // Callers that pass separate extras instead of a config still work: each missing extra
            // takes a default of camera on, video on, original off and at most 9 items.
            if (config == null) {
                // 保证兼容性
                boolean showCamera = getIntent().getBooleanExtra(PickerConfig.SHOW_CAMERA, true);
                boolean showVideo = getIntent().getBooleanExtra(PickerConfig.SHOW_VIDEO, true);
                boolean needOriginal = getIntent().getBooleanExtra(PickerConfig.IS_ORIGINAL, false);
                int maxCount = getIntent().getIntExtra(PickerConfig.MAX_COUNT, 9);

                config = new PickerConfig.Builder()
                        .withShowCamera(showCamera)
                        .withVideo(showVideo)
                        .withOriginal(needOriginal)
                        .withMaxCount(maxCount).build();
            }

            pickerFragment = (PhotoPickerFragment) PhotoPickerFragment.newInstance(config);
        }

        // Runs in both branches with the same tag that the restore path looks up.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "pickFragment").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            this.onBackPressed();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public static void launch( @NonNull final Activity activity, final int requestCode, @NonNull final PickerConfig config) {
        RxPermissions.getInstance(activity).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onPermissionGranted(o);
            }

            public void onPermissionGranted(Object object) {

                // Starts the picker only when the permission is granted; a denial starts nothing.
                if ((Boolean) object) {

                    Intent intent = new Intent(activity, PhotoPickerActivity.class);

                    intent.putExtra(PickerConfig.CONFIG, config);

                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed returns false, the activity stays open.
        if (pickerFragment.handleBackPressed()) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }
}
