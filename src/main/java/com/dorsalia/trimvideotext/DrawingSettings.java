package com.dorsalia.trimvideotext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/*This class contains properties for all Drawing Text Settings to be provided overall the app.*/

public class DrawingSettings {

	/**
	 * One instance for the whole process. The first caller's context is kept for loading later
	 * fonts, and later callers' contexts are ignored.
	 */
	private static DrawingSettings dSettings;
	/*
	 * variables whose instances are to be used for different settings.
	 */
	private int fontColor = Color.parseColor("#66A3FF");
	private int freeHandColor;
	private int fontSize = 30;

	private int freeHandSize;
	private Typeface typeFace;
	private Context ctx;
	/*
	 * returns the single Instance
	 */
	public static DrawingSettings getDrawingSettings(Context context) {
		if (dSettings == null) {
			dSettings = new DrawingSettings(context);
		}
		return dSettings;
	}

	// setting default values.
	private DrawingSettings(Context c) {
		// The font file must exist in assets, or createFromAsset throws and construction fails.
		typeFace = Typeface.createFromAsset(c.getAssets(), "Boogaloo_Regular.ttf");
		freeHandColor = Color.parseColor("#66A3FF");
		freeHandSize = 6;
		ctx = c;

	}

	public void setFontColor(int fcolor) {
		fontColor = fcolor;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontSize(int f) {
		fontSize = f;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFreeHandColor(int f) {
		freeHandColor = f;
	}

	public int getFreeHandColor() {
		return freeHandColor;
	}

	public void setFreeHandSize(int f) {
		freeHandSize = f;
	}

	public int getFreeHandsize() {
		return freeHandSize;
	}

	/**
	 * font is an asset file name, loaded through the context stored at first creation.
	 */
	public void setFontTypeface(String font) {
		typeFace = Typeface.createFromAsset(ctx.getAssets(), font);
	}

	public Typeface getTypeface() {
		return typeFace;
	}
}
