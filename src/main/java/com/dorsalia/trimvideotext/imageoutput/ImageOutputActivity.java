/*
 * Shows images from the device media store whose path contains "VideoText" and whose size is above
 * zero, newest first, in a two-column grid, and lets the user rename or delete them. The views,
 * settings and the activity itself are held in static fields set in onCreate, and the static
 * helpers reach everything through them. Rename copies the file to a free name and then deletes
 * the original; delete removes the media store row and the file. Both then run a media scan, and
 * each scan completion messages the static handler, which rebuilds the grid through initImages.
 * When the purchase flag is off, the device is online and the ad flags are on, a native ad is
 * inserted at position 0 of the grid.
 */
package com.dorsalia.trimvideotext.imageoutput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.imageoutput.mediachooser.ImageOutputMediaModel;
import com.dorsalia.trimvideotext.medialibraryvideo.SpacesItemDecoration;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ImageOutputActivity extends Activity {

	public static int isBucketload=2;
	static Cursor imageCursorOutput;
	/**
	 * Backs the grid and is indexed by position in rename and delete. It is set to null and
	 * rebuilt on every initImages call.
	 */
	static ArrayList<ImageOutputMediaModel> mGalleryModelList;
	static int count;
	public int flag_isshowallbuceketsOutput = 1;
	List<Integer> videoBucketListOutput = new ArrayList<>();
	public static ImageOutputAdapter mGridAdapterImageOutput;
	TextView currentPath;
	Button btnBack;
	public static int listFirstPos = 0;
	public static ImageOutputActivity OutputImagenavigation;
	AdView adView;
	static Settings setting;
	static TextView emptyMsgText ;

	/**
	 * Any message, whatever its content, reruns initImages. Scan callbacks send message 0 so the
	 * reload happens on this handler's thread rather than in the scanner callback.
	 */
	static Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			initImages();
		};
	};
	public static RecyclerView recyclerViewImage;
	/**
	 * Order matters here: the static views and settings must be assigned before initImages, which
	 * reads all of them. The empty-list message is shown when count is left at 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_images	);
		setting = Settings.getSettings(ImageOutputActivity.this);
		// Every static helper reaches views and services through this reference, so it must be set
		// before initImages runs.
		OutputImagenavigation=this;
		recyclerViewImage=(RecyclerView)findViewById(R.id.gridviewSavedImages);
		recyclerViewImage.addItemDecoration(new SpacesItemDecoration(5));
        recyclerViewImage.setItemViewCacheSize(18);
        currentPath = (TextView) findViewById(R.id.txt);
		isBucketload = 2;
		setting.getPurchaseFlag();
		
		emptyMsgText = (TextView) findViewById(R.id.textImagesList);

		initImages();

		if (count < 1)
			emptyMsgText.setVisibility(View.VISIBLE);
		else
			emptyMsgText.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	/**
	 * Queries the media store by calling loadInBackground directly, so the query runs on the
	 * calling thread. It then fills the grid or shows the empty state. Static state is cleared
	 * first so that an empty result leaves no stale adapter or list behind.
	 */
	private static void initImages() {
		
		final String column[] = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns.DATE_TAKEN };
		// LIKE with % on both sides matches "VideoText" anywhere in the stored path. A size above
		// 0 drops empty files.
		String selection ="_data like ? AND _size > ?";
		String[] selectionArgs ={"%VideoText%", "0"};

		count = 0;
		imageCursorOutput = null;
		mGridAdapterImageOutput = null;
		mGalleryModelList = null;

		recyclerViewImage.setVisibility(View.VISIBLE);

		CursorLoader loader=new CursorLoader(OutputImagenavigation,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				column,selection, selectionArgs,"datetaken DESC");

		imageCursorOutput=loader.loadInBackground();

		count=imageCursorOutput.getCount();

		ArrayList<ImageOutPutBucketEntry> list = new ArrayList<>();

		try {
			// contains compares only ids, so a repeated id is added once. Each check scans the
			// whole list.
			while (imageCursorOutput != null && imageCursorOutput.moveToNext()) {
				ImageOutPutBucketEntry entry = new ImageOutPutBucketEntry(
						imageCursorOutput.getInt(0), imageCursorOutput.getString(1),
						imageCursorOutput.getString(2));
				
				if (!list.contains(entry)) {
						list.add(entry);
				}
			}

			recyclerViewImage = (RecyclerView) OutputImagenavigation
					.findViewById(R.id.gridviewSavedImages);

			if (imageCursorOutput != null && imageCursorOutput.getCount() > 0) {
				count = imageCursorOutput.getCount();
									if (count < 1)
				emptyMsgText.setVisibility(View.VISIBLE);
									else
				emptyMsgText.setVisibility(View.GONE);
				// This must run before the finally block closes the cursor. setAdapter repositions
				// with moveToPosition, so the loop having consumed the cursor does no harm.
				// list.get(0) is the newest row, and its bucketName holds that row's DATA path,
				// because the constructor's second argument is the data column.
				setAdapter(imageCursorOutput,
						list.get(0).bucketName,
						list.get(0).bucketId);

			} else {
				if (count < 1 || imageCursorOutput == null)
					emptyMsgText.setVisibility(View.VISIBLE);
				else
					emptyMsgText.setVisibility(View.GONE);
				// With no rows, the grid is hidden and both the empty message and a toast are
				// shown.
				recyclerViewImage.setVisibility(View.GONE);
				Toast.makeText(OutputImagenavigation, "No Media Files available.",
						Toast.LENGTH_SHORT).show();

			}
		} finally {
			if (imageCursorOutput != null) {
				imageCursorOutput.close();
			}
		}

	}

	/**
	 * Returns true only when there is an active network and it reports being connected.
	 */
	private static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) OutputImagenavigation.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Builds one model per cursor row from its path and its id as a string, with the flag false.
	 * It installs a two-column grid and then may add a native ad. A cursor with no rows leaves the
	 * adapter and list null.
	 */
	private static void setAdapter(Cursor cur, String bucketName, int bucketId) {

		if (cur.getCount() > 0) {

			mGalleryModelList = new ArrayList<ImageOutputMediaModel>();

			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);

				int dataColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				int columnIdIndex = cur.getColumnIndex(MediaStore.MediaColumns._ID);

				ImageOutputMediaModel mediaModel = new ImageOutputMediaModel(cur.getString(dataColumnIndex)
						.toString(), cur.getInt(columnIdIndex) + "", false);
				mGalleryModelList.add(mediaModel);

			}

			count = mGalleryModelList.size();
			mGridAdapterImageOutput = new ImageOutputAdapter(OutputImagenavigation,0,
					mGalleryModelList, false, bucketName, bucketId);
			GridLayoutManager mainLayoutManager = new GridLayoutManager(
					OutputImagenavigation, 2);
			// Flagged items span the full row
			mainLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// This indexes mGalleryModelList by adapter position, so a position past the
					// list's end would throw. A model whose flag is true fills both columns.
					if (mGalleryModelList.get(position).getFlag())
                        return 2;
                    return 1;
				
				}
			});
			recyclerViewImage.setLayoutManager(mainLayoutManager);
			recyclerViewImage.setAdapter(mGridAdapterImageOutput);
			// Ads require all four conditions. A returned object that is neither ad type is
			// ignored.
			if(!setting.getPurchaseFlag() && isOnline() && setting.get_ActivityImageList_activity_native_ads_1() && setting.get_native_ads_on_off_flag()){
				Object obj = NativeAdsManagerDorsalia.getNativeAdsForList("SCREEN_2", OutputImagenavigation);
				if(obj!=null){
					if (obj instanceof NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo)
						mGridAdapterImageOutput.addNativeAd((NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo) obj, 0);
					else if (obj instanceof NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo)
						mGridAdapterImageOutput.addNativeAd((NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo) obj, 0);
				}
			}
		}

	}

	/**
	 * Does nothing when the source file does not exist. Returns false unless the whole file was
	 * copied.
	 */
	private boolean copyFile(File sourceFile, File target)

	{
		FileChannel src = null;
		FileChannel dst = null;
		try {
			if (!sourceFile.exists()) {
				return false;
			}
			src = new FileInputStream(sourceFile).getChannel();
			dst = new FileOutputStream(target).getChannel();
			if (dst != null && src != null) {
				// Succeeds only when the bytes moved equal the source size: 2048 of 2048 returns
				// true, while a short transfer returns false.
				return dst.transferFrom(src, 0, src.size()) == src.size();
			}

		} catch (Exception e) {
		} finally {
			try {
				if (src != null) {
					src.close();
					if (dst != null) {
						dst.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * pos indexes mGalleryModelList. The new file goes to VideoText on external storage with a
	 * .jpg extension.
	 */
	public void createAlertForRename(final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ImageOutputActivity.this);

		final EditText input = new EditText(ImageOutputActivity.this);
		input.setHint("hint");

		alert.setTitle("Rename");
		alert.setMessage("Enter a new Image name");

		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// An empty name closes the dialog with no change.
				if (input.getText().toString().equals("") == false && input.getText() != null) {
					int temp = 1;

					String path = Environment.getExternalStorageDirectory()
							.getPath() + "/VideoText/" + input.getText() + ".jpg";
						// Append a counter until the name is not taken
						for (int i = 0; i < mGalleryModelList.size(); i++) {
						try {
							if (mGalleryModelList.get(i).url
									.equals(path)) {
								path = Environment.getExternalStorageDirectory()
										.getPath()
										+ "/VideoText/"
										+ input.getText() + "(" + temp + ").jpg";
								temp = temp + 1;
								i = -1;
							}

						} catch (Exception e) {

						}

					}
						
						final String url =mGalleryModelList.get(pos).url;
					final File out1 = new File(url);
					final File out = new File(path);
					

					// The copy comes before the delete, so a failed copy leaves the original in
					// place and shows a toast.
					if (!copyFile(out1, out)) {
						Toast.makeText(ImageOutputActivity.this, "Error!!!", Toast.LENGTH_LONG).show();
						return;
					}
					deleteFileFromSDCard(url);

					new Thread(new Runnable() {

						@Override
						public void run() {
							// Both paths are scanned so the media store picks up the new file and
							// drops the old one. Each path triggers its own completion, so the
							// grid can reload twice.
							MediaScannerConnection.scanFile(getApplicationContext(), new String[] {
									out.getAbsolutePath(), out1.getAbsolutePath() }, null,
									new OnScanCompletedListener() {

										@Override
										public void onScanCompleted(String path, Uri uri) {
											handler.sendEmptyMessage(0);
										}
									});
						}
					}).start();

				}

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.create().show();

	}

	/**
	 * The path is read from the list at confirm time. The scan of the deleted path then refreshes
	 * the grid through the handler.
	 */
	public void alertForDelete(final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				ImageOutputActivity.this);

		alert.setTitle("Delete");
		alert.setMessage("Do you really want to delete this Image");

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				final String fileToDelete = mGalleryModelList.get(pos).url;

				deleteFileFromSDCard(fileToDelete);

				new Thread(new Runnable() {
					public void run() {
						
						new Thread(new Runnable() {

							@Override
							public void run() {
								MediaScannerConnection.scanFile(getApplicationContext(), new String[] {
										fileToDelete }, null,
										new OnScanCompletedListener() {

											@Override
											public void onScanCompleted(String path, Uri uri) {
												handler.sendEmptyMessage(0);
											}
										});
							}
						}).start();

					}
				}).start();

			}

		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.create().show();

	}

	/**
	 * The media store row matching the exact path is deleted first, then the file itself if it
	 * still exists.
	 */
	private static void deleteFileFromSDCard(String path) {
		ContentResolver contentResolver = OutputImagenavigation.getContentResolver();
		String where = MediaStore.Images.Media.DATA + "=?";
		contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[] { path });
		File fdelete = new File(path);
		if (fdelete.exists()) {
			fdelete.delete();
		}
	}

	
	/**
	 * Multiplies by display density and adds 0.5 before truncating, which rounds the result. For
	 * example, 10 at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int convertToDp(int dp) {
		float scale = OutputImagenavigation.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Returns the shorter side of the default display, so 1080 by 1920 gives 1080.
	 */
	@SuppressLint("NewApi")
	private static int getDimension() {

		int newwidth = 0;
		Display display = OutputImagenavigation.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;
		newwidth = (width > height ? height : width);
		return newwidth;
	}
	
	/**
	 * When either ad flag is on, the purchase flag is off and the device is online, list ads are
	 * reloaded before leaving.
	 */
	@Override
	public void onBackPressed() {
		if(!setting.getPurchaseFlag() && isOnline() && (setting.get_ActivityImageList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1())){
			NativeAdsManagerDorsalia.reloadNativeAdsInList(this);
		}
		super.onBackPressed();
	}
	/**
	 * Hides the banner, when one exists, once the purchase flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (setting.getPurchaseFlag()) {
			if(adView!=null){
				adView.setVisibility(View.GONE);
				}
		}
	}
	/**
	 * Pauses the banner before the activity pauses.
	 */
	@Override
    public void onPause() {
		if(adView!=null){
            adView.pause();
        }           
        super.onPause();
    }
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Any exception from destroying the banner is ignored, so super.onDestroy always runs.
	 */
	@Override
	public void onDestroy() {
		try{
			if(adView!=null){
				adView.destroy();
				}
			}catch(Exception e)
			{
				
			}
	
		super.onDestroy();
	}

}
