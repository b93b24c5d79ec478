/*
 * Loads the spin quizzes into two parallel lists, ids and names, and draws one wheel segment per
 * name with the inner Wheel view. That view is added to the text view's parent at child position
 * 2, 280dp tall. Tapping Spin picks a random index and animates the wheel's rotation so that
 * segment's middle ends at the top. When the animation ends, it opens QuizPlayActivity for that
 * quiz. The button is made visible after a successful load, and Spin needs at least one quiz
 * loaded.
 */
package com.veldarel.quiz.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wheel with a segment per spin quiz; a spin turns it to a random segment, whose quiz is then played.
 */
public class SpinActivity extends AppCompatActivity {
    /**
     * Filled together by GetSpinQuizzes. Spin reads ids and Wheel reads names, so the same index
     * must mean the same quiz in both.
     */
    ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
    Wheel wheel;
    TextView txtcontent;
    Button btnspin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Spin");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtcontent = findViewById(R.id.txtcontent);
        // Holds a single centred marker character until a refused load replaces it with the
        // server's message.
        txtcontent.setText("\u25BC");
        txtcontent.setGravity(android.view.Gravity.CENTER);
        // The wheel is built in code, and 280dp is converted to pixels with the screen density.
        wheel = new Wheel(this);
        ((ViewGroup) txtcontent.getParent()).addView(wheel, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (280 * getResources().getDisplayMetrics().density)));
        btnspin = findViewById(R.id.btnsend);
        btnspin.setText("Spin");
        btnspin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spin();
            }
        });
        if (AppController.isConnected(this)) {
            GetSpinQuizzes();
        }
    }

    private void Spin() {
        // Disabled until the animation ends, so a second tap cannot start an overlapping spin.
        btnspin.setEnabled(false);
        // Random.nextInt throws for a bound of zero, so this needs at least one loaded quiz.
        final int index = new Random().nextInt(ids.size());
        float sweep = 360f / ids.size();
        // Each spin runs from 0 to five turns plus 360 minus the chosen segment's middle angle,
        // which brings that middle to the top. With 4 quizzes the sweep is 90, and index 1's
        // middle is at 135, so the end is 1800 + 360 - 135 = 2025. Since 2025 mod 360 is 225, the
        // 135 point turns to 360, the top. Starting from 0 each time means the wheel snaps back
        // before turning.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, "rotation", 0, 360 * 5 + 360 - (index + 0.5f) * sweep);
        animator.setDuration(3000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enabled before the quiz opens, so coming back to this screen allows another
                // spin.
                btnspin.setEnabled(true);
                Intent intent = new Intent(SpinActivity.this, QuizPlayActivity.class);
                intent.putExtra("id", ids.get(index));
                intent.putExtra("title", names.get(index));
                intent.putExtra("from", "spin");
                startActivity(intent);
            }
        });
        animator.start();
    }

    private void GetSpinQuizzes() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // ids and names grow in the same iteration, keeping their indexes
                            // aligned for Spin and Wheel.
                            ids.add(data.getJSONObject(i).getString(Constant.ID));
                            names.add(data.getJSONObject(i).getString(Constant.NAME));
                        }
                        btnspin.setVisibility(View.VISIBLE);
                        // Redraws the wheel now that names holds its segments.
                        wheel.invalidate();
                    } else {
                        txtcontent.setText(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.GETQUIZ, Constant.GETDATAKEY);
                params.put(Constant.TYPE, Constant.SPIN_QUIZ);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /** The wheel: segment i starts at the top and runs clockwise, coloured from Constant.spincolor. */
    class Wheel extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF bounds = new RectF();

        Wheel(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // size is the side of the largest centred square. Math.max(1, …) only guards the
            // division, since with no names the loop draws nothing.
            float size = Math.min(getWidth(), getHeight()), sweep = 360f / Math.max(1, names.size());
            bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
            for (int i = 0; i < names.size(); i++) {
                // Colours repeat when there are more segments than entries in Constant.spincolor,
                // and each entry must parse with Color.parseColor.
                int color = Color.parseColor(Constant.spincolor[i % Constant.spincolor.length]);
                paint.setColor(color);
                // Canvas angles run clockwise from three o'clock, so -90 starts segment 0 at the
                // top.
                canvas.drawArc(bounds, -90 + i * sweep, sweep, true, paint);
                double middle = Math.toRadians(-90 + (i + 0.5) * sweep);
                // Weighted brightness with weights 299, 587 and 114, which sum to 1000. Below
                // 128000, that is below 128 of 255, the segment counts as dark and gets white
                // text. Pure red gives 255 × 299 = 76245, so its label is white.
                boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
                paint.setColor(dark ? Color.WHITE : Color.BLACK);
                // Labels sit on the segment's middle angle, a third of the diameter from the
                // centre, which is two thirds of the way to the rim.
                canvas.drawText(names.get(i), (float) (bounds.centerX() + Math.cos(middle) * size / 3),
                        (float) (bounds.centerY() + Math.sin(middle) * size / 3), paint);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
