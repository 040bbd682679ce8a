/*
 * Supplies one row per media-store audio entry to the gallery's ListView, taking the count from
 * the activity's cursor and the row text from its parallel arrays. Inflated rows are reused
 * through ViewHolder2 tags. The row whose position equals the activity's pos is drawn checked on a
 * blue background, every other row unchecked on white. Each bind starts an AsyncTask that decodes
 * the music icon, scales it to 50×50 and sets it, recycling the bitmap it replaces.
 */
package com.dorsalia.trimvideotext.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.trimvideotext.R;

public class AudioListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	TextView total_select_info, audio_select_info;
	ActivityAudioGallery main;

	public AudioListAdapter(ActivityAudioGallery context) {
		this.main = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Matches the array lengths, since AudioView sized them from this same cursor's count.
		return main.audioCursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder2 holder;
		LinearLayout linear;
		View linear1;

		// A new row inflates the layout and stores its holder as the tag; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			holder = new ViewHolder2();
			view = mInflater.inflate(R.layout.audio_list_adaptor, null);
			holder.imageview = (ImageView) view.findViewById(R.id.icon);
			holder.imagecheck = (ImageView) view.findViewById(R.id.checkicon);
			holder.imageuncheck = (ImageView) view
					.findViewById(R.id.uncheckicon);
			holder.textView = (TextView) view.findViewById(R.id.videoname);
			holder.texttype = (TextView) view.findViewById(R.id.videostype);
			holder.textsize = (TextView) view.findViewById(R.id.videosize);
			view.setTag(holder);

			linear = (LinearLayout) holder.imagecheck.getParent();
			linear1 = (View) parent.getParent();

			LinearLayout adapterLinear = (LinearLayout) view
					.findViewById(R.id.adapterlinear);
			System.gc();
		} else {

			holder = (ViewHolder2) view.getTag();

			LinearLayout adapterLinear = (LinearLayout) view
					.findViewById(R.id.adapterlinear);
			linear = (LinearLayout) holder.imagecheck.getParent();

		}
		holder.imagecheck.setId(position);
		holder.imageview.setId(position);
		holder.textView.setId(position);
		holder.id = position;

		main.audioCursor.moveToPosition(position);
		linear.setBackgroundColor(Color.WHITE);
		holder.textView.setText(main.name[position]);
		holder.texttype.setText("" + main.album[position]);
		holder.textsize.setText(main.size[position]);
		try {
			// Throwable is caught so a failed icon load leaves the row text intact.
			setBitmap(holder.imageview, main.ids[position]);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (main.pos == position) {
			linear.setBackgroundColor(Color.parseColor("#cc095f99"));
			holder.imagecheck.setVisibility(View.VISIBLE);
			holder.imageuncheck.setVisibility(View.GONE);
		} else {
			linear.setBackgroundColor(Color.WHITE);
			holder.imagecheck.setVisibility(View.GONE);
			holder.imageuncheck.setVisibility(View.VISIBLE);

		}

		return view;
	}

	private void setBitmap(final ImageView imageView, final int id) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// The decode and scaling run on a background thread; a failure yields null, which
				// is then set as the image.
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(
							main.getResources(), R.drawable.music_icon);
					return ThumbnailUtils.extractThumbnail(bitmap,
							50, 50);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// When the view already shows a drawable, it is swapped and its old bitmap
				// recycled; any exception from that is swallowed.
				if (imageView.getDrawable() != null) {
					try {
						recycleImage(imageView, result);
					} catch (Exception e) {
					}
				} else {
					imageView.setImageBitmap(result);
				}
			}

		}.execute();
	}

	private void recycleImage(ImageView imageView, Bitmap newImage) {

		Drawable old = imageView.getDrawable();
		// The new bitmap is set before recycling so the view no longer draws the old one once it
		// is freed.
		imageView.setImageBitmap(newImage);

		if (old instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) old;
			Bitmap bitMapOld = bd.getBitmap();
			bitMapOld.recycle();
		}
	}

}
