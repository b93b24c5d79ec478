/*
 * Checks the side screens that need little setup: the settings switches, the invite page, feedback
 * and the paged notifications list. Screens are built directly with Robolectric. Tests that talk
 * to the server sign a user in first, so the session holds an id and a refer code.
 */
package com.veldarel.quiz;

import static com.veldarel.quiz.server.AppRun.settle;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.veldarel.quiz.activity.FeedbackActivity;
import com.veldarel.quiz.activity.InviteFriendActivity;
import com.veldarel.quiz.activity.NotificationActivity;
import com.veldarel.quiz.activity.SettingActivity;
import com.veldarel.quiz.helper.SettingsPreferences;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTestBase {
    @Test
    public void settingsSwitchesKeepSoundAndVibration() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch sound = settings.findViewById(R.id.soundswitch);
        assertTrue(sound.isChecked());
        // Turning sound off must leave vibration on, and a freshly built settings screen must read
        // the stored off state back.
        sound.performClick();
        assertFalse(SettingsPreferences.getSoundEnableDisable(settings));
        assertTrue(SettingsPreferences.getVibration(settings));
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.soundswitch)).isChecked());
    }

    @Test
    public void inviteShowsAndSharesOwnCode() throws Exception {
        // The user's own refer code comes from the session after sign-up, and it must appear in
        // both the page text and the shared message.
        String code = new UserSessionManager(signIn("Ann", "ann@example.com", "")).getData("refer");
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertTrue(text(invite, R.id.txtcontent).contains(code + "\nGet 500 coins"));
        invite.findViewById(R.id.btnsend).performClick();
        Intent shared = next(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Use my refer code " + code));
    }

    @Test
    public void feedbackIsSentAndEmptyIsNot() throws Exception {
        signIn("Ann", "ann@example.com", "");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText field = feedback.findViewById(R.id.edttext);
        // An empty message sets a field error, and after 300 ms of settling no toast has shown, so
        // nothing was sent.
        feedback.findViewById(R.id.btnsend).performClick();
        assertNotNull(field.getError());
        settle(300);
        assertEquals(0, ShadowToast.shownToastCount());
        field.setText("Great app");
        // A real message is sent, confirmed by a toast, and the field is cleared.
        feedback.findViewById(R.id.btnsend).performClick();
        toast("Thanks for your feedback!");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void notificationsPageOnScroll() throws Exception {
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.recycleview);
        // The first page brings 10 notifications; scrolling to the last of them loads a next page
        // of 2, for 12 in all.
        until(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        until(() -> list.getAdapter().getItemCount() == 12);
    }
}
