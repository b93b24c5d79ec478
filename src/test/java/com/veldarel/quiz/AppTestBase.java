package com.veldarel.quiz;

import static com.veldarel.quiz.server.AppRun.open;
import static com.veldarel.quiz.server.AppRun.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldarel.quiz.activity.LoginActivity;
import com.veldarel.quiz.activity.MainActivity;
import com.veldarel.quiz.server.QuizServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the server replacement for each test and signs users in through the start screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected QuizServer server;

    @Before
    public void startServer() throws Exception {
        server = QuizServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static LoginActivity startScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Signs in through the start screen's fields and button; the home screen once it shows the rank. */
    protected static MainActivity signIn(String name, String email, String code) throws Exception {
        final LoginActivity start = startScreen();
        ((EditText) start.findViewById(R.id.edtname)).setText(name);
        ((EditText) start.findViewById(R.id.edtemail)).setText(email);
        ((EditText) start.findViewById(R.id.edtrefer)).setText(code);
        start.findViewById(R.id.btnsignup).performClick();
        final MainActivity home = (MainActivity) open(until(() -> shadowOf(start).getNextStartedActivity()));
        until(() -> text(home, R.id.txtgrank).length() > 0);
        return home;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent of the screen or chooser that activity started last, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an item of the home screen's drawer menu. */
    protected static void drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
    }

    /** Waits for a toast with the given text. */
    protected static void toast(String text) throws InterruptedException {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
