package com.up591.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as its host would start it: the Application from the manifest,
 * then the launcher activity, or the activity named by -Dstart.activity with -Dstart.extras
 * ("key=value;key:int=1;key:long=2;key:bool=true", as `am start -e/--ei/--el/--ez` would give them).
 * Prints the visible texts of the screen it shows and saves a PNG of it (-Dstart.png). Run through
 * the README's start command; it is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fromProperties();

    @Test
    public void start() throws Exception {
        Activity shown = show(launchIntent(System.getProperty("start.activity"), System.getProperty("start.extras")),
                Long.getLong("start.wait", 0));
        System.out.println("== " + shown.getClass().getName());
        for (String text : visibleTexts(shown)) {
            System.out.println(text);
        }
        String png = System.getProperty("start.png", "target/start.png");
        savePng(shown, png);
        System.out.println("== PNG: " + png);
    }

    /** The intent that `am start` would give: the launcher's, or the named activity's with its extras. */
    static Intent launchIntent(String activity, String extras) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = activity == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activity);
        if (extras != null) {
            for (String pair : extras.split(";")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
                key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
                switch (type) {
                    case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                    case "long": intent.putExtra(key, Long.parseLong(value)); break;
                    case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                    default: intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /** Starts the intent's activity and follows the screens that it starts in its place. */
    static Activity show(Intent intent, long waitMillis) throws ClassNotFoundException {
        Activity activity = start(intent);
        // both clocks go on: the app's, for its delayed work, and the real one, for its network calls
        for (long waited = 0; waited < waitMillis; waited += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the activity's window and of the dialogs shown over it. */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collect(window, texts);
        }
        return texts;
    }

    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void savePng(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            // a dialog's window is drawn centred over the screen, with the dim behind it
            if (window != root) {
                canvas.drawColor(0x99000000);
            }
            int save = canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
