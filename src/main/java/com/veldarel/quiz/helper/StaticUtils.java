/*
 * Fetches the payment configuration into static fields of Constant, and plays the quiz's sound
 * effects and vibration. GetPaymentConfig posts a form and, on a success reply, overwrites the
 * divider, withdrawal amount, status and message that other screens read. The sound methods keep
 * one looping timer player and one answer player in static fields; play creates and starts a
 * player, and release frees one and returns null so the caller can clear its field in one step.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment configuration, the quiz's sounds and vibration.
 */
public class StaticUtils {
    /**
     * Package-visible so AppController.StopSound can release both players.
     */
    static MediaPlayer timer, answer;

    public static void GetPaymentConfig() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Constant's fields change only on a success reply; otherwise they keep their
                    // earlier values.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing key throws JSONException, leaving the fields assigned before
                        // it already updated.
                        Constant.PAYMENT_DIVIDER = data.getInt("payment_divider");
                        Constant.AMT_WITHDRAWAL = data.getInt("amount_withdrawal");
                        Constant.PAYMENT_STATUS = data.getString("payment_status");
                        Constant.CONFIG_MESSAGE = data.getString("payment_message");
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
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.PAYMENT_CONFIG, Constant.GETDATAKEY);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    static MediaPlayer play(Context context, int sound, boolean looping) {
        // MediaPlayer.create returns null when the sound cannot be prepared; play then returns
        // null and nothing plays.
        MediaPlayer player = MediaPlayer.create(context, sound);
        if (player != null) {
            player.setLooping(looping);
            player.start();
        }
        return player;
    }

    static MediaPlayer release(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
        return null;
    }

    public static void setimer(Context context) {
        // Releasing first means a second call does not leave an earlier loop playing with no field
        // pointing to it.
        stoptimer();
        timer = play(context, R.raw.timer, true);
    }

    public static void stoptimer() {
        timer = release(timer);
    }

    public static void setrightAnssound(Context context) {
        // The previous answer sound is freed before the field is overwritten, so right and wrong
        // sounds cut each other off.
        release(answer);
        answer = play(context, R.raw.right_ans, false);
    }

    public static void setwronAnssound(Context context) {
        release(answer);
        answer = play(context, R.raw.wrong_ans, false);
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator service just skip the vibration.
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
