/*
 * Lets the signed-in user replace the avatar. onCreate wires cancel and confirm and opens the
 * system picker on first creation only. onActivityResult decodes the chosen picture into the
 * ImageView and, after layout, gives ClipView the view's size. On confirm, upload renders the
 * ImageView, clips the result, writes it as a PNG in the cache directory on a worker thread and
 * posts it to the content service under the user id. The outcome is shown on the UI thread, and
 * the activity ends with RESULT_OK only after a successful upload.
 */
package com.nd.sdp.commonfeatures.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.sdp.commonfeatures.view.ClipView;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ClientResource;
import com.up591.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Changes the signed-in user's avatar: picks a picture, clips its square in ClipView and uploads it to the content service. */
public class ChangeAvatarActivity extends Activity {
    /**
     * onActivityResult ignores any other request code.
     */
    private static final int REQUEST_PICK = 1;
    private ImageView imageView;
    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonfeatures_activity_change_avatar);
        imageView = (ImageView) findViewById(R.id.change_avatar_image);
        clipView = (ClipView) findViewById(R.id.change_avatar_clip);
        findViewById(R.id.change_avatar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.change_avatar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // Skipped when the activity is recreated, so a rotation does not reopen the picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Bitmap picked = null;
        // A cancelled pick, missing intent or missing URI leaves picked null, which finishes the
        // activity.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The stream is closed by try-with-resources. decodeStream returns null for data that
            // is not an image, which also ends in finish().
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                picked = null;
            }
        }
        if (picked == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(picked);
        // Posted so it runs after the view's layout pass. If the width is still 0, the clip region
        // is not set.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (imageView.getWidth() > 0) {
                    clipView.setClipRegion(imageView.getWidth(), imageView.getHeight(), 0, 0);
                }
            }
        });
    }

    private void upload() {
        // Before a picture is shown and laid out, confirm does nothing.
        if (imageView.getWidth() == 0 || imageView.getDrawable() == null) {
            return;
        }
        // Drawing the view captures the picture as displayed (scaled and placed), so ClipView's
        // on-screen region matches the bitmap's coordinates.
        Bitmap shot = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(shot));
        final Bitmap avatar = clipView.clipBitmap(shot);
        // getCurrentUserId returns 0 when nobody is logged in, and that 0 then goes into the file
        // name and URL.
        final long uid = UCManager.getInstance().getCurrentUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // One file per user id, overwritten by each upload.
                    File file = new File(getCacheDir(), "avatar_" + uid + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    new ClientResource("${ContentBaseUrl}avatars/" + uid).addField("file", file).post();
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                // Copied to a final local so the UI-thread runnable can read it.
                final boolean uploaded = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChangeAvatarActivity.this, uploaded ? R.string.commonfeatures_change_avatar_done
                                : R.string.commonfeatures_change_avatar_failed, Toast.LENGTH_SHORT).show();
                        // On failure the activity stays open so the user can confirm again.
                        if (uploaded) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
