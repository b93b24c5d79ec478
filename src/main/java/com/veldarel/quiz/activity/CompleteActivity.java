/*
 * Shows a finished quiz's result from its intent: the right, wrong and total counts, a ring filled
 * to the percentage right, and a message chosen by a stored flag. Its buttons open the leaderboard
 * for the quiz id or go back to the home screen.
 */
package com.veldarel.quiz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.TimeProgress;

/**
 * A finished quiz's result: right, wrong and total answers and the percentage right in a ring.
 */
public class CompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        final Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("qtitle"));

        // Missing extras read as 0; all three counts come from the screen that started this one.
        int rans = intent.getIntExtra("rans", 0), wans = intent.getIntExtra("wans", 0), totalque = intent.getIntExtra("totalque", 0);
        TimeProgress resultProgress = findViewById(R.id.resultProgress);
        resultProgress.setStrokeWidth(Constant.RESULT_PROGRESS_STROKE_WIDTH);
        resultProgress.SetTimerAttributes(Color.parseColor(Constant.RESULT_PROGRESS_COLOR),
                Color.parseColor(Constant.PROGRESS_BG_COLOR), Color.parseColor(Constant.RESULT_PROGRESS_COLOR),
                Constant.RESULT_PROGRESS_TEXT_SIZE);
        // With a maximum of 100 the ring's progress equals the percentage, rounded by Math.round;
        // for example, 66.7 becomes 67.
        resultProgress.setMaxProgress(100);
        resultProgress.setCurrentProgress(Math.round(QuizPlayActivity.getPercentageCorrect(totalque, rans)));

        // The flag is read from the "setting_cashquiz_pref" preferences and defaults to false, so
        // if it was never written the try-again text shows.
        boolean passed = getSharedPreferences("setting_cashquiz_pref", Context.MODE_PRIVATE).getBoolean("is_last_level_completed", false);
        ((TextView) findViewById(R.id.txtmessage)).setText(passed ? "Well done, you passed this quiz!" : "Keep practising and try again!");
        ((TextView) findViewById(R.id.txtright)).setText("Right answers : " + rans);
        ((TextView) findViewById(R.id.txtwrong)).setText("Wrong answers : " + wans);
        ((TextView) findViewById(R.id.txttotal)).setText("Questions : " + totalque);

        findViewById(R.id.btnleaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompleteActivity.this, LeaderboardActivity.class).putExtra("qid", intent.getStringExtra("qid")));
            }
        });
        findViewById(R.id.btnhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings back an existing MainActivity and removes the screens above it,
                // and finish() closes this one as well.
                startActivity(new Intent(CompleteActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }
}
