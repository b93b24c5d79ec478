/*
 * Covers signing up and signing in on the start screen, and leaving through logout. Clearing the
 * session id with setData("id", "") acts as a sign-out, so one test can sign in a second user in
 * the same run.
 */
package com.veldarel.quiz;

import static com.veldarel.quiz.server.AppRun.open;
import static com.veldarel.quiz.server.AppRun.settle;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldarel.quiz.activity.LoginActivity;
import com.veldarel.quiz.activity.MainActivity;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void signUpOpensHomeFilledByServer() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        TextView header = home.findViewById(R.id.header_name);
        assertEquals("Ann", header.getText().toString());
        assertEquals("0", text(home, R.id.txtcoin));
        assertEquals("10", text(home, R.id.txtgrank)); // nine seeded players have scores above hers
        RecyclerView contests = home.findViewById(R.id.recycleview);
        assertEquals(2, contests.getAdapter().getItemCount()); // one live, one upcoming
    }

    @Test
    public void sameEmailSignsSameUserIn() throws Exception {
        String id = new UserSessionManager(signIn("Ann", "ann@example.com", "")).getData("id");
        // Signing in again with another name and an upper-case email must return the same user id,
        // so the email match ignores case.
        new UserSessionManager(startScreen()).setData("id", "");
        assertEquals(id, new UserSessionManager(signIn("Ann B", "ANN@example.com", "")).getData("id"));
    }

    @Test
    public void friendsCodePaysFriendReferPoints() throws Exception {
        // Signs up with another user's refer code; the owner of that code is then signed in to see
        // the bonus.
        signIn("Ann", "ann@example.com", "REF001");
        new UserSessionManager(startScreen()).setData("id", "");
        MainActivity friend = signIn("Asha Rao", "asha@example.com", "");
        until(() -> text(friend, R.id.txtcoin).equals("750")); // 250 seeded + 500
    }

    @Test
    public void emptyFieldShowsErrorAndPostsNothing() throws Exception {
        LoginActivity start = startScreen();
        ((EditText) start.findViewById(R.id.edtname)).setText("Ann");
        // With the email blank, the button sets an error on that field and starts nothing, and the
        // session id stays empty.
        start.findViewById(R.id.btnsignup).performClick();
        settle(500);
        assertNotNull(((EditText) start.findViewById(R.id.edtemail)).getError());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("", new UserSessionManager(start).getData("id"));
    }

    @Test
    public void logoutReturnsToStartScreen() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        home.findViewById(R.id.btnlogout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout must clear the task so that back cannot return home, and the start screen shown
        // afterwards must stay put instead of forwarding.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginActivity start = (LoginActivity) open(next);
        assertNotNull(start.findViewById(R.id.edtname));
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
