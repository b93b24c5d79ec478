/*
 * Runs one timed quiz round on Android: it loads questions from the server with Volley, shows them
 * one at a time with four options (two for "True / False"), scores taps by the time left, and
 * reports results when the list runs out or the player quits. Control moves in a loop:
 * mUpdateUITimerTask resets the option views and calls setQuestion, which either ends the round or
 * calls AssignQuestion, and that starts a fresh MyCountDownTimer. A tap (onClick), a timeout
 * (onFinish) or the skip lifeline then advances queindex and posts the task again. The static
 * myCountDownTimer and the remaining time kept in pausetime let dialogs, ads and lifecycle
 * callbacks stop the clock and later restart it. Attempted, correct and wrong counts live in the
 * UserSessionManager store, while score and point build up in fields and go out through
 * UpdateScore and AddPoint.
 */
package com.veldarel.quiz.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.Loading_Grow;
import com.veldarel.quiz.helper.SettingsPreferences;
import com.veldarel.quiz.helper.StaticUtils;
import com.veldarel.quiz.helper.TimeProgress;
import com.veldarel.quiz.helper.UserSessionManager;
import com.veldarel.quiz.helper.ZoomImage;
import com.veldarel.quiz.model.Question;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four option layouts, so a tap on any of them runs onClick
 * with the tapped layout as v.
 */
