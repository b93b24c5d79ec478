/*
 * Stores the signed-in user's fields as strings in the "user_session" preferences file.
 * createUserLoginSession writes all of them under fixed keys, getData and setData read and write
 * any one key, and logoutUser clears the file and opens the login screen.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veldarel.quiz.activity.LoginActivity;

/**
 * The signed-in user's fields and the running quiz's counters, kept in SharedPreferences.
 */
public class UserSessionManager {
    private final Context context;
    private final SharedPreferences pref;

    public UserSessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public void createUserLoginSession(String username, String refer, String id, String name, String email,
                                       String fcm, String points, String ipAddress, String status,
                                       String referStatus, String dateRegistered, String image,
                                       String globalScore) {
        // These keys are what getData reads elsewhere, such as "points" and "id" in
        // WalletActivity; apply writes to disk in the background while later reads see the new
        // values at once.
        pref.edit().putString("username", username).putString("refer", refer).putString("id", id)
                .putString("name", name).putString("email", email).putString("fcm", fcm)
                .putString("points", points).putString("ip_address", ipAddress).putString("status", status)
                .putString("refer_status", referStatus).putString("date_registered", dateRegistered)
                .putString("image", image).putString("global_score", globalScore).apply();
    }

    public String getData(String key) {
        // A key never stored reads as the empty string, not null.
        return pref.getString(key, "");
    }

    public void setData(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public void logoutUser() {
        pref.edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes existing
        // activities so back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
