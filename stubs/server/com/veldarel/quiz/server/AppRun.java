// Runner: does the host's part for this app and no more. It starts the server replacement, opens the
// app's launcher activity under Robolectric, prints the texts the screen shows and saves a PNG of it
// under target/screens/. Given -Dquiz.name and -Dquiz.email, it signs in through the start screen's own
// fields and button and shows the home screen the same way. Its waiting helpers serve the tests too.
package com.veldarel.quiz.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldarel.quiz.R;
import com.veldarel.quiz.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppRun {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        QuizServer server = QuizServer.start();
        try {
            final Activity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
            settle(1000);
            show(start, "start");
            String name = System.getProperty("quiz.name"), email = System.getProperty("quiz.email");
            if (name != null && email != null) {
                ((EditText) start.findViewById(R.id.edtname)).setText(name);
                ((EditText) start.findViewById(R.id.edtemail)).setText(email);
                start.findViewById(R.id.btnsignup).performClick();
                Activity home = open(until(() -> shadowOf(start).getNextStartedActivity()));
                settle(2000);
                show(home, "home");
            }
        } finally {
            server.stop();
        }
    }

    /** Opens the activity that an intent the app started names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Runs the main looper until answer gives neither null nor false, for at most ten seconds. */
    public static <T> T until(Supplier<T> answer) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while (((value = answer.get()) == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (value == null || Boolean.FALSE.equals(value)) {
            throw new AssertionError("timed out waiting");
        }
        return value;
    }

    /** Runs the main looper and its clock for the given time, so that requests sent meanwhile are answered. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views under view, an empty field by its hint in brackets. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
