/*
 * Checks that the manager's image loader is a GlideImageLoader and that it downloads a PNG over
 * real HTTP into a GestureImageAdapterView. A one-shot server on a free local port runs on its own
 * thread and answers a single request with a 20 by 10 PNG. The test then polls the main looper
 * until the loader's callback has reported start, full progress and finish.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoader;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoaderManager;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.glide.GlideImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's image loader, named in the manifest, drawing a downloaded picture into a gallery image view. */
@RunWith(RobolectricTestRunner.class)
public class GalleryImageLoaderTest {

    /** Answers one HTTP request with the bytes given. */
    private static void serve(ServerSocket server, byte[] body) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Reads and drops request header lines up to the blank line that ends them, before
            // answering.
            while (!in.readLine().isEmpty()) {
            }
            OutputStream out = socket.getOutputStream();
            // Content-Length and Connection: close tell the client where the body ends.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    @Test
    public void theManifestsLoaderDrawsADownloadedPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryImageLoader loader = GalleryImageLoaderManager.getInstance(activity).getGalleryImageLoader();
        assertTrue(loader instanceof GlideImageLoader);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back with getLocalPort to build the image
        // URL.
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> serve(server, png.toByteArray())).start();
        GestureImageAdapterView view = new GestureImageAdapterView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 200 by 100 size gives the image view a definite size to load into.
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root, new ViewGroup.LayoutParams(200, 100));
        final List<String> events = new ArrayList<>();
        GalleryImage image = GalleryImage.newImage(null, Uri.parse("http://127.0.0.1:" + server.getLocalPort() + "/p.png"));
        loader.loadImage(image.thumbUri, image.uri, view, new GalleryImageLoader.Callback() {
            @Override public void onStart() { events.add("start"); }
            // Progress may report 100 more than once; only the first is kept so the list has
            // exactly three entries.
            @Override public void onProgress(int progress) { if (progress == 100 && !events.contains("100%")) events.add("100%"); }
            @Override public void onFinish() { events.add("finish"); }
            @Override public void onFail(Exception e) { events.add("fail " + e); }
        });
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper, until three
        // events are in.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[start, 100%, finish]", events.toString());
        assertNotNull(view.getDrawable());
    }
}
