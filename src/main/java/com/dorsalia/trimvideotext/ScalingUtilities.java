/*
 * Scales a bitmap to an exact size by centre-cropping. It picks the largest centred source
 * rectangle with the target aspect ratio and draws it, filtered, into a new ARGB_8888 bitmap of
 * the target size.
 */
package com.dorsalia.trimvideotext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a size, cropping them to fill it.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP
    }

    /**
     * Gives exactly dstWidth by dstHeight, cutting the centre of the source to that aspect.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;

        Rect srcRect;
        // Example: a 1920 by 1080 source into 100 by 100 compares aspect 1.78 with 1.0. The crop
        // is then 1080 wide from x = 420. A relatively taller source is cropped top and bottom
        // instead.
        if (srcAspect > dstAspect) {
            int cropWidth = Math.round(srcHeight * dstAspect);
            int left = (srcWidth - cropWidth) / 2;
            srcRect = new Rect(left, 0, left + cropWidth, srcHeight);
        } else {
            int cropHeight = Math.round(srcWidth / dstAspect);
            int top = (srcHeight - cropHeight) / 2;
            srcRect = new Rect(0, top, srcWidth, top + cropHeight);
        }
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG gives bilinear sampling instead of nearest-pixel when scaling.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
