/*
 * Tests ContainerActivity as the host of the photo viewer fragment. In each test a host activity
 * requests the container, either through PhotoViewPagerManager.startView or by PreviewActivity
 * during its own setup. The container helper then builds the recorded intent into a real
 * ContainerActivity. One test shows a local file and checks that back both fires the dismiss
 * listener and finishes; the other waits for the preview's send button and checks that the picture
 * path comes back to PreviewActivity as its result.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.PreviewActivity;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer: opened by PhotoViewPagerManager in ContainerActivity, and the picker's single-photo preview on it. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /**
     * Writes a real 16x16 PNG into the cache dir and returns its absolute path, so the viewer gets
     * a decodable local file; each call overwrites the same file.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Starts the ContainerActivity that the host's startView asked for. */
    private static ContainerActivity container(Activity host) {
        // getNextStartedActivity takes the recorded intent, so the helper reads one start per
        // call.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsALocalPictureAndClosesOnBack() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Info> infos = new ArrayList<>();
        String url = "file://" + picture();
        infos.add(PicInfo.newBuilder().previewUrl(url).url(url).origUrl(url).build());
        final boolean[] closed = {false};
        // startView returns the fragment before the container exists, so the dismiss listener can
        // be set first.
        PhotoViewPagerFragment viewer = PhotoViewPagerManager.startView(host, null, infos, 0, null);
        viewer.setOnPreviewDismissListener(() -> closed[0] = true);

        ContainerActivity activity = container(host);
        // isAdded shows that the same fragment startView returned was attached inside the
        // container.
        assertTrue(viewer.isAdded());
        View image = activity.findViewById(R.id.pv_image);
        assertNotNull(image);
        assertEquals(View.VISIBLE, image.getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewSendsThePictureBack() throws Exception {
        String path = picture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("image_url", path);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // PreviewActivity starts the container on its own during setup, so its next started
        // activity is read with no click.
        ContainerActivity activity = container(preview);

        View send = activity.findViewById(com.nd.android.sdp.common.photopicker.R.id.bottom_send);
        // The send button becomes visible only after loading, so it is polled up to 100 times, 20
        // ms apart.
        for (int i = 0; i < 100 && send.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        send.performClick();
        // The result is set on PreviewActivity, not on the container, and carries the path in a
        // PhotoPickerResult under PHOTOS_V2.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        PhotoPickerResult result = shadowOf(preview).getResultIntent().getParcelableExtra(PickerConfig.PHOTOS_V2);
        assertEquals(path, result.getPaths().get(0));
        assertTrue(preview.isFinishing());
    }
}
