/*
 * ImageView that passes every touch to a pinch detector and multiplies its own scale by each pinch
 * factor, clamped between 1 and 4. resetZoom puts both the stored scale and the view's scale back
 * to 1.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms by pinch, between 1x and 4x; resetZoom() returns it to 1x.
 */
public class ZoomImage extends AppCompatImageView {
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The clamp keeps growth bounded: a scale of 3.5 pinched by a factor of 1.5 gives
                // 5.25, held at 4.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Every touch is consumed, so the view receives the whole pinch gesture.
        return true;
    }

    public void resetZoom() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }
}
