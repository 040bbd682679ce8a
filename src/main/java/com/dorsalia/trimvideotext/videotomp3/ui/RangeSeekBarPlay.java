/*
 * Builds on RangeSeekBar's bounds, fractions and pixel mapping, but draws only a single play
 * marker at the selected min value's position, with no track and no range thumbs. Moving the
 * marker is done through setSelectedMinValue. The inherited touch handling still works against the
 * undrawn thumb positions.
 */
package com.dorsalia.trimvideotext.videotomp3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dorsalia.trimvideotext.R;

/**
 * Shows the play position, its selected min value, on the geometry of a RangeSeekBar of the same bounds.
 */
public class RangeSeekBarPlay<T extends Number> extends RangeSeekBar<T> {

    private final Bitmap playImage;

    public RangeSeekBarPlay(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
        playImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_play);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces the whole parent drawing, so only the marker appears, placed by the same
        // padding-aware mapping as the min thumb.
        drawThumb(playImage, normalizedToScreen(normalizedMinValue), canvas);
    }
}
