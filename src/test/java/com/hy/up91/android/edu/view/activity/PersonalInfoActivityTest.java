/*
 * Drives PersonalInfoActivity under Robolectric against HTTP bodies registered on STAND_IN by
 * method and path. openProfile signs in a student, registers the profile GET and waits until the
 * nick name shows. Each edit test then registers a PUT answer, performs one edit through the
 * screen or a dialog, and waits for a visible sign that the edit went through. It then reads back
 * what was sent through sentProfile. waitFor is the shared polling loop that lets request work
 * finish while the main looper is idled.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;

import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen loads the user's profile from the app's API, shows it and keeps it on leaving; it sends the edits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PersonalInfoActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();


    @Test
    public void showsAndKeepsTheProfile() throws Exception {
        PersonalInfoActivity activity = openProfile();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);

        assertEquals("Nick", nickName.getText().toString());
        assertEquals(activity.getString(R.string.female), ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("12345", ((TextView) activity.findViewById(R.id.tv_qq)).getText().toString());

        // Clicking ib_left leaves the screen. PersonalInfoProvider must then hold the loaded
        // profile, where sex 2 is the value that showed as the female label above.
        activity.findViewById(R.id.ib_left).performClick();
        assertEquals("Nick", PersonalInfoProvider.get().getNickName());
        assertEquals(2, PersonalInfoProvider.get().getSex());
    }

    @Test
    public void sendsAnEditedNickName() throws Exception {
        PersonalInfoActivity activity = openProfile();
        // The PUT answer is registered only after the profile has loaded; Code 0 with Data true is
        // the success body the edit receives.
        STAND_IN.put("PUT", "/users/personalinfo", "{\"Code\":0,\"Data\":true}");

        activity.findViewById(R.id.rl_nick_name).performClick();
        // Idle so that work posted by the click runs and the edit dialog exists before
        // ShadowDialog is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_content)).setText("Nicky");
        dialog.findViewById(R.id.tv_edit_confirm).performClick();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);
        // The label may change only after the request finishes, so it is polled rather than
        // asserted at once.
        waitFor(() -> "Nicky".contentEquals(nickName.getText()));

        String sent = sentProfile();
        // The sent body must hold both the edited nick name and the unchanged qq from the loaded
        // profile, so the whole profile goes out, not just the edited field. The body is the
        // assertion message, so a failure prints it.
        assertTrue(sent, sent.contains("\"nick_name\":\"Nicky\"") && sent.contains("\"qq\":\"12345\""));
    }

    @Test
    public void sendsTheChosenArea() throws Exception {
        PersonalInfoActivity activity = openProfile();
        STAND_IN.put("PUT", "/users/personalinfo", "{\"Code\":0,\"Data\":true}");

        activity.findViewById(R.id.rl_area).performClick();
        // The rl_area click starts ChooseLocationActivity for a result. The test takes that
        // recorded intent and answers it itself, without running the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The cast to CharSequence selects the putExtra(String, CharSequence) overload, so the
        // area arrives as a CharSequence extra under exam_type.
        shadowOf(activity).receiveResult(chooser, ChooseLocationActivity.RESULT_CHOSEN, new Intent().putExtra("exam_type", (CharSequence) "上海"));
        TextView area = activity.findViewById(R.id.tv_area_personal_info);
        waitFor(() -> "上海".contentEquals(area.getText()));

        assertTrue(sentProfile().contains("\"exam_type\":\"上海\""));
    }

    @Test
    public void sendsTheProvinceAndCityPickedInTheAreaDialog() throws Exception {
        PersonalInfoActivity activity = openProfile();
        STAND_IN.put("PUT", "/users/personalinfo", "{\"Code\":0,\"Data\":true}");
        // The area dialog is built and shown directly, with Province and city arguments, rather
        // than opened from the screen. Confirming it must send exactly those two values.
        ModifyAreaFragmentDialog areaDialog = new ModifyAreaFragmentDialog();
        Bundle args = new Bundle();
        args.putString("Province", "广东");
        args.putString("city", "深圳");
        areaDialog.setArguments(args);
        areaDialog.show(activity.getSupportFragmentManager(), "area_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // No label is checked for this edit; success is seen only through the modify_success
        // toast.
        waitFor(() -> activity.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));

        String sent = sentProfile();
        assertTrue(sent, sent.contains("\"province\":\"广东\"") && sent.contains("\"city\":\"深圳\""));
    }

    @Test
    public void showsTheRealNameWithOnlyItsMiddleMasked() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // A GET body of its own, without openProfile, carrying a three-character real_name. Only
        // the middle character is expected to be masked, so 王丽丽 becomes 王*丽.
        STAND_IN.put("GET", "/users/personalinfo", "{\"Code\":0,\"Data\":{\"user_name\":\"stu100\",\"nick_name\":\"Nick\","
                + "\"real_name\":\"王丽丽\",\"sex\":2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);
        waitFor(() -> "Nick".contentEquals(nickName.getText()));

        assertEquals("王*丽", ((TextView) activity.findViewById(R.id.tv_real_name)).getText().toString());
    }

    /**
     * Signs in, registers the profile GET and opens the screen. It returns only once the nick name
     * from that body shows, so callers start from a loaded profile; real_name is empty in this
     * body.
     */
    private static PersonalInfoActivity openProfile() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/users/personalinfo", "{\"Code\":0,\"Data\":{\"user_name\":\"stu100\",\"nick_name\":\"Nick\","
                + "\"real_name\":\"\",\"qq\":\"12345\",\"sex\":2,\"exam_type\":\"北京\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);
        waitFor(() -> "Nick".contentEquals(nickName.getText()));
        return activity;
    }

    /** What the last PUT sent, as the stand-in keeps it for a later GET. */
    private static String sentProfile() throws Exception {
        // The path is appended with no leading slash, so app.base.url must end with one. The bytes
        // are decoded as UTF-8 so that the Chinese values compare as text.
        return new String(new URL(System.getProperty("app.base.url") + "users/personalinfo").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 200 times, each time idling the main looper and sleeping 20 ms, so it waits
     * about 4 s at most. The final assertTrue checks the condition once more and fails the test if
     * it never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
