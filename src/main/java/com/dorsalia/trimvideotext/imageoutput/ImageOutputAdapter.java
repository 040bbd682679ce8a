/*
 * Backs a RecyclerView of image files and native ad rows, both kept in one list of
 * ImageOutputMediaModel entries where a true flag marks an ad. Content rows show a thumbnail sized
 * to half the screen width, the file's name and size, open the file in an external viewer on
 * click, and offer Rename or Delete on long click through
 * ImageOutputActivity.OutputImagenavigation. The two addNativeAd overloads edit the same list the
 * caller passed in: they strip old ad entries, insert new ones and set googleAd, which decides
 * whether ad rows are built and bound by NativeAdsManagerDorsalia.
 */
package com.dorsalia.trimvideotext.imageoutput;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.imageoutput.mediachooser.ImageOutputLoadAsync;
import com.dorsalia.trimvideotext.imageoutput.mediachooser.ImageOutputMediaAsync;
import com.dorsalia.trimvideotext.imageoutput.mediachooser.ImageOutputMediaModel;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class ImageOutputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The caller's list itself, not a copy, so inserted ad entries shift the positions the caller
	 * sees too.
	 */
	private List<ImageOutputMediaModel> mGalleryModelList;

	private Context main;

	private int mWidth;

	LayoutInflater viewInflater;
	private int bucketId;

	private String bucketName;

	private boolean mIsFromVideo;

	int numberofitem = 0;

	/**
	 * Static, so the first-ad offset is shared by every adapter instance.
	 */
	public static int AD_INDEX = 2;
	/**
	 * View type for ad rows; content rows use 1.
	 */
	private int AD_TYPE = 2;

	/**
	 * Stays -1 until an ad is added; then 1 for the Facebook pojo and 0 for the Google pojo,
	 * passed to NativeAdsManagerDorsalia to build and bind ad rows.
	 */
	private int googleAd = -1;

	private UnifiedNativeAd ad;
	private AdChoicesView adChoicesView;

	/**
	 * Counts ad insertions across calls; its parity picks the insert offset below.
	 */
	int evenOdd = 0;

	String shareFileName;

	public ImageOutputAdapter(Context context, int position, List<ImageOutputMediaModel> videoList, boolean mIsFromVideo, String mTag, int bucketId) {
		this.mGalleryModelList = videoList;
		main = context;
		this.mIsFromVideo = mIsFromVideo;
		bucketName = mTag;
		this.bucketId = bucketId;
		viewInflater = LayoutInflater.from(main);
		// With fewer than two items the shared AD_INDEX keeps whatever value it already had.
		if (mGalleryModelList.size() >= 2) {
			AD_INDEX = 2;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so an item's id changes when ads are inserted before it.
		return position;
	}

	public static class AdHolder extends RecyclerView.ViewHolder {

		public AdHolder(View itemView) {
			super(itemView);
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// An ad-type row created before any addNativeAd call falls through to a content Holder.
		if (viewType == AD_TYPE) {
			if (googleAd != -1) {
				return NativeAdsManagerDorsalia.getViewHolderForRecycleView(googleAd, main);
			}
		}

		View view = viewInflater.inflate(R.layout.imagelistitem, parent, false);
		return new Holder(view);
	}

	@Override
	public int getItemCount() {
		return mGalleryModelList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The model's flag alone picks the type.
		if (mGalleryModelList.get(position).getFlag()) {
			return AD_TYPE;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder.getItemViewType() == AD_TYPE) {
			if (googleAd != -1) {
				NativeAdsManagerDorsalia.bindViewHolderForRecycleView(googleAd, viewHolder, mGalleryModelList.get(position).getObj());
				return;
			}
		}
		// Example: widthPixels 1080 at density 3 gives a 540 wide, 528 high thumbnail, since
		// convertToDp(4) is 12.
		mWidth = main.getResources().getDisplayMetrics().widthPixels;
		final Holder holder = (Holder) viewHolder;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView1.getLayoutParams();

		layoutParams.width = mWidth / 2;
		layoutParams.height = (mWidth / 2) - convertToDp(4);
		holder.imageView1.setLayoutParams(layoutParams);

			// A null url throws in the File constructor and lands in the catch; a missing file
			// gives length 0 and shows "0 Byte".
			try {
				File file = new File(mGalleryModelList.get(position).url);
				holder.sizeTextView.setText(setBytes(file.length()));
				holder.nameTextView.setText(file.getName());
			} catch (Exception e) {
				holder.sizeTextView.setText("0 byte");
			}


		// Decoding runs on the shared thread pool with half the screen width as the target size.
		ImageOutputLoadAsync loadAsync = new ImageOutputLoadAsync(main, holder.imageView1, mWidth / 2);
		loadAsync.executeOnExecutor(ImageOutputMediaAsync.THREAD_POOL_EXECUTOR, mGalleryModelList.get(position).url);

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				CharSequence[] items = {"Rename", "Delete"};
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								// position is the one captured at bind time; index 0 of the dialog
								// items is Rename, 1 is Delete.
								ImageOutputActivity.OutputImagenavigation.createAlertForRename(position);
								break;
							case 1:
								ImageOutputActivity.OutputImagenavigation.alertForDelete(position);
								break;
						}


					}
				});
				builder.show();
				return true;
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Runtime.getRuntime().gc();
				} else {
					System.gc();
				}
				String path = mGalleryModelList.get(position).url;

				Intent viewIntent = new Intent();
				viewIntent.setAction(Intent.ACTION_VIEW);
				File file = new File(path);
				// The authority is the package name plus ".provider", and the read grant lets the
				// viewer open the content URI.
				Uri uri = FileProvider.getUriForFile(ImageOutputActivity.OutputImagenavigation, ImageOutputActivity.OutputImagenavigation.getApplicationContext().getPackageName() + ".provider", file);
				viewIntent.setDataAndType(uri, "image/*");
				viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				ImageOutputActivity.OutputImagenavigation.startActivity(viewIntent);
			}
		});
	}

	class ViewHolder {

		TextView nameTextView;
		ImageView imageView1;
		TextView sizeTextView;
	}


	/**
	 * Uses 1024 steps and two decimals except at exact boundaries: 512 gives "512 Byte", 1024
	 * gives "1 KB", 1536 gives "1.50 KB", 5000000 gives "4.77 MB".
	 */
	public String setBytes(long size) {

		String sizeString;

		DecimalFormat df = new DecimalFormat("0.00");

		if (size < 1024L) {
			sizeString = size + " Byte";
		} else if (size < 1048576L) {
			if (size == 1024L) {
				sizeString = "1 KB";
			} else {
				sizeString = df.format((float) (size / 1024.0)) + " KB";
			}
		} else if (size < 1073741824L) {
			if (size == 1048576L) {
				sizeString = "1 MB";
			} else {
				sizeString = df.format((float) (size / 1048576.0)) + " MB";
			}
		} else {
			if (size == 1073741824L) {
				sizeString = "1 GB";
			} else {
				sizeString = df.format((float) (size / 1073741824.0)) + " GB";
			}
		}

		return sizeString;
	}

	/**
	 * Looks up the first external video row whose DATA matches the path and returns its content
	 * URI with the row id appended, such as id 42 giving ".../video/media/42", or null when
	 * nothing matches.
	 */
	public static String getVideoContentUriFromFilePath(Context context, String videoPath) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri videosUri = MediaStore.Video.Media.getContentUri("external");

		String[] projection = {MediaStore.Video.VideoColumns._ID};

		Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{videoPath}, null);
		// No matching item in the MediaStore
		if (cursor == null) {
			return null;
		}
		// An empty result is closed before returning null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		int columnIndex = cursor.getColumnIndex(projection[0]);
		long videoId = cursor.getLong(columnIndex);

		cursor.close();
		return (videoId != -1 ? videosUri.toString() + "/" + videoId : null);
	}

	/**
	 * Holds the adapter's lock while it drops earlier ad entries, refreshes, then inserts this ad
	 * once per 20-item step up to the limit and refreshes again.
	 */
	public void addNativeAd(NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo ad, int page) {

		synchronized (ImageOutputAdapter.this) {
			Log.e("ADS", "start");
			googleAd = 1;

			for (int i = 0; i < mGalleryModelList.size(); i++) {
				if (mGalleryModelList.get(i).getFlag()) {
					mGalleryModelList.remove(i);
				}
			}
			notifyDataSetChanged();

			int limit = 0;
			// Page 0 covers the whole list; page n covers 18 times n items, so page 1 gives limit
			// 18 and only the step at 0.
			if (page == 0) {
				limit = mGalleryModelList.size();
			} else {
				for (int i = 0; i < page; i++) {
					limit += 18;
				}
			}

			// One ad per block of 20 items, shifting its position on every other insertion
			for (int i = 0; i < mGalleryModelList.size() && i < limit; i += 20) {
				try {
					// An insert index equal to the size appends; anything beyond is skipped.
					if (AD_INDEX + i <= mGalleryModelList.size()) {
						if (evenOdd % 2 == 0) {
							evenOdd++;
							mGalleryModelList.add(AD_INDEX + i, new ImageOutputMediaModel(ad, true));
						} else {
							evenOdd++;
							// Example with AD_INDEX 2: the first insert in a step goes to index 2,
							// the next to index 3, which must lie strictly inside the list.
							if (AD_INDEX % 2 == 0) {
								if (AD_INDEX + i + 1 < mGalleryModelList.size()) {
									mGalleryModelList.add(AD_INDEX + i + 1, new ImageOutputMediaModel(ad, true));
								}
							} else {
								mGalleryModelList.add(AD_INDEX + i - 1, new ImageOutputMediaModel(ad, true));
							}

						}
					}
				} catch (Exception e) {

				}
			}
			notifyDataSetChanged();

			Log.e("ADS", "end");
		}
	}

	/**
	 * Same removal and placement as the Facebook overload, but sets googleAd to 0 so ad rows use
	 * the Google layout.
	 */
	public void addNativeAd(NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo ad, int page) {
		synchronized (ImageOutputAdapter.this) {
			Log.e("ADS", "start");
			googleAd = 0;

			for (int i = 0; i < mGalleryModelList.size(); i++) {
				if (mGalleryModelList.get(i).getFlag()) {
					mGalleryModelList.remove(i);
				}
			}
			notifyDataSetChanged();

			int limit = 0;
			if (page == 0) {
				limit = mGalleryModelList.size();
			} else {
				for (int i = 0; i < page; i++) {
					limit += 18;
				}
			}

			for (int i = 0; i < mGalleryModelList.size() && i < limit; i += 20) {
				try {
					if (AD_INDEX + i <= mGalleryModelList.size()) {
						if (evenOdd % 2 == 0) {
							evenOdd++;
							mGalleryModelList.add(AD_INDEX + i, new ImageOutputMediaModel(ad, true));
						} else {
							evenOdd++;
							if (AD_INDEX % 2 == 0) {
								if (AD_INDEX + i + 1 < mGalleryModelList.size()) {
									mGalleryModelList.add(AD_INDEX + i + 1, new ImageOutputMediaModel(ad, true));
								}
							} else {
								mGalleryModelList.add(AD_INDEX + i - 1, new ImageOutputMediaModel(ad, true));
							}

						}
					}
				} catch (Exception e) {

				}
			}
			notifyDataSetChanged();

			Log.e("ADS", "end");
		}
	}

	/**
	 * Draws 1 or 2 and redraws while the draw exceeds the list size, so a one-item list gets 1.
	 */
	public int setIndex() {
		int index;
		do {
			index = new Random().nextInt(2) + 1;
		}
		while (mGalleryModelList.size() < index);
		return index;
	}

	/**
	 * Multiplies by display density and rounds half up: 4 at density 2.625 gives 10.5 plus 0.5, so
	 * 11.
	 */
	private int convertToDp(int pixels) {
		final float scale = main.getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	public static class Holder extends RecyclerView.ViewHolder {
		ImageView imageView1;
		TextView sizeTextView, nameTextView;

		public Holder(View v) {
			super(v);
			// Views are looked up once per created holder and reused on every rebind.
			imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			sizeTextView = (TextView) v.findViewById(R.id.videoSize);
			nameTextView = (TextView) v.findViewById(R.id.videoName);
		}
	}
}
