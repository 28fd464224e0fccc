package com.selteria.clock;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Clock view showing the current time, either as a dial (border, degrees, values, progress arcs
 * and needles) or as digits. It redraws every second while attached. All looks come from the
 * Clock attributes.
 */
public class Clock extends View {

    public static final int TYPE_ANALOGICAL = 0;
    public static final int TYPE_NUMERIC = 1;

    public static final int BORDER_RECTANGLE = 0;
    public static final int BORDER_CIRCLE = 1;
    public static final int BORDER_ROUNDED = 2;

    public static final int DISPOSITION_REGULAR = 0;
    public static final int DISPOSITION_ALTERNATE = 1;

    public static final int VALUE_STEP_TWELVE = 0;
    public static final int VALUE_STEP_QUARTER = 1;

    public static final int VALUE_NONE = 0;
    public static final int VALUE_ARABIC = 1;
    public static final int VALUE_ROMAN = 2;

    public static final int DEGREE_STEP_FULL = 0;
    public static final int DEGREE_STEP_TWELVE = 1;
    public static final int DEGREE_STEP_QUARTER = 2;

    public static final int DEGREE_LINE = 0;
    public static final int DEGREE_CIRCLE = 1;
    public static final int DEGREE_SQUARE = 2;

    public static final int FORMAT_12 = 0;
    public static final int FORMAT_24 = 1;

