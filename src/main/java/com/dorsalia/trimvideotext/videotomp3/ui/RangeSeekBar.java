/*
 * Maps two thumbs onto the range from absoluteMin to absoluteMax. Each thumb is stored as a
 * normalized fraction in [0, 1], and the invariant normalizedMinValue <= normalizedMaxValue holds.
 * Touch input goes through evalPressedThumb and screenToNormalized, which update the fractions.
 * onDraw converts the fractions back to pixels with normalizedToScreen, and the getters turn them
 * into rounded values with normalizedToValue. A registered listener hears about every drag step
 * but not about programmatic sets.
 */
package com.dorsalia.trimvideotext.videotomp3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dorsalia.trimvideotext.R;

/**
 * A bar with two thumbs that select a range of whole numbers between absoluteMin and absoluteMax.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Bitmap thumbImage;
    private final Bitmap thumbPressedImage;
    /**
     * Serves both as the hit radius for a touch on a thumb and as the horizontal padding. The
     * padding keeps a thumb at either end of the bar fully inside the view.
     */
    protected final float thumbHalfWidth;
    protected final float padding;
    private final double absoluteMinPrimitive, absoluteMaxPrimitive;
    /**
     * Both fractions start at the bar's full extent, 0 for the min thumb and 1 for the max thumb;
     * the setters and drag handling keep min at or below max.
     */
    protected double normalizedMinValue = 0d;
    protected double normalizedMaxValue = 1d;
    /**
     * Records which thumb the current gesture moves. It is set on ACTION_DOWN and cleared on
     * ACTION_UP or ACTION_CANCEL, and onDraw uses it to choose the pressed image.
     */
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        absoluteMinPrimitive = absoluteMinValue.doubleValue();
        absoluteMaxPrimitive = absoluteMaxValue.doubleValue();
        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
        thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
        thumbHalfWidth = 0.5f * thumbImage.getWidth();
        padding = thumbHalfWidth;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // Clamps the new min into [0, normalizedMaxValue], so to move a whole range upward the max
        // has to be set first. For example, with the max at 0.5, setting the min to 0.8 leaves the
        // min at 0.5. The listener is not notified.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamps the new max into [normalizedMinValue, 1], so to move a whole range downward the
        // min has to be set first.
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Returning false when neither thumb is hit means the view receives no further events
            // for this gesture.
            pressedThumb = evalPressedThumb(event.getX());
            if (pressedThumb == THUMB_NONE) {
                return false;
            }
            setPressed(true);
            // Stops the parent, for example a scroll container, from taking over the drag while a
            // thumb is held.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (pressedThumb != THUMB_NONE) {
                double n = screenToNormalized(event.getX());
                if (pressedThumb == THUMB_MIN) {
                    // A thumb that is dragged past the other one stops at it, so the two thumbs
                    // never cross.
                    normalizedMinValue = Math.min(n, normalizedMaxValue);
                } else {
                    normalizedMaxValue = Math.max(n, normalizedMinValue);
                }
                invalidate();
                if (listener != null) {
                    // Fires on every move step with the rounded values, not on the final
                    // ACTION_UP.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressedThumb = THUMB_NONE;
            setPressed(false);
            invalidate();
            break;
        }
        return true;
    }

    /**
     * When both thumbs lie under the finger, the one with more room to move is taken.
     */
    private int evalPressedThumb(float touchX) {
        boolean minHit = Math.abs(touchX - normalizedToScreen(normalizedMinValue)) <= thumbHalfWidth;
        boolean maxHit = Math.abs(touchX - normalizedToScreen(normalizedMaxValue)) <= thumbHalfWidth;
        if (minHit && maxHit) {
            // Example: on a 400 px view a touch at x = 300 gives 0.75 > 0.5, which picks the min
            // thumb. That thumb can then still move left, while the max thumb would have nowhere
            // to go.
            return touchX / getWidth() > 0.5f ? THUMB_MIN : THUMB_MAX;
        } else if (minHit) {
            return THUMB_MIN;
        } else if (maxHit) {
            return THUMB_MAX;
        }
        return THUMB_NONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent sets no width limit, the bar falls back to 200 px; its height is the
        // thumb image's height, limited by the parent's spec.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, resolveSize(thumbImage.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = 0.5f * getHeight();
        // The track is thin: its half height is 15% of the thumb's half width.
        float lineHalfHeight = 0.15f * thumbHalfWidth;
        paint.setColor(Color.GRAY);
        canvas.drawRect(new RectF(padding, centerY - lineHalfHeight, getWidth() - padding,
                centerY + lineHalfHeight), paint);
        paint.setColor(Color.rgb(51, 181, 229));
        // Draws the coloured stretch between the two thumbs on top of the grey track that spans
        // the full padded width.
        canvas.drawRect(new RectF(normalizedToScreen(normalizedMinValue), centerY - lineHalfHeight,
                normalizedToScreen(normalizedMaxValue), centerY + lineHalfHeight), paint);
        drawThumb(pressedThumb == THUMB_MIN ? thumbPressedImage : thumbImage,
                normalizedToScreen(normalizedMinValue), canvas);
        drawThumb(pressedThumb == THUMB_MAX ? thumbPressedImage : thumbImage,
                normalizedToScreen(normalizedMaxValue), canvas);
    }

    protected void drawThumb(Bitmap image, float screenX, Canvas canvas) {
        // Centres the image horizontally on screenX and vertically within the view.
        canvas.drawBitmap(image, screenX - 0.5f * image.getWidth(),
                0.5f * (getHeight() - image.getHeight()), paint);
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinPrimitive + normalized * (absoluteMaxPrimitive - absoluteMinPrimitive);
        // The result is always an Integer, rounded to the nearest whole number. Example: with
        // bounds 0 and 10000, the fraction 0.25 gives 2500.
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private double valueToNormalized(T value) {
        // Bounds that are equal would make the division below divide by zero, so every value then
        // maps to 0. A value outside the bounds yields a fraction outside [0, 1], which the
        // setters clamp.
        if (absoluteMaxPrimitive == absoluteMinPrimitive) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinPrimitive) / (absoluteMaxPrimitive - absoluteMinPrimitive);
    }

    protected float normalizedToScreen(double normalized) {
        // Example: with width 300 and padding 20, the fraction 0.5 maps to 20 + 0.5 × 260 = 150.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double screenToNormalized(float screenX) {
        int width = getWidth();
        // A view that is no wider than twice the padding, including one with width 0 before
        // layout, has no track, so every touch reads as 0.
        if (width <= 2 * padding) {
            return 0d;
        }
        double result = (screenX - padding) / (width - 2 * padding);
        // Touches beyond either end of the track are clamped to the ends, so 0 and 1 remain
        // reachable.
        return Math.min(1d, Math.max(0d, result));
    }
}
