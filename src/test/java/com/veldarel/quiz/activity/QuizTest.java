/*
 * Plays quizzes, contests and the spin wheel under Robolectric, and checks scoring, lifelines, the
 * result screen and leaderboards. Time is driven by hand: advance idles the main looper for a
 * given span, so question timers and the delays after answers run without real waiting. play
 * builds the quiz screen as the app would and waits for its first question. answer taps the right
 * option or a wrong one and lets the next question load. coins reads the total from a fresh home
 * screen. Scores reach the server asynchronously, so checks on them go through until.
 */
package com.veldarel.quiz.activity;

import static com.veldarel.quiz.server.AppRun.open;
import static com.veldarel.quiz.server.AppRun.settle;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldarel.quiz.AppTestBase;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.SettingsPreferences;
import com.veldarel.quiz.helper.TimeProgress;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class QuizTest extends AppTestBase {
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a quiz as the app does and waits for its first question. */
    static ActivityController<QuizPlayActivity> play(String id, String from) throws Exception {
        ActivityController<QuizPlayActivity> quiz = Robolectric.buildActivity(QuizPlayActivity.class,
                new Intent().putExtra("id", id).putExtra("title", "Quiz " + id).putExtra("from", from).putExtra("entrypoint", "10")).setup();
        // Polls in 500 ms steps until the first question is up and its right option view is known.
        until(() -> {
            advance(500);
            return quiz.get().queindex == 0 && quiz.get().rightview != null;
        });
        return quiz;
    }

    /**
     * Taps the right option, or for a wrong answer option A, or option B when A is the right one.
     * The 2 s advance lets the delay after an answer pass before the next question.
     */
    static void answer(QuizPlayActivity quiz, boolean right) {
        (right ? quiz.rightview : quiz.rightview == quiz.lytA ? quiz.lytB : quiz.lytA).performClick();
        advance(2000);
    }

    /** Waits for a fresh home screen to show the user's coins as expected. */
    static void coins(String expected) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> text(home, R.id.txtcoin).equals(expected));
    }

    @Test
    public void quizListPlaysTrueFalseWithTwoOptions() throws Exception {
        // The first True / False quiz must open with id 3 and show only options A and B.
        QuizListActivity list = Robolectric.buildActivity(QuizListActivity.class,
                new Intent().putExtra("type", Constant.TRUE_FALSE).putExtra("title", "True / False")).setup().get();
        RecyclerView quizzes = list.findViewById(R.id.recycleview);
        until(() -> quizzes.getChildAt(0)).performClick();
        Intent intent = next(list);
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("True or False", intent.getStringExtra("title"));
        QuizPlayActivity quiz = (QuizPlayActivity) open(intent);
        assertEquals(View.GONE, quiz.findViewById(R.id.lytC).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.lytD).getVisibility());
    }

    @Test
    public void finishedQuizPostsScoreAndPointsOnce() throws Exception {
        signIn("Ann", "ann@example.com", "");
        ActivityController<QuizPlayActivity> controller = play("1", "Quiz");
        QuizPlayActivity quiz = controller.get();
        // Three questions: the first is answered right, the second wrong through A, and the third
        // is left to time out, which counts as neither, so the result carries 1 right, 1 wrong and
        // 3 in all.
        assertEquals("1. Capital of France?", quiz.txtQuestion.getText().toString().trim());
        answer(quiz, true);
        quiz.lytA.performClick(); // wrong: B is right
        // A wrong tap marks the tapped option with the wrong drawable and the right option with
        // the right drawable.
        assertEquals(R.drawable.wrong_gradient, shadowOf(quiz.lytA.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.right_gradient, shadowOf(quiz.lytB.getBackground()).getCreatedFromResId());
        advance(2000);
        advance(Constant.TIMER_MILLI_SECOND + 100); // the third runs out of time
        Intent result = until(() -> next(quiz));
        assertEquals(CompleteActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("rans", 0));
        assertEquals(1, result.getIntExtra("wans", 0));
        assertEquals(3, result.getIntExtra("totalque", 0));
        // Tearing the screen down fully must not post again: the user still has 1 coin, one for
        // the single right answer.
        controller.pause().stop().destroy();
        settle(1000);
        coins("1");
        LeaderboardActivity board = (LeaderboardActivity) open(new Intent(quiz, LeaderboardActivity.class).putExtra("qid", "1"));
        until(() -> board.lytuser.getVisibility() == View.VISIBLE); // Ann is tenth, below the nine seeded players
        assertEquals("10", board.txtno.getText().toString());
        assertEquals("1", board.txtscore.getText().toString());
    }

    @Test
    public void quittingPostsScoreSoFarOnce() throws Exception {
        signIn("Ann", "ann@example.com", "");
        ActivityController<QuizPlayActivity> controller = play("1", "Quiz");
        answer(controller.get(), true);
        // Back asks for confirmation; confirming ends the quiz and posts the score reached so far.
        controller.get().onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // advance(0) runs the tasks already due, so the finish can be seen.
        advance(0);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        settle(1000);
        coins("1");
    }

    @Test
    public void scoreFallsWithTimeLeftAndStartsFromZero() throws Exception {
        signIn("Ann", "ann@example.com", "");
        new UserSessionManager(RuntimeEnvironment.getApplication()).setData("score", "7"); // left by an earlier quiz
        QuizPlayActivity quiz = play("1", "Quiz").get();
        // The leftover 7 is ignored. An answer after 8 s earns 0.5, and one after 17 s into the
        // next question earns 0.25, for 0.75; a fast answer earns 1.
        advance(8000);
        answer(quiz, true);
        assertEquals("0.5", text(quiz, R.id.txtscore));
        advance(17000);
        answer(quiz, true);
        assertEquals("0.75", text(quiz, R.id.txtscore));
    }

    @Test
    public void lifelineNeedsScoreOrAdAndIsUsedOnce() throws Exception {
        signIn("Ann", "ann@example.com", "");
        QuizPlayActivity quiz = play("2", "Quiz").get();
        for (int i = 0; i < Constant.LIFELINESCORE; i++) {
            answer(quiz, true); // fast: 1 each
        }
        quiz.txtfifty.performClick(); // paid with the score
        // Each lifeline costs LIFELINESCORE, so the score drops to 0.
        assertEquals(0, quiz.score, 0);
        assertNotNull(quiz.lytC.getAnimation()); // right answer is B: C and D fade
        // A second 50/50 on the same question only shows the used-lifeline dialog.
        quiz.txtfifty.performClick();
        AlertDialog used = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(used.findViewById(R.id.ok));
        quiz.imgaudiance.performClick(); // one lifeline paid: watch an ad for another
        AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Watching the ad grants LIFELINESCORE back, which the audience lifeline then spends.
        ad.findViewById(R.id.watch_now).performClick();
        assertEquals(Constant.LIFELINESCORE, quiz.score, 0);
        quiz.imgaudiance.performClick();
        assertEquals(0, quiz.score, 0);
        answer(quiz, true);
        assertEquals("1.0", text(quiz, R.id.txtscore)); // 5 earned, less the 50/50
        until(() -> next(quiz));
        // The final score of 1 must be the top entry on this quiz's leaderboard.
        LeaderboardActivity board = (LeaderboardActivity) open(new Intent(quiz, LeaderboardActivity.class).putExtra("qid", "2"));
        until(() -> text(board, R.id.txtscore1).equals("1"));
    }

    @Test
    public void emptyQuestionListShowsNoDataAndEndsNothing() throws Exception {
        // Starts a second HTTP server on the test server's host and a free port. Every path on it
        // returns an empty question list, and Base_Url is pointed at it.
        String host = URI.create(server.url).getHost();
        HttpServer empty = HttpServer.create(new InetSocketAddress(host, 0), 0);
        empty.createContext("/", exchange -> {
            byte[] out = "{\"error\":\"false\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        empty.start();
        Constant.Base_Url = "http://" + host + ":" + empty.getAddress().getPort() + "/api.php";
        QuizPlayActivity quiz = Robolectric.buildActivity(QuizPlayActivity.class,
                new Intent().putExtra("id", "1").putExtra("from", "Quiz")).setup().get();
        // The screen must show the no-data view, hide loading, and after 3 s still have started no
        // screen.
        until(() -> quiz.txtnodata.getVisibility() == View.VISIBLE);
        advance(3000);
        empty.stop(0);
        assertEquals(View.GONE, quiz.lytloading.getVisibility());
        assertNull(next(quiz)); // no result screen and no score posted
    }

    @Test
    public void guessQuizShowsQuestionWithImage() throws Exception {
        QuizPlayActivity quiz = play("4", "Guess Quiz").get();
        assertEquals(View.VISIBLE, quiz.imgque.getVisibility());
        assertEquals(View.GONE, quiz.txtQuestion.getVisibility());
        assertEquals("1. Which shape is this?", quiz.txtque.getText().toString().trim());
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void liveContestTakesFeeAndRanksPlayer() throws Exception {
        signIn("Asha Rao", "asha@example.com", "");
        // The tall-screen qualifier on this test gives the list room for RecyclerView to lay out
        // all three contest rows as children.
        ContestActivity contests = Robolectric.buildActivity(ContestActivity.class).setup().get();
        RecyclerView list = contests.findViewById(R.id.recycleview);
        until(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnplay).getVisibility()); // upcoming
        assertEquals("Ended On", ((TextView) list.getChildAt(2).findViewById(R.id.txt)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btnplay).performClick();
        Intent intent = next(contests);
        // The play intent's id and origin are fed straight into play, as the app would pass them.
        ActivityController<QuizPlayActivity> controller = play(intent.getStringExtra("id"), intent.getStringExtra("from"));
        answer(controller.get(), true);
        answer(controller.get(), true);
        // Two right answers finish the contest.
        until(() -> controller.get().isFinishing());
        coins("242"); // 250 - 10 entry + 2 right answers
        LeaderboardActivity board = (LeaderboardActivity) open(new Intent(contests, LeaderboardActivity.class).putExtra("qid", "21"));
        until(() -> text(board, R.id.txtname1).equals("Asha Rao"));
    }

    @Test
    public void completeShowsPercentageMessageAndLinks() throws Exception {
        // Sets the last-level flag in the settings preferences before the result screen is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_cashquiz_pref", 0).edit()
                .putBoolean("is_last_level_completed", true).commit();
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, new Intent().putExtra("qid", "1")
                .putExtra("rans", 2).putExtra("wans", 1).putExtra("totalque", 3)).setup().get();
        // 2 right out of 3 is 66.7%, shown as 67 on the progress view.
        assertEquals(67, ((TimeProgress) complete.findViewById(R.id.resultProgress)).getCurrentProgress());
        assertEquals("Well done, you passed this quiz!", text(complete, R.id.txtmessage));
        // The leaderboard button passes the quiz id on, and the home button opens MainActivity.
        complete.findViewById(R.id.btnleaderboard).performClick();
        assertEquals("1", next(complete).getStringExtra("qid"));
        complete.findViewById(R.id.btnhome).performClick();
        assertEquals(MainActivity.class.getName(), next(complete).getComponent().getClassName());
    }

    @Test
    public void leaderboardPlacesPodiumAndListsTheRest() throws Exception {
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, new Intent().putExtra("qid", "1")).setup().get();
        // Quiz 1 has 6 entries: the top three fill the podium by rank and the rest are listed.
        // Quiz 2 has none, so it shows a message and hides the podium.
        until(() -> board.lstleaderboard.size() == 6);
        assertEquals("Ben Cole", text(board, R.id.txtname1));
        assertEquals("Dara Okafor", text(board, R.id.txtname3));
        assertEquals(View.VISIBLE, board.lyt_rank3.getVisibility());
        LeaderboardActivity empty = Robolectric.buildActivity(LeaderboardActivity.class, new Intent().putExtra("qid", "2")).setup().get();
        until(() -> text(empty, R.id.nodata).equals("No one has played yet"));
        assertEquals(View.GONE, empty.lyttop.getVisibility());
    }

    @Test
    public void spinPlaysTheQuizItStopsAt() throws Exception {
        SpinActivity spin = Robolectric.buildActivity(SpinActivity.class).setup().get();
        until(() -> spin.btnspin.getVisibility() == View.VISIBLE);
        // The spin ends within 3.5 s and then opens the quiz of the segment it stops on, with the
        // spin origin.
        spin.btnspin.performClick();
        advance(3500);
        Intent intent = next(spin);
        int index = spin.ids.indexOf(intent.getStringExtra("id"));
        assertEquals(spin.names.get(index), intent.getStringExtra("title"));
        assertEquals("spin", intent.getStringExtra("from"));
        float sweep = 360f / spin.ids.size(); // the chosen segment's middle stands under the pointer at the top
        // The double modulo keeps the result in 0 to 360 even for a negative rotation, since
        // Java's % keeps the sign. With 4 segments, for example, index 1's middle is at 135
        // degrees, and a rotation of 225 or -135 brings it to 0.
        assertEquals(0, ((spin.wheel.getRotation() + (index + 0.5f) * sweep) % 360 + 360) % 360, 0.01);
    }

    @Test
    public void vibrationFollowsTheSetting() throws Exception {
        QuizPlayActivity quiz = play("1", "Quiz").get();
        ShadowVibrator vibrator = shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE));
        // With vibration off, a wrong answer vibrates for 0 ms; once it is turned on, the next
        // wrong answer vibrates for 100 ms.
        SettingsPreferences.setVibration(quiz, false);
        answer(quiz, false);
        assertEquals(0, vibrator.getMilliseconds());
        SettingsPreferences.setVibration(quiz, true);
        answer(quiz, false);
        assertEquals(100, vibrator.getMilliseconds());
    }
}