    private static final String[] ROMAN = {"XII", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI"};

    public int clockType;
    public Drawable clockBackground;
    public boolean showBorder;
    public int borderColor;
    public int borderStyle;
    public float borderRadiusRx, borderRadiusRy;
    public boolean showCenter;
    public int centerInnerColor, centerOuterColor;
    public boolean showDegree;
    public int degreeColor, degreeType, degreeStep;
    public boolean showHoursValues, showMinutesValues;
    public int valuesColor, valueType, valueStep, valueDisposition;
    public float minutesValuesFactor;
    public Typeface valuesFont;
    public int hoursNeedleColor, minutesNeedleColor, secondsNeedleColor;
    public boolean showSecondsNeedle;
    public boolean showProgress, showMinutesProgress, showSecondsProgress;
    public int progressColor, minutesProgressColor, secondsProgressColor;
    public float minutesProgressFactor, secondsProgressFactor;
    public int numericFormat;
    public boolean numericShowSeconds;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Rect textBounds = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Next run on the next whole second, so the seconds change in step with the time.
            handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public Clock(Context context) {
        this(context, null);
    }

    public Clock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Clock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.Clock, defStyleAttr, 0);
        try {
            clockType = a.getInt(R$styleable.Clock_clock_type, TYPE_ANALOGICAL);
            clockBackground = a.getDrawable(R$styleable.Clock_clock_background);

            showBorder = a.getBoolean(R$styleable.Clock_show_border, true);
            borderColor = a.getColor(R$styleable.Clock_border_color, Color.WHITE);
            borderStyle = a.getInt(R$styleable.Clock_border_style, BORDER_CIRCLE);
            borderRadiusRx = a.getDimension(R$styleable.Clock_border_radius_rx, 0f);
            borderRadiusRy = a.getDimension(R$styleable.Clock_border_radius_ry, 0f);

            showCenter = a.getBoolean(R$styleable.Clock_show_center, true);
            centerInnerColor = a.getColor(R$styleable.Clock_center_inner_color, Color.WHITE);
            centerOuterColor = a.getColor(R$styleable.Clock_center_outer_color, Color.GRAY);

            showDegree = a.getBoolean(R$styleable.Clock_show_degree, true);
            degreeColor = a.getColor(R$styleable.Clock_degree_color, Color.WHITE);
            degreeType = a.getInt(R$styleable.Clock_degree_type, DEGREE_LINE);
            degreeStep = a.getInt(R$styleable.Clock_degree_step, DEGREE_STEP_FULL);

            showHoursValues = a.getBoolean(R$styleable.Clock_show_hours_values, true);
            showMinutesValues = a.getBoolean(R$styleable.Clock_show_minutes_value, false);
            valuesColor = a.getColor(R$styleable.Clock_values_color, Color.WHITE);
            valueType = a.getInt(R$styleable.Clock_clock_value_type, VALUE_ARABIC);
            valueStep = a.getInt(R$styleable.Clock_clock_value_step, VALUE_STEP_TWELVE);
            valueDisposition = a.getInt(R$styleable.Clock_clock_value_disposition, DISPOSITION_REGULAR);
            minutesValuesFactor = a.getFloat(R$styleable.Clock_minutes_values_factor, 0.9f);
            valuesFont = loadFont(context, a.getResourceId(R$styleable.Clock_values_font, R$font.proxima_nova_thin));

            hoursNeedleColor = a.getColor(R$styleable.Clock_hours_needle_color, Color.WHITE);
            minutesNeedleColor = a.getColor(R$styleable.Clock_minutes_needle_color, Color.WHITE);
            secondsNeedleColor = a.getColor(R$styleable.Clock_seconds_needle_color, Color.RED);
            showSecondsNeedle = a.getBoolean(R$styleable.Clock_show_seconds_needle, true);

            showProgress = a.getBoolean(R$styleable.Clock_show_progress, false);
            progressColor = a.getColor(R$styleable.Clock_progress_color, Color.WHITE);
            showMinutesProgress = a.getBoolean(R$styleable.Clock_show_minutes_progress, false);
            minutesProgressColor = a.getColor(R$styleable.Clock_minutes_progress_color, Color.WHITE);
            minutesProgressFactor = a.getFloat(R$styleable.Clock_minutes_progress_factor, 0.7f);
            showSecondsProgress = a.getBoolean(R$styleable.Clock_show_seconds_progress, false);
            secondsProgressColor = a.getColor(R$styleable.Clock_seconds_progress_color, Color.WHITE);
            secondsProgressFactor = a.getFloat(R$styleable.Clock_seconds_progress_factor, 0.8f);

            numericFormat = a.getInt(R$styleable.Clock_numeric_format, FORMAT_24);
            numericShowSeconds = a.getBoolean(R$styleable.Clock_numeric_show_seconds, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * The font is a resource of this library; when it cannot be loaded the default typeface is
     * used instead.
     */
    private static Typeface loadFont(Context context, int fontRes) {
        try {
            Typeface typeface = ResourcesCompat.getFont(context, fontRes);
            return typeface != null ? typeface : Typeface.DEFAULT;
        } catch (Resources.NotFoundException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTicking();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTicking();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startTicking();
        } else {
            stopTicking();
        }
    }

    private void startTicking() {
        if (!ticking) {
            ticking = true;
            handler.post(tick);
        }
    }

    private void stopTicking() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the offered sides, or 200dp when nothing limits it.
        int fallback = (int) (200 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Calendar now = Calendar.getInstance();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = size / 2f;

        if (clockBackground != null) {
            clockBackground.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            clockBackground.draw(canvas);
        }
        if (showBorder) {
            drawBorder(canvas, cx, cy, radius);
        }
        if (clockType == TYPE_NUMERIC) {
            drawNumeric(canvas, cx, cy, radius, now);
            return;
        }
        if (showProgress) {
            float hours = (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) / 12f;
            drawArc(canvas, cx, cy, radius * 0.95f, hours, progressColor, radius * 0.03f);
        }
        if (showMinutesProgress) {
            float minutes = (now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f) / 60f;
            drawArc(canvas, cx, cy, radius * minutesProgressFactor, minutes, minutesProgressColor, radius * 0.02f);
        }
        if (showSecondsProgress) {
            drawArc(canvas, cx, cy, radius * secondsProgressFactor, now.get(Calendar.SECOND) / 60f, secondsProgressColor, radius * 0.015f);
        }
        if (showDegree) {
            drawDegrees(canvas, cx, cy, radius);
        }
        if (showHoursValues && valueType != VALUE_NONE) {
            drawHourValues(canvas, cx, cy, radius);
        }
        if (showMinutesValues) {
            drawMinuteValues(canvas, cx, cy, radius);
        }
        drawNeedles(canvas, cx, cy, radius, now);
        if (showCenter) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(centerOuterColor);
            canvas.drawCircle(cx, cy, radius * 0.06f, paint);
            paint.setColor(centerInnerColor);
            canvas.drawCircle(cx, cy, radius * 0.03f, paint);
        }
    }

    private void drawBorder(Canvas canvas, float cx, float cy, float radius) {
        float stroke = Math.max(2f, radius * 0.02f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(borderColor);
        float r = radius - stroke / 2f;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        if (borderStyle == BORDER_CIRCLE) {
            canvas.drawCircle(cx, cy, r, paint);
        } else if (borderStyle == BORDER_ROUNDED) {
            canvas.drawRoundRect(rect, borderRadiusRx, borderRadiusRy, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    private void drawArc(Canvas canvas, float cx, float cy, float r, float fraction, int color, float stroke) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        rect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(rect, -90f, 360f * fraction, false, paint);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    private void drawDegrees(Canvas canvas, float cx, float cy, float radius) {
        int every = degreeStep == DEGREE_STEP_QUARTER ? 15 : degreeStep == DEGREE_STEP_TWELVE ? 5 : 1;
        paint.setColor(degreeColor);
        for (int minute = 0; minute < 60; minute += every) {
            boolean hourMark = minute % 5 == 0;
            float outer = radius * 0.9f;
            float length = radius * (hourMark ? 0.08f : 0.04f);
            double angle = Math.toRadians(minute * 6 - 90);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            if (degreeType == DEGREE_LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * (hourMark ? 0.02f : 0.01f));
                canvas.drawLine(cx + cos * outer, cy + sin * outer, cx + cos * (outer - length), cy + sin * (outer - length), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                float x = cx + cos * (outer - length / 2f), y = cy + sin * (outer - length / 2f);
                float half = radius * (hourMark ? 0.02f : 0.01f);
                if (degreeType == DEGREE_CIRCLE) {
                    canvas.drawCircle(x, y, half, paint);
                } else {
                    canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                }
            }
        }
    }

    private void drawHourValues(Canvas canvas, float cx, float cy, float radius) {
        textPaint.setColor(valuesColor);
        textPaint.setTypeface(valuesFont);
        textPaint.setTextSize(radius * 0.16f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int every = valueStep == VALUE_STEP_QUARTER ? 3 : 1;
        float r = radius * 0.68f;
        for (int hour = 0; hour < 12; hour += every) {
            String text = valueType == VALUE_ROMAN ? ROMAN[hour] : String.valueOf(hour == 0 ? 12 : hour);
            drawValue(canvas, text, cx, cy, r, hour * 30f);
        }
    }

    private void drawMinuteValues(Canvas canvas, float cx, float cy, float radius) {
        textPaint.setColor(valuesColor);
        textPaint.setTypeface(valuesFont);
        textPaint.setTextSize(radius * 0.08f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float r = radius * minutesValuesFactor;
        for (int minute = 0; minute < 60; minute += 5) {
            drawValue(canvas, String.format(Locale.getDefault(), "%02d", minute), cx, cy, r, minute * 6f);
        }
    }

    /**
     * Draws text centred on the point at angle degrees (0 = 12 o'clock) on a circle of radius r;
     * with the alternate disposition the text is turned along the dial.
     */
    private void drawValue(Canvas canvas, String text, float cx, float cy, float r, float degrees) {
        double angle = Math.toRadians(degrees - 90);
        float x = cx + (float) Math.cos(angle) * r;
        float y = cy + (float) Math.sin(angle) * r;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (valueDisposition == DISPOSITION_ALTERNATE) {
            canvas.save();
            canvas.rotate(degrees, x, y);
            canvas.drawText(text, x, y + textBounds.height() / 2f, textPaint);
            canvas.restore();
        } else {
            canvas.drawText(text, x, y + textBounds.height() / 2f, textPaint);
        }
    }

    private void drawNeedles(Canvas canvas, float cx, float cy, float radius, Calendar now) {
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        drawNeedle(canvas, cx, cy, hours * 30f, radius * 0.45f, radius * 0.04f, hoursNeedleColor);
        drawNeedle(canvas, cx, cy, minutes * 6f, radius * 0.65f, radius * 0.03f, minutesNeedleColor);
        if (showSecondsNeedle) {
            drawNeedle(canvas, cx, cy, seconds * 6f, radius * 0.75f, radius * 0.012f, secondsNeedleColor);
        }
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    private void drawNeedle(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double angle = Math.toRadians(degrees - 90);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * length, cy + (float) Math.sin(angle) * length, paint);
    }

    private void drawNumeric(Canvas canvas, float cx, float cy, float radius, Calendar now) {
        int hour = numericFormat == FORMAT_12 ? (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR)) : now.get(Calendar.HOUR_OF_DAY);
        String text = numericShowSeconds
                ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, now.get(Calendar.MINUTE), now.get(Calendar.SECOND))
                : String.format(Locale.getDefault(), "%02d:%02d", hour, now.get(Calendar.MINUTE));
        textPaint.setColor(valuesColor);
        textPaint.setTypeface(valuesFont);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * (numericShowSeconds ? 0.32f : 0.45f));
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx, cy + textBounds.height() / 2f, textPaint);
        if (numericFormat == FORMAT_12) {
            textPaint.setTextSize(radius * 0.14f);
            canvas.drawText(now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", cx, cy + radius * 0.45f, textPaint);
        }
    }
}
