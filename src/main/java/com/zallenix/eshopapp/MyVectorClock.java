/*
 * Draws a clock for the Calendar it holds. It has no timer, so the time shown changes only when
 * the view is redrawn, usually through setCalendar. Each setter returns this for chaining and
 * calls invalidate; setDiameterInDp also requests a layout because it changes the measured size.
 * onDraw scales the stroke to the view's smaller side and draws every line through DrawRay, which
 * turns a clockwise angle from 12 o'clock into screen coordinates.
 */
package com.zallenix.eshopapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Draws an analog clock face (circle, hour ticks, hour and minute hands and optionally a second
 * hand) for its calendar, in one colour at the given opacity.
 */
public class MyVectorClock extends View {
    /**
     * One paint is shared by every part. onDraw resets its colour, alpha, style and width before
     * drawing each part.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the time at construction until setCalendar replaces it.
     */
    private Calendar calendar = Calendar.getInstance();
    /** Size in px; 0 means measure like a plain View. */
    private int diameterPx = 0;
    private float opacity = 1f;
    private boolean showSeconds = true;
    private int color = Color.BLACK;

    public MyVectorClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps give the hands and ticks rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public MyVectorClock setCalendar(Calendar calendar) {
        this.calendar = calendar;
        invalidate();
        return this;
    }

    public MyVectorClock setDiameterInDp(float diameterInDp) {
        // dp is converted to px with the screen density: 48 dp at density 2.0 gives 96 px.
        diameterPx = Math.round(diameterInDp * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
        return this;
    }

    /** 0 (invisible) to 1 (opaque). */
    public MyVectorClock setOpacity(float opacity) {
        // The value is clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
        invalidate();
        return this;
    }

    public MyVectorClock setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
        invalidate();
        return this;
    }

    public MyVectorClock setColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameterPx > 0) {
            // With a diameter set, the view is always square at that size, whatever the parent's
            // measure specs are.
            setMeasuredDimension(diameterPx, diameterPx);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is the smaller side divided by 40, with a minimum of 1 px. A 200 px view gets
        // a 5 px stroke and a radius of 95, so the outline stays inside the view.
        float stroke = Math.max(1f, Math.min(getWidth(), getHeight()) / 40f);
        float radius = Math.min(cx, cy) - stroke;
        // Nothing is drawn when the view is too small for a positive radius or the calendar is
        // null.
        if (radius <= 0 || calendar == null) {
            return;
        }
        paint.setColor(color);
        // Opacity scales the colour's own alpha: opaque black at 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(Color.alpha(color) * opacity));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);

        // Hour ticks; the ones at 12, 3, 6 and 9 are longer
        for (int i = 0; i < 12; i++) {
            // i % 3 == 0 holds for i = 0, 3, 6 and 9. Those longer ticks start at 78% of the
            // radius, the others at 86%.
            float inner = radius * (i % 3 == 0 ? 0.78f : 0.86f);
            DrawRay(canvas, cx, cy, i * 30f, inner, radius * 0.95f);
        }

        // HOUR runs from 0 to 11, so the hand follows a 12-hour face.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        paint.setStrokeWidth(stroke * 2f);
        // The hour hand moves with the minutes: 3:30 gives (3 + 0.5) × 30 = 105 degrees.
        DrawRay(canvas, cx, cy, (hour + minute / 60f) * 30f, 0f, radius * 0.5f);
        paint.setStrokeWidth(stroke * 1.5f);
        // The minute hand turns 6 degrees per minute and moves with the seconds: 20 min 30 s gives
        // 20.5 × 6 = 123 degrees.
        DrawRay(canvas, cx, cy, (minute + second / 60f) * 6f, 0f, radius * 0.75f);
        if (showSeconds) {
            paint.setStrokeWidth(stroke * 0.6f);
            DrawRay(canvas, cx, cy, second * 6f, 0f, radius * 0.85f);
        }
        paint.setStyle(Paint.Style.FILL);
        // A filled dot at the centre covers the point where the hands meet.
        canvas.drawCircle(cx, cy, stroke * 1.5f, paint);
    }

    /** Draws a line along the given clockwise angle from 12 o'clock, between two distances from the centre. */
    private void DrawRay(Canvas canvas, float cx, float cy, float degrees, float from, float to) {
        // Screen y grows downward, so subtracting the cosine makes 0 degrees point up. At 90
        // degrees, sin is 1 and cos is 0, so the line goes right toward 3 o'clock.
        double a = Math.toRadians(degrees);
        float sin = (float) Math.sin(a);
        float cos = (float) Math.cos(a);
        canvas.drawLine(cx + from * sin, cy - from * cos, cx + to * sin, cy - to * cos, paint);
    }
}
