/*
 * Progress bar whose show(delay) hides it and makes it visible after the given delay.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading indicator that shows itself after the given delay.
 */
public class Loading_Grow extends ProgressBar {
    public Loading_Grow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(long delayMillis) {
        // INVISIBLE rather than GONE, so the view keeps its place in the layout during the delay.
        setVisibility(INVISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        }, delayMillis);
    }
}
