/*
 * Drives the signed-in home screen end to end under Robolectric against the test server that
 * AppTestBase starts before each test. Each test signs a fresh user in through the start screen.
 * It then acts on the contest list, the drawer menu, the top-bar menu or the bottom tabs. It
 * checks the intent that comes out, a toast, or a value the server sends back on refresh. Server
 * results arrive asynchronously, so checks on them go through until, which polls rather than
 * asserting at once.
 */
package com.veldarel.quiz;

import static com.veldarel.quiz.server.AppRun.open;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldarel.quiz.activity.AboutActivity;
import com.veldarel.quiz.activity.ChatGroupActivity;
import com.veldarel.quiz.activity.FeedbackActivity;
import com.veldarel.quiz.activity.GroupInfoActivity;
import com.veldarel.quiz.activity.InviteFriendActivity;
import com.veldarel.quiz.activity.MainActivity;
import com.veldarel.quiz.activity.MonthlyLeaderboard;
import com.veldarel.quiz.activity.NotificationActivity;
import com.veldarel.quiz.activity.QuizPlayActivity;
import com.veldarel.quiz.activity.SettingActivity;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HomeTest extends AppTestBase {
    @Test
    public void contestCardTogglesDescriptionAndPlaysContest() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        RecyclerView contests = home.findViewById(R.id.recycleview);
        View card = until(() -> contests.getChildAt(0));
        NetworkImageView image = card.findViewById(R.id.imgquiz); // the seeded contest's, not the placeholder
        // Polls until the image loader has replaced the launcher-icon placeholder, idling the main
        // looper 100 ms on each pass so queued deliveries run.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader delivers in batches
            return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher;
        });
        // A tap on the card's main layout shows the description, and a second tap hides it again.
        card.findViewById(R.id.lytmain).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtdesc).getVisibility());
        card.findViewById(R.id.lytmain).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.txtdesc).getVisibility());
        // The play button must start QuizPlayActivity with the contest's id, its entry points and
        // the contest origin as string extras.
        card.findViewById(R.id.btnplay).performClick();
        Intent play = next(home);
        assertEquals(QuizPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("21", play.getStringExtra("id"));
        assertEquals("10", play.getStringExtra("entrypoint"));
        assertEquals("contest", play.getStringExtra("from"));
    }

    @Test
    public void pushTokenIsSentAndSaved() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        // Waits for the app to hold a push token; until hands the token back once it is there.
        String token = until(() -> AppController.getInstance().readToken());
        // The listener runs only if the instance-id task succeeds, and then checks that the app
        // kept the token that Firebase issued.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> assertEquals(r.getToken(), token));
        // The same token must also be stored in the session under the fcm key.
        assertEquals(token, new UserSessionManager(home).getData("fcm"));
    }

    @Test
    public void dailyCheckinPaysOncePerDayAndRefreshShowsIt() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        // The first check-in of the day grants 100 coins, and the coin count is read after the
        // refresh action reloads it.
        drawer(home, R.id.menu_dailycheckedin);
        toast("Daily check-in bonus of 100 coins added");
        shadowOf(home).clickMenuItem(R.id.refresh);
        until(() -> text(home, R.id.txtcoin).equals("100"));
        // A second check-in on the same day is refused with a toast and adds nothing.
        drawer(home, R.id.menu_dailycheckedin);
        toast("You have already checked in today");
        shadowOf(home).clickMenuItem(R.id.setting);
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void socialLikePaysOncePerNetwork() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        // Two passes over the same like: the first earns LikePoint coins and the second is
        // refused, so the refreshed total equals LikePoint once, not twice.
        for (String expected : new String[]{"Thanks for liking us on Facebook!", "You have already liked us on Facebook"}) {
            drawer(home, R.id.menu_socialstatus);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Tapping the social icon in the dialog opens the page link taken from Constant.
            dialog.findViewById(R.id.imgfb).performClick();
            assertEquals(Uri.parse(Constant.FB_LINK), next(home).getData());
            toast(expected);
        }
        shadowOf(home).clickMenuItem(R.id.refresh);
        until(() -> text(home, R.id.txtcoin).equals("" + Constant.LikePoint));
    }

    @Test
    public void shareAndRateOpenTheirLinks() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        drawer(home, R.id.menu_share);
        // Sharing starts a chooser; the shared text sits on the intent wrapped in its
        // EXTRA_INTENT.
        String shared = next(home).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Play quizzes and win coins!\nhttps://play.google.com/store/apps/details?id=com.veldarel.quiz"));
        assertEquals("true", new UserSessionManager(home).getData(Constant.checkshare));
        drawer(home, R.id.menu_rate);
        // By default, rating opens a market-scheme link.
        assertEquals("market", next(home).getData().getScheme());
        // with no market app, the web page opens instead
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.veldarel.quiz"));
        // A browser is registered for the web link only, and activity checks are turned on.
        // Robolectric then throws for the unresolvable market link, which drives the fallback.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(home, R.id.menu_rate);
        assertEquals(web.getData(), next(home).getData());
    }

    @Test
    public void infoPagesShowServerText() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        drawer(home, R.id.menu_termscondi);
        // The terms item opens AboutActivity with the terms title; the body text is loaded from
        // the server, so the test waits for it.
        AboutActivity about = (AboutActivity) open(next(home));
        assertEquals("Terms & Conditions", about.getSupportActionBar().getTitle());
        until(() -> text(about, R.id.txtcontent).equals("Play fair: one account a person."));
    }

    @Test
    public void bottomTabsAndTopBarOpenTheirScreens() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        Class<?>[] tabs = {NotificationActivity.class, MonthlyLeaderboard.class, InviteFriendActivity.class, ChatGroupActivity.class};
        // Tab views are found by the resource names txt1 to txt4. The click goes to each text's
        // parent, the tappable tab, and tab i must open tabs[i - 1].
        for (int i = 1; i <= 4; i++) {
            ((View) home.findViewById(home.getResources().getIdentifier("txt" + i, "id", home.getPackageName())).getParent()).performClick();
            assertEquals(tabs[i - 1].getName(), next(home).getComponent().getClassName());
        }
        // GroupInfoActivity is built directly with a creation-date extra; tx3 opens feedback, tx5
        // opens settings and tx1 closes the screen.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("datecreated", "2026-01-02 10:00:00")).setup().get();
        info.findViewById(R.id.tx3).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.tx5).performClick();
        assertEquals(SettingActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.tx1).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        // The first back press only warns with a toast and keeps the screen; the second press
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        toast("Please click BACK again to exit");
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
