/*
 * Handles intents on IntentService's worker thread, acting on the "key" extra. A subscribe request
 * subscribes Firebase Messaging to the topic in the "topic" extra. Any key that matches no case
 * runs registerGCM, which sends local broadcasts and records the outcome in the default shared
 * preferences. The topic helpers subscribe or unsubscribe only when AppController returns a stored
 * token.
 */
package com.veldarel.quiz.helper;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

public class FcmIntentService extends IntentService {

    public static final String KEY = "key";
    public static final String TOPIC = "topic";
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    private static final String TAG = FcmIntentService.class.getSimpleName();

    public FcmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String key = intent.getStringExtra(KEY);
        // Switching on a String needs a non-null value, so an intent without the "key" extra
        // throws NullPointerException here.
        switch (key) {
            case SUBSCRIBE:
                String topic = intent.getStringExtra(TOPIC);
                subscribeToTopic(topic);
                break;
            case UNSUBSCRIBE:
                break;
            default:
                registerGCM();
        }
    }

    /**
     * Sends a local "sentTokenToServer" broadcast and stores true under the same preference key;
     * if that throws, it logs the error and stores false instead. The "registrationComplete"
     * broadcast follows in both cases, after the flag is written.
     */
    private void registerGCM() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Intent sentTokenToServer = new Intent("sentTokenToServer");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sentTokenToServer);
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Static, so it runs on the caller's thread without going through the service; the topic name
     * gets the "/topics/" prefix before it is passed to Firebase.
     */
    public static void subscribeToTopic(String topic) {
        String registrationId = AppController.getInstance().readToken();

        // With no token, it only logs and makes no Firebase call. The same check guards
        // unsubscribeFromTopic.
        if (null != registrationId) {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
            Log.e(TAG, "Subscribed to topic: " + topic);
        } else {
            Log.e(TAG, "error: gcm registration id is null");
        }
    }

    public void unsubscribeFromTopic(String topic) {
        String registrationId = AppController.getInstance().readToken();
        if (null != registrationId) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + topic);
            Log.e(TAG, "Unsubscribed from topic: " + topic);
        } else {
            Log.e(TAG, "error: gcm registration id is null");
        }

    }
}
