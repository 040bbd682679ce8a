/*
 * Adapts a list of video file paths for a reorderable grid, one cell per path showing its
 * thumbnail, the full path and the file size. The cell whose index equals the static pos is drawn
 * green, the others grey. Both pos and listinfo are static, so every instance shares them and each
 * new adapter replaces the list.
 */
package com.dorsalia.trimvideotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.trimvideotext.ui.dynamicgrid.BaseDynamicGridAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

	private TextView titleText, timeText;
	private ImageView image;
	public static int pos;
	public static List<String> listinfo;
	String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DATE_TAKEN };

	public CheeseDynamicAdapter(Context context, List<String> videoPaths,
			int columnCount) {
		super(context, videoPaths, columnCount);

		// The shared static list is what getView reads, so constructing another adapter changes
		// the data all instances show.
		listinfo = videoPaths;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh cell; the thumbnail loads asynchronously into that cell's own
		// image view.
		convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.grid_segment_adaptor, null);
		
		View view = convertView.findViewById(R.id.gridLayout);
		// The green cell marks the index held in the static pos.
		if (position == pos) {
			view.setPadding(5, 5, 5, 5);
			view.setBackgroundColor(Color.GREEN);

		} else {
			view.setPadding(5, 5, 5, 5);
			view.setBackgroundColor(Color.parseColor("#cccccc"));

		}
		titleText = (TextView) convertView.findViewById(R.id.item_title);
		image = (ImageView) convertView.findViewById(R.id.item_img);
		timeText = (TextView) convertView.findViewById(R.id.item_time);
		setBitmap(listinfo.get(position), image);
		titleText.setText(listinfo.get(position));
		File f = new File(listinfo.get(position));

		// A missing file reports length 0 and so shows "0 Byte".
		timeText.setText(setBytes(f.length()));

		return convertView;
	}

	// Loads the video thumbnail into the image view in the background.
	private void setBitmap(final String path, final ImageView iv) {
		(new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bm = null;
				try {
					bm = ThumbnailUtils.createVideoThumbnail(path,
							MediaStore.Images.Thumbnails.MINI_KIND);
				} catch (Exception e) {
				}
				return bm;
			}

			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				iv.setImageBitmap(result);
			}
		}).execute();
	}

	/**
	 * Uses binary units with two decimals: 500 gives "500 Byte", 1536 gives "1.50 KB", and the
	 * exact thresholds 1024, 1048576 and 1073741824 give "1 KB", "1 MB" and "1 GB".
	 */
	public String setBytes(long bytes) {
		DecimalFormat myFormatter = new DecimalFormat("0.00");
		String output = "";

		if (bytes < 1024) {

			output = bytes + " Byte";

		} else if (bytes < 1024 * 1024) {
			if (bytes == 1024)
				output = "1 KB";
			else
				output = myFormatter.format((float) (bytes / 1024.0)) + " KB";

		} else if (bytes < 1L * 1024 * 1024 * 1024) {
			if (bytes == 1024 * 1024) {
				output = "1 MB";
			} else {
				output = myFormatter.format((float) (bytes / (1024.0 * 1024.0))) + " MB";
			}

		} else {
			if (bytes == 1024 * 1024 * 1024)
				output = "1 GB";
			else
				output = myFormatter.format((float) (bytes / (1024.0 * 1024.0 * 1024.0)))
						+ " GB";
		}
		return output;
	}
}
