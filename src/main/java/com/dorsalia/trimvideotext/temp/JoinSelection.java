/*
 * Builds an ordered list of video file paths to be joined, shown in a drag-and-drop list whose
 * rows can be reordered or removed. Paths arrive one at a time: goToVideoLibrary opens
 * NavigationActivity, and onActivityResult appends the static NavigationActivity.videoUri that it
 * leaves set. After each change to the static joinList the adapter is notified, and additions and
 * removals also refresh the count label and the empty-list hint. Each row loads its thumbnail off
 * the UI thread and shows the path with a readable size from setBytes; goMusicJoin moves on only
 * when the list is not empty.
 */
package com.dorsalia.trimvideotext.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;

public class JoinSelection extends Activity {

	public static int FRAME_RATE_TIME = 2 * 1000 * 1000;
	public static int NUMBER_OF_SEC = 2;

	/**
	 * Static and read directly by the adapter; it is recreated in onCreate and cleared on Back.
	 */
	public static ArrayList<String> joinList;
	TextView tView;
	TextView numberOfVideoText;
	AdView adView;
	DragListAdpter dragListAdpter;
	DragSortListView dragListView;
	Timer mTimer = null;
	Settings settings;
	private int MP_DURATION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unuse_activity_join_selection);

		settings = Settings.getSettings(this);

		tView = (TextView) findViewById(R.id.noslectedvideoTextView);
		numberOfVideoText = (TextView) findViewById(R.id.numberOfVideos);
		joinList = new ArrayList<String>();
		numberOfVideoText.setText("Selected Video Files : " + joinList.size());

		dragListView = (DragSortListView) findViewById(R.id.idhd);

		dragListAdpter = new DragListAdpter();
		dragListView.setAdapter(dragListAdpter);

		dragListView.setDropListener(mDropListener);
		dragListView.setRemoveListener(mRemoveListener);

		// Ads load only without a purchase and with an active network; otherwise adView stays
		// null, hence the null checks in the lifecycle methods.
		if (!settings.getPurchaseFlag()) {
			if (isNetworkAvailable(JoinSelection.this)) {
				adView = (AdView) findViewById(R.id.joinadView);
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * Returns true whenever any active network info exists, without checking whether that network
	 * is actually connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	/**
	 * The tag is set before the task starts so that onPostExecute can tell whether this path is
	 * still the row's latest one. A thumbnail that fails returns null, which clears the image.
	 */
	private void setBitmap(final String path, final ImageView iv) {
		iv.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap mBitmap = null;
				try {
					mBitmap = ThumbnailUtils.createVideoThumbnail(path,
							MediaStore.Video.Thumbnails.MICRO_KIND);

				} catch (Exception ex) {
					mBitmap = null;
				}

				return mBitmap;
			}

			@Override
			protected void onPostExecute(final Bitmap result) {
				super.onPostExecute(result);
				// A recycled row may show another video by now; only its latest task sets it.
				if (path.equals(iv.getTag()))
					iv.setImageBitmap(result);
			}
		}.execute();
	}

	public void goMusicJoin(View view) {
		if (!joinList.isEmpty()) {
			Intent intent = new Intent(this, MusicInJoinActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Pl. select atleast one video file.",
					Toast.LENGTH_SHORT).show();
		}

	}

	private class DragListAdpter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return joinList.size();
		}

		@Override
		public Object getItem(int position) {
			return joinList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Ids are positions, so they change whenever rows are reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final View v;

			// Reuses a recycled row when one is offered and inflates a new row only otherwise.
			if (convertView == null) {
				v = inflater.inflate(R.layout.draglistitem, parent, false);
			} else {
				v = convertView;
			}

			ImageView iv1 = (ImageView) v.findViewById(R.id.imagejoinvideo);
			TextView videoName = (TextView) v.findViewById(R.id.joinvideoName);
			TextView videoSize = (TextView) v.findViewById(R.id.joinvideoSize);

			setBitmap(joinList.get(position), iv1);

			videoName.setText(joinList.get(position));
			File fl = new File(joinList.get(position));
			// File.length gives 0 for a missing file, so such a row shows "0 Byte".
			videoSize.setText(setBytes(fl.length()));
			
			return v;
		}

	}

	DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {
		// Moves the dragged item to the drop position; the items between shift by one.
		public void drop(int from, int to) {

			// Worked example on [A,B,C,D] with from=0 and to=2. Removing A gives [B,C,D], and
			// adding it at 2 gives [B,C,A,D]. When from equals to, the list is unchanged.
			String str = joinList.remove(from);
			joinList.add(to, str);

			dragListAdpter.notifyDataSetChanged();
		}
	};

	DragSortListView.RemoveListener mRemoveListener = new DragSortListView.RemoveListener() {
		public void remove(int which) {
			// Removing the last row brings back the empty-list hint.
			joinList.remove(which);
			dragListAdpter.notifyDataSetChanged();
			if (joinList.isEmpty()) {
				tView.setVisibility(View.VISIBLE);
			}
			numberOfVideoText.setText("Selected Video Files : "
					+ joinList.size());
		}
	};

	public void goToVideoLibrary(View view) {

		Intent intent = new Intent(JoinSelection.this, NavigationActivity.class);
		startActivityForResult(intent, 12391);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a non-null path adds an entry. No duplicate check is made, so the
		// same video can appear twice.
		if (requestCode == 12391) { // 12391 for return from library activity.
			if (resultCode == Activity.RESULT_OK) {
				String videoUri = NavigationActivity.videoUri;
				if (videoUri != null) {
					Log.i("list size", "" + joinList.size());
					joinList.add(videoUri);
					dragListAdpter.notifyDataSetChanged();
					tView.setVisibility(View.GONE);
					numberOfVideoText.setText("Selected Video Files : "
							+ joinList.size());
				}

			}

		}
	}

	@Override
	public void onBackPressed() {
		// Clears the shared list before leaving, so the next visit starts empty.
		joinList.clear();
		super.onBackPressed();
	}
	
	/**
	 * Uses binary units with limits 1024, 1048576 and 1073741824. Exact powers print as "1 KB", "1
	 * MB" or "1 GB", and other values print with two decimals. Examples: 1000 gives "1000 Byte",
	 * 1536 gives 1536/1024.0 = 1.5 and "1.50 KB", and 2048 gives "2.00 KB". The divisor
	 * 1.073741824e9 equals 1073741824.
	 */
	public String setBytes(long size_file)
    {
        String ret_str = "";
        DecimalFormat df = new DecimalFormat("0.00");       
        
        if (size_file<1024)
        {
            ret_str = String.valueOf(size_file)+" Byte";                
        }
        else if(size_file<1048576)
        {           
            if(size_file==1024)
                ret_str="1 KB";
            else{
                float x = (float) (size_file/1024.0);           
                
                ret_str = String.valueOf(df.format(x))+" KB";
            }
        }
        else if(size_file<1073741824)
        {           
            if(size_file==1048576)
                ret_str="1 MB";
            else{
                float c = (float) (size_file/1048576.00);               
                
                ret_str = String.valueOf(df.format(c))+" MB";
            }
        }
        else
        {        
            if(size_file==1073741824)
                ret_str="1 GB";
            else{
                float c = (float) (size_file/1.073741824e9);                
                
                ret_str = String.valueOf(df.format(c))+" GB";
            }
        }
        return ret_str;
    }
}
