/*
 * Tests the avatar page reached through a cmp URL. UcComponent.goPage turns "avatar/42" into an
 * AvatarHandlerActivity intent carrying uid "42". With nobody signed in, the activity shows a
 * three-entry options dialog; with a different user (7) signed in, it starts ContainerActivity at
 * once and finishes. The second test sets the current user on the UCManager singleton and logs out
 * in finally, because that user is process-wide state.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.nd.android.sdp.common.photoviewpager.ContainerActivity;
import com.nd.sdp.uc.UcComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar page, opened as the account component opens it for "cmp://com.nd.sdp.uc_component/avatar/{uid}". */
@RunWith(RobolectricTestRunner.class)
public class AvatarHandlerActivityTest {

    @Test
    public void anotherUsersAvatarOpensInTheViewer() {
        Application app = RuntimeEnvironment.getApplication();
        // goPage only asks to start an activity, and getNextStartedActivity pops that intent from
        // the application's shadow so the test can inspect it and then launch it itself.
        new UcComponent().goPage(app, new PageUri("cmp://com.nd.sdp.uc_component/avatar/42"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AvatarHandlerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("uid"));

        // setup() drives the activity through create, start and resume, after which the options
        // dialog is expected to be the latest dialog shown.
        AvatarHandlerActivity activity = Robolectric.buildActivity(AvatarHandlerActivity.class, intent).setup().get();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, options.getListView().getCount());
        // Clicking position 1, the second of the three entries, is expected to open the image
        // viewer and finish the avatar page.
        shadowOf(options.getListView()).performItemClick(1);

        assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherUserSignedInGetsTheViewerWithoutTheOptions() throws Exception {
        // Converting the JSON {"user_id":7} into a LoginResult and making it the current user
        // gives a signed-in user whose id differs from the viewed uid 42.
        UCManager.getInstance().convertLoginResultToCurUser(
                (LoginResult) new LoginResult.LoginResultConverter().convert("{\"user_id\":7}"), null, null);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarHandlerActivity.class).putExtra("uid", "42");
            AvatarHandlerActivity activity = Robolectric.buildActivity(AvatarHandlerActivity.class, intent).setup().get();

            assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Runs even when an assertion fails, so the next test does not start with user 7 still
            // signed in.
            UCManager.getInstance().logoutForce();
        }
    }
}
