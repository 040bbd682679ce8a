/*
 * Decodes an image file on a worker thread at a power-of-two reduction that keeps it at least the
 * requested width, then sets it on the main thread. A bounds-only pass reads the size first, so
 * the full decode allocates only the reduced bitmap.
 */
package com.dorsalia.trimvideotext.imageoutput.mediachooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes an image file at about the given width and shows it in the image view.
 */
public class ImageOutputLoadAsync extends ImageOutputMediaAsync<String, Void, Bitmap> {

	private ImageView imageView;
	private int width;

	public ImageOutputLoadAsync(Context context, ImageView imageView, int width) {
		this.imageView = imageView;
		this.width = width;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(params[0], options);

		// Halve the size while the image stays at least the requested width.
		int sampleSize = 1;
		// Example: outWidth 4000 and width 300 stop at sampleSize 8, giving a 500-pixel-wide
		// bitmap, because 4000 / 16 = 250 is below 300.
		while (options.outWidth / (sampleSize * 2) >= width) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(params[0], options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