public class QuizPlayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Application context held in a static field; the lifeline listeners pass it to
     * SettingsPreferences to check and mark which lifelines have been used.
     */
    static Context context;
    /**
     * type starts as the intent's "from" value and becomes "Contest Quiz" or "Spin Quiz" in those
     * modes; it labels the AddPoint request. entrypoint is read only in contest mode and is
     * charged once questions load.
     */
    String qid, qtitle, type, entrypoint;
    SharedPreferences.Editor editor;
    UserSessionManager session;
    public SharedPreferences settings;

    TextView txtrans, txtwans, txtscore, txtfifty;
    public TextView txtQuestion;
    TextView txtA, txtB, txtC, txtD;
    TextView optA, optB, optC, optD;
    ProgressBar progressbarA, progressbarB, progressbarC, progressbarD;
    TextView txtque;
    public TextView tvTitle;
    RelativeLayout lytloading, lytmain;
    TextView txtnodata, txtcoin, txtcrank, txtstart, txtcscore;
    FrameLayout lytA, lytB, lytC, lytD;
    ImageView imgskip, imgaudiance, imgtimer;
    TextView opA, opB, opC, opD;
    ZoomImage imgque;
    /**
     * timermilli and pausetime both hold the milliseconds left on the current countdown and are
     * written on each tick. The resume paths use pausetime to rebuild a timer that continues where
     * it stopped, and 0 there means no partial time is saved.
     */
    long timermilli;
    /**
     * rightanswer holds the correct option's text, rightview its layout and rightString its letter
     * A-D. The letter is joined to "op", "opt" and "lyt" to find the matching views by resource
     * name.
     */
    String from, rightanswer, rightString;
    View rightview;
    ArrayList<Question> quelist;
    Animation fifty_fifty_anim, rightanimation;
    /**
     * count is the whole seconds left on the clock and picks the reward for a right answer.
     * queindex is the position in quelist of the question shown or next to show. btnposition is
     * 1-4 for the option whose text matches rightanswer and is used by the fifty-fifty and
     * audience lifelines.
     */
    int queattend = 0, correctans = 0, count = 0, queindex = 0, btnposition = 0, wrongans = 0, totalque = 0;
    /**
     * score is the running quiz score and also the balance lifelines are paid from, so it can go
     * down. point only collects answer rewards and is credited as coins through AddPoint.
     */
    double score = 0, point = 0;
    static Boolean isnextstart = false;

    long pausetime;
    Question current_ques;
    Toolbar toolbar;
    TimeProgress timeProgress;
    private final Handler mHandler = new Handler();


    /**
     * isusedoption blocks another paid lifeline until an ad reward clears it. isindexfifty and
     * isinteads steer what onAdClosed does after an interstitial. isplay is true from the first
     * AssignQuestion until results are sent, so results go out once.
     */
    Boolean isusedoption = false, isindexfifty = false, isinteads = false, isplay = false;
    InterstitialAd interstitial;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Static flag that is true while the watch-ad dialog is open; AssignQuestion does nothing
     * while it is set.
     */
    static Boolean isDialogopen = false;


    /**
     * Reads the mode, quiz id and title from the intent, binds the views, prepares both ad types
     * and the four lifeline listeners, and then fetches the user's points and the question list.
     * That fetch happens only when AppController reports a connection; without one, no question is
     * ever assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");

        setContentView(R.layout.activity_quiz_play);
        context = getApplicationContext();
        SettingsPreferences.removeSharedPreferencesData(context);
        session = new UserSessionManager(this);
        settings = getSharedPreferences("setting_cashquiz_pref", Context.MODE_PRIVATE);

        qid = getIntent().getStringExtra("id");
        qtitle = getIntent().getStringExtra("title");
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(qtitle);
        type = from;

        // Contest and spin rounds get a readable type label, and any other mode keeps the raw
        // "from" string. Only a contest reads the entry cost, as a string that is later sent with
        // a leading minus.
        if (from != null) {
            if (from.equals("contest")) {
                entrypoint = getIntent().getStringExtra("entrypoint");
                type = "Contest Quiz";
            } else if (from.equals("spin")) {
                type = "Spin Quiz";
            }
        }

        quelist = new ArrayList<Question>();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(qtitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        timeProgress = findViewById(R.id.timeProgress);
        imgque = findViewById(R.id.imgque);
        lytA = findViewById(R.id.lytA);
        lytB = findViewById(R.id.lytB);
        lytC = findViewById(R.id.lytC);
        lytD = findViewById(R.id.lytD);
        txtfifty = findViewById(R.id.txtfifty);
        imgskip = findViewById(R.id.imgskip);
        imgaudiance = findViewById(R.id.imgaudiance);
        imgtimer = findViewById(R.id.imgtimer);

        // True / False questions use only the first two options, so C, D and the fifty-fifty
        // lifeline are hidden for that mode.
        if (from != null) {
            if (from.equals("True / False")) {
                lytC.setVisibility(View.GONE);
                lytD.setVisibility(View.GONE);
                txtfifty.setVisibility(View.GONE);
            }
        }

        txtcoin = findViewById(R.id.txtcoin);
        txtscore = findViewById(R.id.txtscore);

        lytloading = findViewById(R.id.lytloading);
        lytmain = findViewById(R.id.playLayout);

        Loading_Grow progress = findViewById(R.id.progress);
        progress.show(500);

        txtnodata = findViewById(R.id.txtnodata);
        txtrans = findViewById(R.id.txtrans);
        txtwans = findViewById(R.id.txtwans);
        txtque = findViewById(R.id.txtque);
        txtQuestion = findViewById(R.id.txtQuestion);

        opA = findViewById(R.id.opA);
        opB = findViewById(R.id.opB);
        opC = findViewById(R.id.opC);
        opD = findViewById(R.id.opD);

        optA = findViewById(R.id.optA);
        optB = findViewById(R.id.optB);
        optC = findViewById(R.id.optC);
        optD = findViewById(R.id.optD);

        // The ring starts full. Each tick then sets it to the whole seconds left, so the max
        // progress and the timer length are meant to be in the same units.
        timeProgress.setMaxProgress(Constant.CIRCULAR_MAX_PROGRESS);
        timeProgress.setCurrentProgress(Constant.CIRCULAR_MAX_PROGRESS);

        txtfifty.setBackgroundResource(R.drawable.bg_rounded_gradient);
        imgskip.setBackgroundResource(R.drawable.bg_rounded_gradient);
        imgaudiance.setBackgroundResource(R.drawable.bg_rounded_gradient);
        imgtimer.setBackgroundResource(R.drawable.bg_rounded_gradient);

        txtA = findViewById(R.id.txtA);
        txtB = findViewById(R.id.txtB);
        txtC = findViewById(R.id.txtC);
        txtD = findViewById(R.id.txtD);

        progressbarA = findViewById(R.id.progressbarA);
        progressbarB = findViewById(R.id.progressbarB);
        progressbarC = findViewById(R.id.progressbarC);
        progressbarD = findViewById(R.id.progressbarD);

        lytD.setOnClickListener(this);
        lytA.setOnClickListener(this);
        lytB.setOnClickListener(this);
        lytC.setOnClickListener(this);

        txtrans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.right), null, null, null);
        txtwans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wrong), null, null, null);
        txtcoin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_money), null, null, null);
        txtscore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_ranking), null, null, null);

        fifty_fifty_anim = AnimationUtils.loadAnimation(this, R.anim.fifty_fifty);
        rightanimation = AnimationUtils.loadAnimation(this, R.anim.right_ans_anim);
        rightanimation.setDuration(500);
        rightanimation.setInterpolator(new LinearInterpolator());
        // The right-answer highlight runs forward and then backward every 500 ms and repeats until
        // mUpdateUITimerTask clears the layout's animation.
        rightanimation.setRepeatCount(Animation.INFINITE);
        rightanimation.setRepeatMode(Animation.REVERSE);

        // The rewarded video is requested up front so that one may already be loaded when a player
        // cannot afford a lifeline.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        loadRewardedVideoAd();
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);

        // The interstitial is the fallback when the rewarded video fails to load. Its listener
        // keeps the clock stopped while it is on screen and decides on close how play goes on.
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    cancelTimer();
                }

                @Override
                public void onAdClosed() {
                    cancelTimer();

                    // On close, either the current question is assigned again, which starts a new
                    // full-length timer, or, when the interstitial came from the rewarded
                    // fallback, the existing timer is started again. A new ad is requested each
                    // time so the next fallback has one.
                    if (isindexfifty) {
                        AssignQuestion();
                    } else if (isinteads) {
                        myCountDownTimer.start();
                    }
                    interstitial.loadAd(adRequest);
                }
            });
        } catch (Exception e) {
            cancelTimer();
            e.printStackTrace();
        }

        // Fifty-fifty is allowed once per quiz, through the SettingsPreferences flag, and only
        // when isusedoption is clear and score covers Constant.LIFELINESCORE. Otherwise the
        // watch-ad dialog is offered instead.
        txtfifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SettingsPreferences.isOptionUsed(context, "fifty_fifty")) {
                    if (!isusedoption && score >= Constant.LIFELINESCORE) {
                        txtfifty.setBackgroundResource(R.drawable.desable_lifeline_bg);
                        txtfifty.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_color));
                        score -= Constant.LIFELINESCORE;
                        isusedoption = true;

                        // Finds which option holds the right answer by comparing trimmed text
                        // without regard to case. If two options match, the later letter wins
                        // because each check overwrites btnposition.
                        if (opA.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 1;
                        }

                        if (opB.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 2;
                        }

                        if (opC.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 3;
                        }

                        if (opD.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 4;
                        }

                        // Two wrong options are animated away by fixed position: a right A removes
                        // B and C, B removes C and D, C removes D and A, and D removes A and B.
                        // The right option and one wrong option stay.
                        if (btnposition == 1) {
                            lytB.startAnimation(fifty_fifty_anim);
                            lytC.startAnimation(fifty_fifty_anim);
                            progressbarB.startAnimation(fifty_fifty_anim);
                            progressbarC.startAnimation(fifty_fifty_anim);
                        } else if (btnposition == 2) {
                            lytC.startAnimation(fifty_fifty_anim);
                            lytD.startAnimation(fifty_fifty_anim);
                            progressbarC.startAnimation(fifty_fifty_anim);
                            progressbarD.startAnimation(fifty_fifty_anim);
                        } else if (btnposition == 3) {
                            lytD.startAnimation(fifty_fifty_anim);
                            lytA.startAnimation(fifty_fifty_anim);
                            progressbarD.startAnimation(fifty_fifty_anim);
                            progressbarA.startAnimation(fifty_fifty_anim);
                        } else if (btnposition == 4) {
                            lytA.startAnimation(fifty_fifty_anim);
                            lytB.startAnimation(fifty_fifty_anim);
                            progressbarA.startAnimation(fifty_fifty_anim);
                            progressbarB.startAnimation(fifty_fifty_anim);
                        }
                        // Marks fifty-fifty as used, so later taps in this quiz go to AlreadyUsed
                        // whatever the score.
                        SettingsPreferences.setOption(context, "fifty_fifty");
                    } else {
                        isindexfifty = false;
                        ShowRewarded(QuizPlayActivity.this);

                    }
                } else {
                    AlreadyUsed();
                }
            }
        });

        // The timer reset lifeline drops the saved partial time and starts a new countdown of the
        // full Constant.TIMER_MILLI_SECOND on the same question.
        imgtimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingsPreferences.isOptionUsed(context, "reset")) {
                    if (!isusedoption && score >= Constant.LIFELINESCORE) {
                        cancelTimer();
                        score -= Constant.LIFELINESCORE;

                        isusedoption = true;
                        imgtimer.setBackgroundResource(R.drawable.desable_lifeline_bg);
                        imgtimer.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_color));
                        // Zeroing pausetime matters here: without it, a later resume path would
                        // rebuild the timer from the old remaining time instead of the fresh one.
                        timermilli = 0;
                        pausetime = 0;
                        myCountDownTimer = new MyCountDownTimer(Constant.TIMER_MILLI_SECOND, Constant.COUNT_DOWN_TIMER);
                        myCountDownTimer.start();
                        SettingsPreferences.setOption(context, "reset");
                    } else {
                        isindexfifty = false;
                        ShowRewarded(QuizPlayActivity.this);
                    }
                } else {
                    AlreadyUsed();
                }
            }
        });

        // Skip passes the question without counting it as right or wrong. queindex moves on, and
        // the reset task shows the next question after 1 s.
        imgskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingsPreferences.isOptionUsed(context, "skip")) {
                    if (!isusedoption && score >= Constant.LIFELINESCORE) {
                        cancelTimer();
                        score -= Constant.LIFELINESCORE;
                        isusedoption = true;
                        imgskip.setBackgroundResource(R.drawable.desable_lifeline_bg);
                        imgskip.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_color));
                        // If this was the last question, queindex now equals the list size, and
                        // setQuestion ends the round instead of showing another question.
                        queindex++;
                        mHandler.postDelayed(mUpdateUITimerTask, 1000);
                        SettingsPreferences.setOption(context, "skip");

                    } else {
                        isindexfifty = false;
                        ShowRewarded(QuizPlayActivity.this);
                    }
                } else {
                    AlreadyUsed();
                }
            }
        });

        // Audience poll: shows random percentages on all four options that add up to 100, with the
        // largest share on the right answer.
        imgaudiance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingsPreferences.isOptionUsed(context, "audience")) {
                    if (!isusedoption && score >= Constant.LIFELINESCORE) {
                        score -= Constant.LIFELINESCORE;
                        isusedoption = true;
                        imgaudiance.setBackgroundResource(R.drawable.desable_lifeline_bg);
                        imgaudiance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_color));
                        btnposition = 0;

                        int percentage, highpercent, largestPer;

                        // The right answer gets 45-70%, the rest is split over the other three options
                        Random r = new Random();
                        // Example: highpercent 60 leaves 40; percentage is drawn from 0..30, say
                        // 12, which leaves 28; percentage1 is drawn from 0..23, say 20, which
                        // leaves leftper 8. The shares are 60 + 12 + 20 + 8 = 100, and leftper is
                        // never below 5.
                        highpercent = r.nextInt((70 - 45) + 1) + 45;
                        largestPer = 100 - highpercent;
                        percentage = r.nextInt((largestPer - 10) + 1);
                        largestPer = largestPer - percentage;
                        int percentage1 = r.nextInt((largestPer - 5) + 1);
                        int leftper = largestPer - percentage1;

                        if (opA.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 1;
                        }

                        if (opB.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 2;
                        }

                        if (opC.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 3;
                        }

                        if (opD.getText().toString().trim().equalsIgnoreCase(rightanswer.trim())) {
                            btnposition = 4;
                        }

                        // The three smaller values go to the wrong options in letter order:
                        // percentage on the first wrong letter, percentage1 on the second, and
                        // leftper on the last.
                        if (btnposition == 1) {
                            txtA.setText(highpercent + "%");
                            progressbarA.setProgress(highpercent);
                            txtB.setText(percentage + "%");
                            txtC.setText(percentage1 + "%");

                            txtD.setText(leftper + "%");
                            progressbarB.setProgress(percentage);
                            progressbarC.setProgress(percentage1);
                            progressbarD.setProgress(leftper);

                        } else if (btnposition == 2) {
                            txtB.setText(highpercent + "%");
                            progressbarB.setProgress(highpercent);
                            txtA.setText(percentage + "%");
                            txtC.setText(percentage1 + "%");

                            txtD.setText(leftper + "%");
                            progressbarA.setProgress(percentage);
                            progressbarC.setProgress(percentage1);
                            progressbarD.setProgress(leftper);

                        } else if (btnposition == 3) {
                            txtC.setText(highpercent + "%");
                            progressbarC.setProgress(highpercent);
                            txtA.setText(percentage + "%");
                            txtB.setText(percentage1 + "%");

                            txtD.setText(leftper + "%");
                            progressbarA.setProgress(percentage);
                            progressbarB.setProgress(percentage1);
                            progressbarD.setProgress(leftper);
                        } else if (btnposition == 4) {
                            txtD.setText(highpercent + "%");
                            progressbarD.setProgress(highpercent);
                            txtA.setText(percentage + "%");
                            txtB.setText(percentage1 + "%");

                            txtC.setText(leftper + "%");

                            progressbarA.setProgress(percentage);
                            progressbarB.setProgress(percentage1);
                            progressbarC.setProgress(leftper);
                        }
                        // Marks the audience lifeline as used; the shares stay on screen until
                        // mUpdateUITimerTask or a tap clears them.
                        SettingsPreferences.setOption(context, "audience");
                    } else {
                        isindexfifty = false;
                        ShowRewarded(QuizPlayActivity.this);
                    }
                } else {
                    AlreadyUsed();
                }
            }
        });

        if (AppController.isConnected(this)) {
            getPoint();
            getQuizList();
        }
    }

    /**
     * Stops the clock and, only when online, shows a dialog that cannot be cancelled and offers an
     * ad in exchange for the lifeline cost. Skip resumes the countdown; watch hands off to
     * showRewardedVideo. When offline, no dialog appears.
     */
    public void ShowRewarded(Context context) {
        cancelTimer();
        if (AppController.isConnected(QuizPlayActivity.this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_showads, null);
            alert.setView(dialogView);

            TextView skip = dialogView.findViewById(R.id.skip);
            TextView watch_now = dialogView.findViewById(R.id.watch_now);

            final AlertDialog alertDialog = alert.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            isDialogopen = true;
            alertDialog.setCancelable(false);

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDialogopen = false;

                    alertDialog.dismiss();
                    // A saved remaining time builds a timer that continues from it. With none
                    // saved, the existing timer, if any, starts again from its full length, as
                    // CountDownTimer.start always does.
                    if (pausetime != 0) {
                        myCountDownTimer = new MyCountDownTimer(pausetime, Constant.COUNT_DOWN_TIMER);
                        myCountDownTimer.start();
                    } else {
                        if (myCountDownTimer != null) {
                            myCountDownTimer.start();
                        }
                    }
                }
            });

            watch_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDialogopen = false;
                    showRewardedVideo();
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the rewarded video if it is already loaded. Otherwise it requests a load and checks
     * again at once, so here the video appears only if isLoaded is true by then.
     */
    public void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            loadRewardedVideoAd();
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        }
    }

    /**
     * Requests a rewarded video only when none is loaded, so an ad that is ready is not replaced.
     */
    public void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(getString(R.string.admob_Rewarded_Video_Ads), new AdRequest.Builder().build());
        }
    }

    /**
     * Handles rewarded video events. A granted reward refunds the lifeline cost and clears
     * isusedoption, and a failed load falls back to an interstitial with the same refund.
     */
    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Asks for the next video as soon as one closes, so a later lifeline prompt can use
            // it.
            loadRewardedVideoAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            cancelTimer();

            // The refund adds Constant.LIFELINESCORE back to score and allows another lifeline.
            // The per-lifeline SettingsPreferences flags stay set, so a lifeline already used is
            // still refused.
            if (!isindexfifty) {
                isusedoption = false;
                score += Constant.LIFELINESCORE;
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            cancelTimer();

            // Setting isinteads makes onAdClosed start the existing timer again rather than assign
            // the question again.
            if (interstitial.isLoaded()) {
                isinteads = true;
                interstitial.show();

                if (!isindexfifty) {
                    score += Constant.LIFELINESCORE;
                    isusedoption = false;
                }
            } else {
                // With no interstitial ready, a new one is built and requested. The show and
                // refund below run only if isLoaded reports true right after that request.
                interstitial = new InterstitialAd(QuizPlayActivity.this);
                interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                if (interstitial.isLoaded()) {
                    interstitial.show();
                    isinteads = true;

                    if (!isindexfifty) {
                        isusedoption = false;
                        score += Constant.LIFELINESCORE;
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    /**
     * Posts the round's result to Constant.Base_Url. Contest rounds use the contest update key
     * with qid as the contest id; other rounds use the score update key with qid as the type id.
     * The attempted and correct counts come from the session store at send time, and score is the
     * string passed in. The reply changes no state here.
     */
    public void UpdateScore(final String score, final String queattend) {
        final StringRequest strreq = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("error").equals("false")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                // equals is called on from here, so a request built while from is null throws.
                if (from.equals("contest")) {
                    map.put(Constant.CONTEST_UPDATE_SCORE, Constant.GETDATAKEY);
                    map.put(Constant.CONTEST_ID, qid);
                } else {
                    map.put(Constant.UPDATESCORE, Constant.GETDATAKEY);
                    map.put(Constant.TYPE_ID, qid);
                }
                map.put(Constant.USERID, session.getData("id"));
                map.put(Constant.QUE_ATTEND, session.getData("queattend"));
                map.put(Constant.CORRECT_ANS, session.getData("currectans"));
                map.put(Constant.SCORE, score);

                return map;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(strreq);
    }

    /**
     * Either ends the round, when queindex is past the last question, or shows the question at
     * queindex. Ending stops pending steps, sends score and points, records whether at least half
     * were correct, opens CompleteActivity with the counts and finishes this activity.
     */
    private void setQuestion() {
        try {
            cancelTimer();

            // Using <= covers both a normal last answer and a skip or timeout that moves past the
            // end.
            if (quelist.size() <= queindex) {
                lytloading.setVisibility(View.VISIBLE);
                pausetime = 0;
                timermilli = 0;

                mHandler.removeCallbacks(mUpdateUITimerTask);
                UpdateScore(String.valueOf(score), String.valueOf(queattend));

                // point, not score, is credited as coins, labelled with the mode type; false means
                // the amount is added, not taken off.
                AddPoint(String.valueOf(point), type, false);
                isplay = false;

                final float percentage = getPercentageCorrect(totalque, correctans);
                editor = settings.edit();

                // Example: 10 questions with 5 correct gives 50.0, so the level counts as
                // completed; 4 correct gives 40.0, so it does not.
                if (percentage >= 50) {
                    editor.putBoolean("is_last_level_completed", true);
                } else {
                    editor.putBoolean("is_last_level_completed", false);
                }
                editor.apply();

                Intent intent = new Intent(QuizPlayActivity.this, CompleteActivity.class);
                intent.putExtra("qid", qid);
                intent.putExtra("qtitle", qtitle);
                intent.putExtra("rans", correctans);
                intent.putExtra("wans", wrongans);
                intent.putExtra("totalque", totalque);
                startActivity(intent);

                finish();
            } else {
                if (lytloading.getVisibility() == View.VISIBLE) {
                    lytloading.setVisibility(View.GONE);
                }
                // With both flags cleared, a later onAdClosed neither assigns nor restarts
                // anything unless a new ad flow sets one of them again.
                isinteads = false;
                isindexfifty = false;

                AssignQuestion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each answer, timeout or skip. It cancels the clock, hides the image, puts every
     * option back to a neutral background with no poll text, empty bars, default colours, no
     * animation and clickable, resets the image zoom, and then calls setQuestion. It is always
     * posted on mHandler with a delay, so the last result stays on screen for a moment.
     */
    private final Runnable mUpdateUITimerTask = new Runnable() {
        public void run() {
            cancelTimer();
            imgque.setVisibility(View.GONE);

            lytA.setBackgroundResource(R.drawable.option_bg);
            lytB.setBackgroundResource(R.drawable.option_bg);
            lytC.setBackgroundResource(R.drawable.option_bg);
            lytD.setBackgroundResource(R.drawable.option_bg);

            progressbarA.setProgress(0);
            progressbarB.setProgress(0);
            progressbarC.setProgress(0);
            progressbarD.setProgress(0);

            txtA.setText("");
            txtB.setText("");
            txtC.setText("");
            txtD.setText("");

            progressbarA.clearAnimation();
            progressbarB.clearAnimation();
            progressbarC.clearAnimation();
            progressbarD.clearAnimation();

            opA.setTextColor(getResources().getColor(R.color.txt_color));
            opB.setTextColor(getResources().getColor(R.color.txt_color));
            opC.setTextColor(getResources().getColor(R.color.txt_color));
            opD.setTextColor(getResources().getColor(R.color.txt_color));

            optA.setTextColor(getResources().getColor(R.color.txt_color));
            optB.setTextColor(getResources().getColor(R.color.txt_color));
            optC.setTextColor(getResources().getColor(R.color.txt_color));
            optD.setTextColor(getResources().getColor(R.color.txt_color));

            lytB.clearAnimation();
            lytA.clearAnimation();
            lytC.clearAnimation();
            lytD.clearAnimation();

            lytA.setClickable(true);
            lytB.setClickable(true);
            lytC.setClickable(true);
            lytD.setClickable(true);

            imgque.resetZoom();
            setQuestion();
        }
    };

    /**
     * Static so the clock can be stopped from the static field without an instance. It also calls
     * StaticUtils.stoptimer, the counterpart of the setimer call made when a timer is built with
     * sound on. The timer object is kept, so callers can start it again.
     */
    public static void cancelTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        StaticUtils.stoptimer();
    }

    /**
     * Shows quelist[queindex] and starts a full-length countdown. Nothing happens while the
     * watch-ad dialog is open. Each call adds one to the attempted count in the session store, so
     * assigning the same question again counts it twice.
     */
    public void AssignQuestion() {
        if (!isDialogopen) {
            // The attempted count is stored as a string; getQuizList sets it to "0" before any
            // question, so parseInt always has a number to read.
            queattend = Integer.parseInt(session.getData("queattend"));
            queattend++;
            session.setData("queattend", String.valueOf(queattend));

            isplay = true;
            // get throws when queindex is out of range; setQuestion checks the bound before it
            // calls here.
            current_ques = quelist.get(queindex);
            txtque.setText(" " + (queindex + 1) + ". " + current_ques.getQuestion());

            opA.setText(current_ques.getOpA());
            opB.setText(current_ques.getOpB());
            opC.setText(current_ques.getOpC());
            opD.setText(current_ques.getOpD());

            txtQuestion.setText(" " + (queindex + 1) + ". " + current_ques.getQuestion());

            // With an image, the numbered text moves to txtque above the zoomable image that
            // Picasso loads. Without one, only txtQuestion shows. getImage must not be null, since
            // equals is called on it.
            if (!current_ques.getImage().equals("")) {
                txtQuestion.setVisibility(View.GONE);
                txtque.setVisibility(View.VISIBLE);
                imgque.setVisibility(View.VISIBLE);

                Picasso.with(QuizPlayActivity.this).load(current_ques.getImage()).placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher).into(imgque);

            } else {
                txtQuestion.setVisibility(View.VISIBLE);
                txtque.setVisibility(View.GONE);
                imgque.setVisibility(View.GONE);
            }

            // The answer field is a letter a-d in either case. Any other value leaves rightanswer,
            // rightview and rightString as they were for the previous question.
            if (current_ques.getAnswer().equalsIgnoreCase("a")) {
                rightanswer = current_ques.getOpA();
                rightview = lytA;
                rightString = "A";
            } else if (current_ques.getAnswer().equalsIgnoreCase("b")) {
                rightanswer = current_ques.getOpB();
                rightview = lytB;
                rightString = "B";
            } else if (current_ques.getAnswer().equalsIgnoreCase("c")) {
                rightanswer = current_ques.getOpC();
                rightview = lytC;
                rightString = "C";
            } else if (current_ques.getAnswer().equalsIgnoreCase("d")) {
                rightanswer = current_ques.getOpD();
                rightview = lytD;
                rightString = "D";
            }

            // timermilli and count start from 0 for the new question, and the timer's ticks then
            // fill them in.
            timermilli = 0;
            count = 0;
            myCountDownTimer = new MyCountDownTimer(Constant.TIMER_MILLI_SECOND, Constant.COUNT_DOWN_TIMER);
            myCountDownTimer.start();
        }
    }

    /**
     * Loads the round's questions. On a reply it resets the index, the total and the session
     * counters, and rebuilds quelist from the data rows. When the list is not empty, it charges a
     * contest's entry and shows the first question after 2 s through mUpdateUITimerTask. An empty
     * list, a server error flag or a network error shows txtnodata instead.
     */
    private void getQuizList() {
        lytloading.setVisibility(View.VISIBLE);
        final StringRequest strreq = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The counters are reset before parsing, so even a reply with an error flag or
                    // bad JSON leaves them at zero.
                    queindex = 0;
                    totalque = 0;

                    session.setData("queattend", "0");
                    session.setData("currectans", "0");
                    session.setData("wrongans", "0");
                    session.setData("score", "0");

                    JSONObject jobj = new JSONObject(response);

                    if (jobj.getString("error").equals("false")) {
                        quelist.clear();

                        JSONArray data = jobj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);

                            // A row missing any of these keys throws JSONException, which the
                            // catch below takes, so the rest of this handler does not run.
                            Question ques = new Question(row.getString("a"),
                                    row.getString("b"), row.getString("c"),
                                    row.getString("d"), row.getString(Constant.ANSWER),
                                    row.getString(Constant.QUESTION), row.getString(Constant.ID),
                                    row.getString(Constant.TYPE_ID), row.getString(Constant.IMAGE));
                            quelist.add(ques);
                        }

                        if (quelist.size() == 0) {
                            lytloading.setVisibility(View.GONE);
                            txtnodata.setVisibility(View.VISIBLE);
                            lytmain.setVisibility(View.GONE);
                        } else {
                            lytmain.setVisibility(View.VISIBLE);
                            // The entry is charged, as a negative amount, only once questions
                            // exist, so an empty contest costs nothing.
                            if (from.equals("contest")) {
                                AddPoint("-" + entrypoint, "Contest Entrypoint", true);
                            }
                            mHandler.postDelayed(mUpdateUITimerTask, 2000);
                        }
                        // totalque is the denominator for the completion percentage in
                        // setQuestion.
                        totalque = quelist.size();
                    } else {
                        lytloading.setVisibility(View.GONE);
                        txtnodata.setVisibility(View.VISIBLE);
                        lytmain.setVisibility(View.GONE);
                        txtnodata.setText(jobj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lytloading.setVisibility(View.GONE);
                txtnodata.setVisibility(View.VISIBLE);
                lytmain.setVisibility(View.GONE);

                // Only a no-connection failure gets a toast; any other failure just shows
                // txtnodata.
                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(QuizPlayActivity.this, "Network connecting is weak...", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                // Contest questions are fetched by contest id and the rest by type id; both use
                // qid.
                if (from.equals("contest")) {
                    map.put(Constant.GET_QUESTION_BY_CONTEST, Constant.GETDATAKEY);
                    map.put(Constant.ID, qid);
                } else {
                    map.put(Constant.GETQUESTION, Constant.GETDATAKEY);
                    map.put(Constant.TYPE_ID, qid);
                }

                return map;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(strreq);
    }

    /**
     * The toolbar's up arrow goes through the same quit confirmation as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Stops the clock and asks for confirmation instead of leaving at once. Quit sends results if
     * a question has been shown and not yet reported; Cancel resumes the countdown.
     */
    @Override
    public void onBackPressed() {
        cancelTimer();
        final AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayActivity.this);
        builder.setTitle("Quit Quiz");
        builder.setMessage("Are you sure you want to quit this quiz ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                pausetime = 0;
                timermilli = 0;
                mHandler.removeCallbacks(mUpdateUITimerTask);

                // Clearing isplay here keeps onDestroy, which runs after finish, from sending the
                // same results a second time.
                if (isplay) {
                    cancelTimer();
                    UpdateScore(String.valueOf(score), String.valueOf(queattend));
                    AddPoint(String.valueOf(point), type, false);
                    isplay = false;
                }
                dialog.cancel();
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Resumes the same way as the ad dialog's skip: from pausetime when one is saved,
                // otherwise the existing timer starts again at full length.
                if (pausetime != 0) {
                    myCountDownTimer = new MyCountDownTimer(pausetime, Constant.COUNT_DOWN_TIMER);
                    myCountDownTimer.start();
                } else {
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts a points change for the user with a type label and, on success, applies the same
     * change to the session "points" value. isminus marks an amount sent with a leading minus,
     * such as a contest entry.
     */
    private void AddPoint(final String point, final String type, final Boolean isminus) {
        final StringRequest strreq = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("error").equals("false")) {

                        double point1;
                        // Example: session points of 100 with point "-20" and isminus gives 100 -
                        // 20 = 80; point "15.0" without it gives 115.0.
                        if (isminus) {
                            double data = Double.parseDouble(session.getData("points"));
                            // the amount is sent with a leading minus sign
                            point1 = data - Math.abs(Double.parseDouble(point));
                        } else {
                            double data = Double.parseDouble(session.getData("points"));
                            point1 = data + Double.parseDouble(point);
                        }

                        // Stored as a double string such as "80.0", which Double.parseDouble reads
                        // back on the next change.
                        session.setData("points", String.valueOf(point1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                map.put(Constant.ADDPOINT, Constant.GETDATAKEY);

                map.put(Constant.USERID, session.getData("id"));
                map.put(Constant.POINTS, point);
                map.put(Constant.TYPE, type);
                return map;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(strreq);
    }

    /**
     * Leaving the screen stops the clock; pausetime still holds the time left for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    /**
     * Also runs on first start. With pausetime at 0 and no timer, nothing starts here, and the
     * round begins from getQuizList. After a pause, the countdown continues from pausetime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cancelTimer();

        if (pausetime != 0) {
            myCountDownTimer = new MyCountDownTimer(pausetime, Constant.COUNT_DOWN_TIMER);
            myCountDownTimer.start();
        } else {
            if (myCountDownTimer != null) {
                myCountDownTimer.start();
            }
        }
    }

    /**
     * Drops the static timer so a later instance's onResume cannot restart this one, removes
     * pending question steps, and sends results if the round was still in play. That covers
     * leaving without the quit dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();

        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        myCountDownTimer = null;

        pausetime = 0;
        timermilli = 0;
        mHandler.removeCallbacks(mUpdateUITimerTask);

        if (isplay) {
            cancelTimer();
            UpdateScore(String.valueOf(score), String.valueOf(queattend));
            AddPoint(String.valueOf(point), type, false);
        }
    }

    /**
     * Stopping cancels the clock as well; onResume restarts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Static so that the static cancelTimer can reach it; each new timer replaces this reference.
     */
    static MyCountDownTimer myCountDownTimer;

    /**
     * Counts down one question. The constructor calls AppController.StopSound and, when sound is
     * enabled, StaticUtils.setimer. Each tick records the time left, and finishing counts as a
     * timeout.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            AppController.StopSound();

            if (SettingsPreferences.getSoundEnableDisable(QuizPlayActivity.this)) {
                StaticUtils.setimer(QuizPlayActivity.this);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timermilli = millisUntilFinished;
            // Example: 14,700 ms left gives count 14, which falls in the 10-19 s reward tier for a
            // right answer.
            count = (int) (millisUntilFinished / 1000);
            pausetime = millisUntilFinished;

            // If timeProgress is null it is looked up again, and that tick's progress update is
            // skipped.
            if (timeProgress == null) {
                timeProgress = findViewById(R.id.timeProgress);
            } else {
                timeProgress.setCurrentProgress(count);
            }

            // At 6 s or less the ring and its text turn red; otherwise they use the normal
            // progress colours.
            if (millisUntilFinished <= 6000) {
                timeProgress.SetTimerAttributes(Color.RED, Color.parseColor(Constant.PROGRESS_BG_COLOR),
                        Color.RED, Constant.PROGRESS_TEXT_SIZE);
            } else {
                timeProgress.SetTimerAttributes(Color.parseColor(Constant.PROGRESS_COLOR), Color.parseColor(Constant.PROGRESS_BG_COLOR),
                        ContextCompat.getColor(getApplicationContext(), R.color.leaderboardtext), Constant.PROGRESS_TEXT_SIZE);
            }
        }

        /**
         * A timeout plays the wrong-answer feedback and moves to the next question after 40 ms
         * without changing the right or wrong counts.
         */
        @Override
        public void onFinish() {
            StaticUtils.stoptimer();
            playWrongSound();
            queindex++;
            mHandler.postDelayed(mUpdateUITimerTask, 40);
        }
    }

    /**
     * Handles a tap on an option layout. It locks all four options, clears the poll results, stops
     * the clock and always highlights the right option; a tap elsewhere is also marked wrong. The
     * reward depends on count, the whole seconds left, and the next question follows after 2 s.
     */
    @Override
    public void onClick(View v) {
        txtA.setText("");
        txtB.setText("");
        txtC.setText("");
        txtD.setText("");

        lytA.setClickable(false);
        lytB.setClickable(false);
        lytC.setClickable(false);
        lytD.setClickable(false);

        progressbarA.setProgress(0);
        progressbarB.setProgress(0);
        progressbarC.setProgress(0);
        progressbarD.setProgress(0);

        cancelTimer();

        // The right option's views are found by resource name from rightString; for example "B"
        // gives opB, optB and lytB. A failed lookup is caught, so scoring still runs.
        try {
            ((TextView) findViewById(getResources().getIdentifier("op" + rightString, "id", getPackageName()))).setTextColor(getResources().getColor(R.color.white));

            ((TextView) findViewById(getResources().getIdentifier("opt" + rightString, "id", getPackageName()))).setTextColor(getResources().getColor(R.color.white));

            findViewById(getResources().getIdentifier("lyt" + rightString, "id", getPackageName())).setBackgroundResource(R.drawable.right_gradient);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (v == rightview) {
            v.startAnimation(rightanimation);
            playrightSound();
            // Tiers by seconds left: 20 or more earns Constant.score1, 10 to 19 earns score2, and
            // under 10 earns score3. The same amount is added to both score and point.
            if (count >= 20) {
                point = point + Constant.score1;
                score = score + Constant.score1;
            } else {
                if ((count < 20) && (count >= 10)) {
                    point = point + Constant.score2;
                    score = score + Constant.score2;
                } else {
                    point = point + Constant.score3;
                    score = score + Constant.score3;
                }
            }

            txtscore.setText(String.valueOf(score));
            // The correct count lives in the session store, so the field is read back from it
            // before the increment and both stay equal.
            correctans = Integer.parseInt(session.getData("currectans"));
            correctans++;

            session.setData("score", String.valueOf(score));
            session.setData("currectans", String.valueOf(correctans));
            txtrans.setText("" + correctans);
        } else {
            playWrongSound();
            // The tapped layout's tag must hold its letter, because the op and opt text views are
            // found from it the same way as for the right option.
            v.setBackgroundResource(R.drawable.wrong_gradient);
            ((TextView) findViewById(getResources().getIdentifier("op" + v.getTag().toString(), "id", getPackageName()))).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(getResources().getIdentifier("opt" + v.getTag().toString(), "id", getPackageName()))).setTextColor(getResources().getColor(R.color.white));
            wrongans = Integer.parseInt(session.getData("wrongans"));
            wrongans++;

            session.setData("wrongans", String.valueOf(wrongans));
            txtwans.setText("" + wrongans);
        }

        // Both branches advance. The 2 s delay keeps the highlight visible before
        // mUpdateUITimerTask resets it.
        queindex++;
        isnextstart = true;
        mHandler.postDelayed(mUpdateUITimerTask, 2000);
    }

    /**
     * Fetches the user record, shows its points in txtcoin and saves them as the session "points"
     * value that AddPoint later adjusts. An error flag shows 0, and a failed request changes
     * nothing.
     */
    private void getPoint() {
        final StringRequest strreq = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);

                    if (jobj.getString("error").equals("false")) {
                        JSONObject row = jobj.getJSONObject("data");
                        txtcoin.setText(row.getString(Constant.POINTS));
                        session.setData("points", row.getString(Constant.POINTS));
                    } else {
                        txtcoin.setText("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                map.put(Constant.GETUSERBYID, Constant.GETDATAKEY);
                map.put(Constant.USERID, session.getData("id"));
                return map;
            }
        };
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(strreq);
    }

    /**
     * Stops the clock before opening settings; coming back runs onResume, which continues from
     * pausetime.
     */
    public void OnSettingClick(View view) {
        cancelTimer();
        startActivity(new Intent(QuizPlayActivity.this, SettingActivity.class));
    }

    /**
     * Feedback for a right answer: a sound and a 100 ms vibration, each only when enabled in
     * settings.
     */
    public void playrightSound() {
        if (SettingsPreferences.getSoundEnableDisable(this)) {
            StaticUtils.setrightAnssound(QuizPlayActivity.this);
        }

        if (SettingsPreferences.getVibration(this)) {
            StaticUtils.vibrate(QuizPlayActivity.this, 100);
        }
    }

    /**
     * Feedback for a wrong answer or a timeout, under the same two settings as playrightSound.
     */
    private void playWrongSound() {
        if (SettingsPreferences.getSoundEnableDisable(this)) {
            StaticUtils.setwronAnssound(QuizPlayActivity.this);
        }

        if (SettingsPreferences.getVibration(this)) {
            StaticUtils.vibrate(QuizPlayActivity.this, 100);
        }
    }

    /**
     * Tells the player that this lifeline was already used in this quiz. The clock is stopped
     * while the dialog is up, and OK resumes it the same way as the ad dialog's skip.
     */
    public void AlreadyUsed() {
        cancelTimer();
        AlertDialog.Builder alert = new AlertDialog.Builder(QuizPlayActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.lifeline_dialog, null);
        alert.setView(dialogView);
        TextView ok = dialogView.findViewById(R.id.ok);

        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (pausetime != 0) {
                    myCountDownTimer = new MyCountDownTimer(pausetime, Constant.COUNT_DOWN_TIMER);
                    myCountDownTimer.start();
                } else {
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                }
            }
        });
    }

    /**
     * Casts before dividing so the result is not cut down to a whole number: 3 correct out of 4
     * gives 0.75 * 100 = 75.0, where integer division would give 0.
     */
    public static float getPercentageCorrect(int totalque, int correctans) {
        return (float) correctans / totalque * 100;
    }
}
