/*
 * Application subclass that stores itself in a static field on creation so any code can reach it
 * through getInstance. It lazily builds one Volley request queue and an image loader on that queue
 * with a small memory cache, checks connectivity, stores a push token in its own preferences file,
 * and stops quiz sounds held by StaticUtils.
 */
package com.veldarel.quiz.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley queue and image loader for every screen, and the saved push token.
 */
public class AppController extends Application {
    /**
     * Null until onCreate has run.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use and reused afterwards; the application context keeps the queue from
     * holding on to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // With the default sizeOf each bitmap counts as one, so the cache keeps up to 20
            // bitmaps and evicts the least recently used.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network at all, as well as when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void transparentStatusAndNavigation(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    public void saveToken(String token) {
        getSharedPreferences("fcm", MODE_PRIVATE).edit().putString("token", token).apply();
    }

    public String readToken() {
        // Returns null when no token has been saved.
        return getSharedPreferences("fcm", MODE_PRIVATE).getString("token", null);
    }

    public static void StopSound() {
        // Stops the looping timer sound first, then releases the answer sound; release returns
        // null, so the field is cleared as well.
        StaticUtils.stoptimer();
        StaticUtils.answer = StaticUtils.release(StaticUtils.answer);
    }
}
