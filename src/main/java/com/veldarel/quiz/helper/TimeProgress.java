/*
 * Draws a circular countdown: a full background ring, a progress arc starting at the top and going
 * clockwise over 360 × current / max degrees, and the current value centred inside. Stroke width,
 * colours and text size come from Constant when the view is built; the setters for max, current
 * and attributes redraw the view.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular countdown: a ring filled in proportion to current / max, with current in its middle.
 */
public class TimeProgress extends View {
    /**
     * The maximum defaults to 100 until setMaxProgress is called.
     */
    private int maxProgress = 100, currentProgress;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG), background = new Paint(Paint.ANTI_ALIAS_FLAG),
            text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public TimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        background.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
        setStrokeWidth(Constant.PROGRESS_STROKE_WIDTH);
        SetTimerAttributes(Color.parseColor(Constant.PROGRESS_COLOR), Color.parseColor(Constant.PROGRESS_BG_COLOR),
                Color.BLACK, Constant.PROGRESS_TEXT_SIZE);
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
        invalidate();
    }

    public void setCurrentProgress(int current) {
        currentProgress = current;
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels, e.g. 4 dp at density 2.75 gives 11 px; both rings share the
        // width.
        float px = dp * getResources().getDisplayMetrics().density;
        ring.setStrokeWidth(px);
        background.setStrokeWidth(px);
    }

    public void SetTimerAttributes(int progressColor, int backgroundColor, int textColor, int textSizeSp) {
        ring.setColor(progressColor);
        background.setColor(backgroundColor);
        text.setColor(textColor);
        // Text size is given in sp and scaled by the user's font scale as well as density.
        text.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by half the stroke so its outer edge is not cut off by the view
        // bounds.
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, background);
        // -90 degrees is twelve o'clock; with current 15 and max 60 the sweep is 90 degrees, a
        // quarter ring.
        canvas.drawArc(bounds, -90, 360f * currentProgress / maxProgress, false, ring);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred vertically.
        canvas.drawText(String.valueOf(currentProgress), getWidth() / 2f,
                getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
