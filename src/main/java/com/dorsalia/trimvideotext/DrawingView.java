/*
 * Collects freehand strokes. A touch-down starts a new path with a paint built from the current
 * colour and size. Moves and the lift extend that last path with straight segments, and onDraw
 * replays every path with its own paint. A change of colour or size affects only strokes begun
 * afterwards.
 */
package com.dorsalia.trimvideotext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the finger's strokes on a transparent background, each stroke with the paint it was begun with.
 */
public class DrawingView extends View {

	/**
	 * Grows in step with paints, so index i of paths always pairs with index i of paints; neither
	 * list is ever cleared.
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private int paintColor;
	private int paintSize;

	public DrawingView(Context context) {
		super(context);
		DrawingSettings dSettings = DrawingSettings.getDrawingSettings(context);
		paintColor = dSettings.getFreeHandColor();
		paintSize = dSettings.getFreeHandsize();
	}

	public void setPaintColor(int color) {
		paintColor = color;
	}

	public void setPaintSize(int size) {
		paintSize = size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(paintColor);
			paint.setStrokeWidth(paintSize);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			Path path = new Path();
			path.moveTo(x, y);
			paths.add(path);
			paints.add(paint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Extends the stroke begun at the latest ACTION_DOWN, so every move goes to the newest
			// path.
			paths.get(paths.size() - 1).lineTo(x, y);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
