package com.veldarel.quiz;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.veldarel.quiz.activity.GroupInfoActivity;
import com.veldarel.quiz.activity.LeaderboardActivity;
import com.veldarel.quiz.activity.MainActivity;
import com.veldarel.quiz.activity.PaymentActivity;
import com.veldarel.quiz.activity.QuizPlayActivity;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private <T extends Activity> T open(Class<T> type, Intent intent, int... ids) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
        return activity;
    }

    @Test
    public void firstCommitScreensOpen() {
        Constant.PAYMENT_DIVIDER = 100;
        new UserSessionManager(RuntimeEnvironment.getApplication()).setData("points", "0");
        open(MainActivity.class, new Intent(), R.id.txtcoin, R.id.txtgrank, R.id.lyt4, R.id.bannerAd);
        open(QuizPlayActivity.class, new Intent().putExtra("from", "Quiz").putExtra("id", "1"), R.id.lytD, R.id.timeProgress);
        open(LeaderboardActivity.class, new Intent().putExtra("qid", "1"), R.id.lyt_rank3, R.id.lytuser);
        open(PaymentActivity.class, new Intent(), R.id.edtName, R.id.bank);
        open(GroupInfoActivity.class, new Intent().putExtra("datecreated", "2026-01-02 10:00:00"), R.id.tx5, R.id.imgfab);
    }
}
