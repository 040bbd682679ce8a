/*
 * Lists the MediaStore videos whose path contains "VideoText" and whose size is above zero, newest
 * first, and lets the user open, rename or delete them. onCreate queries once into videocursor and
 * count, and VideoAdapter builds each row from them. Rename and delete change files and MediaStore
 * rows, then start a media scan whose callback posts to handler, which reloads the cursor through
 * dataSetChanged. While MyResources.isVideoConversionProgress is set, onStart polls it on a
 * background thread and reloads when it clears. The cursor, count and video_column_index are
 * shared by all of these paths, and the cursor is closed in onDestroy.
 */
package com.dorsalia.trimvideotext.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.ShareVideoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class ListActivity extends Activity {
	/**
	 * Number of rows in videocursor, which is what VideoAdapter.getCount reports; it is reassigned
	 * together with the cursor at both query points and also saved to Settings.
	 */
	int count;
	private Cursor videocursor;
	/**
	 * Scratch column index shared by every method; each user looks it up again right before
	 * reading, so no method depends on a value another one left.
	 */
	private int video_column_index;
	/**
	 * First visible row captured when a context action is picked; dataSetChanged scrolls back to
	 * it after the reload.
	 */
	int currentListItemPosition = 0;
	ListView videolist;
	/**
	 * Columns fetched by both queries; getColumnIndexOrThrow can only find names listed here.
	 */
	String[] proj = { MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN };
	TextView emptyText;
	VideoAdapter videoAdapter;
	Settings setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setting = Settings.getSettings(this);
		emptyText = (TextView) findViewById(R.id.textVideoList);

		// Sets count, so it must run before the empty-list check below.
		init_phone_video_grid();
		if (count < 1) {

			emptyText.setVisibility(View.VISIBLE);
		}
		/** INCREMENTING COUNTER */
		// ads initialization
		if (setting.get_ListActivity_activity_interstitial_counter_app() <= 100000) {
			setting.set_ListActivity_activity_interstitial_counter_app(setting
					.get_ListActivity_activity_interstitial_counter_app() + 1);
		}

		if (setting.get_ListActivity_activity_init_interstitial_app() <= 1000) {
			setting.set_ListActivity_activity_init_interstitial_app(setting
					.get_ListActivity_activity_init_interstitial_app() + 1);
		}

		if (setting.get_ListActivity_activity_init_banner_app() <= 1000) {
			setting.set_ListActivity_activity_init_banner_app(setting
					.get_ListActivity_activity_init_banner_app() + 1);
		}
		// Ads are considered only while the purchase flag is false.
		if (setting.getPurchaseFlag() == false) {
			MyResources.adsDisplayFlag(
					setting.get_ListActivity_activity_interstitial(),
					setting.get_ListActivity_activity_interstitial_counter_app(),
					setting.get_ListActivity_activity_interstitial_counter_parse(),
					setting.get_ListActivity_activity_init_interstitial_app(),
					setting.get_ListActivity_activity_init_interstitial_parse(),
					setting.get_ListActivity_activity_interstitial_app_only_once(),
					ListActivity.this, 106);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The fire time is recorded once and the shared flag cleared, so later onStart calls skip
		// it until something sets it again.
		if (MyResources.activity) {
			MyResources.setQueryFireTime(ListActivity.this);
			MyResources.activity = false;
		}
		if (MyResources.isVideoConversionProgress == true) {
			// refresh the list once the running conversion has finished
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Polls every 2 seconds on this worker thread; the reload is handed to handler
					// because dataSetChanged touches views and must run on the thread that created
					// the handler.
					while (MyResources.isVideoConversionProgress) {
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * The LIKE pattern matches any DATA path containing "VideoText", and "SIZE > 0" drops empty
	 * entries. Calling loadInBackground directly runs the query synchronously on the calling
	 * thread.
	 */
	private void init_phone_video_grid() {
		System.gc();
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Video.Media.DATA + " like ? AND "
						+ MediaStore.Video.Media.SIZE + " > ?", new String[] {
						"%VideoText%", "0" }, MediaStore.Video.Media.DATE_TAKEN
						+ " DESC");
		videocursor = cursorLoader.loadInBackground();

		count = videocursor.getCount();
		setting.setVideoCount(count);

		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		videoAdapter = new VideoAdapter(getApplicationContext());
		videolist.setAdapter(videoAdapter);
		videolist.setOnItemClickListener(videogridlistener);
		// Long-pressing a row shows the menu built in onCreateContextMenu.
		registerForContextMenu(videolist);

	}

	/**
	 * Opens ShareVideoActivity with the tapped row's file path under the "videofilename" extra.
	 */
	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			System.gc();
			String filenmae = "";
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);
			filenmae = videocursor.getString(video_column_index);
			Intent videoPreview = new Intent(ListActivity.this,
					ShareVideoActivity.class);
			videoPreview.putExtra("videofilename", filenmae);
			startActivity(videoPreview);
		}
	};

	/**
	 * Rows are addressed purely by cursor position: getItem and getItemId both return the position
	 * itself, and the constructor ignores its context.
	 */
	public class VideoAdapter extends BaseAdapter {

		public VideoAdapter(Context c) {
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Fills a row from the cursor at position, moving the cursor before each read. The
		 * thumbnail arrives later from setBitmap, which tags the image view with the path.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			System.gc();
			View rowView = convertView;
			// inflate only when there is no view to reuse
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.videolistitem, parent,
						false);
			}

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

			videocursor.moveToPosition(position);
			final ImageView videoImage = (ImageView) rowView
					.findViewById(R.id.imageView1);

			ImageView videoIcon = (ImageView) rowView
					.findViewById(R.id.imageViewIcon);
			videoIcon.setVisibility(View.VISIBLE);
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);
			String fileName = videocursor.getString(video_column_index);

			setBitmap(fileName, videoImage);
			TextView videoName = (TextView) rowView
					.findViewById(R.id.videoName);
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
			videocursor.moveToPosition(position);
			videoName.setText(videocursor.getString(video_column_index));

			TextView videoSize = (TextView) rowView
					.findViewById(R.id.videoSize);
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
			videocursor.moveToPosition(position);
			// SIZE is a byte count; setBytes turns it into a text with a unit.
			long videoSizeInMb = videocursor.getLong(video_column_index);
			videoSize.setText(setBytes(videoSizeInMb));
			return rowView;
		}
	}

	// context menu and rename and delete function

	Handler handler = new Handler() {
		// Ignores msg.what; every sender in this activity posts 0, and each message means "reload
		// the list".
		@Override
		public void handleMessage(Message msg) {
			// onDestroy closes the cursor; a scan or conversion that ends later reloads nothing.
			if (!videocursor.isClosed())
				dataSetChanged();
		};
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 0 and 1 must match the cases in onContextItemSelected.
		if (v.getId() == R.id.PhoneVideoList) {
			menu.add(0, 0, 0, "Rename");
			menu.add(0, 1, 1, "Delete");
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row itself is not read here; info.position is kept and read again when the dialog's
		// OK button is pressed.
		switch (item.getItemId()) {
		case 0:
			currentListItemPosition = videolist.getFirstVisiblePosition();
			// Video rename Section
			createAlertForRename(info);
			break;

		case 1:
			currentListItemPosition = videolist.getFirstVisiblePosition();
			alertForDelete(info);
			break;
		}
		return true;
	}

	// data set change after saving or deleting video
	public void dataSetChanged() {
		// Runs the same query as init_phone_video_grid. The old cursor is closed only after the
		// new loader is built, the empty text is toggled only when its state must change, and
		// setAdapter resets the scroll position, so setSelection restores the saved first row.
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Video.Media.DATA + " like ? AND "
						+ MediaStore.Video.Media.SIZE + " > ?", new String[] {
						"%VideoText%", "0" }, MediaStore.Video.Media.DATE_TAKEN
						+ " DESC");
		videocursor.close();
		videocursor = cursorLoader.loadInBackground();
		count = videocursor.getCount();
		setting.setVideoCount(count);
		if (emptyText.isShown() && count > 0) {
			emptyText.setVisibility(View.GONE);
		} else if (!emptyText.isShown() && count < 1) {
			emptyText.setVisibility(View.VISIBLE);
		}
		videoAdapter.notifyDataSetChanged();
		videolist.setAdapter(videoAdapter);
		videolist.setSelection(currentListItemPosition);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Closing here is what makes handler skip any reload that arrives afterwards.
		if (!videocursor.isClosed()) {
			videocursor.close();
		}
		super.onDestroy();
	}

	public void createAlertForRename(final AdapterView.AdapterContextMenuInfo info) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		final EditText input = new EditText(ListActivity.this);
		input.setHint("hint");
		alertDialog.setTitle("Rename");
		alertDialog.setMessage("Enter a new video name");
		alertDialog.setView(input);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// With empty text the dialog just closes and nothing is renamed.
						if (!input.getText().toString().equals("")
								&& input.getText() != null) {
							video_column_index = videocursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
							// Example: if ".../VideoText/clip.mp4" is already in the cursor, the
							// name becomes "clip(1).mp4"; if that is also present, i is reset to
							// -1 so the scan restarts at row 0 and tries "clip(2).mp4". Only paths
							// in the current cursor are compared.
							int temp = 1;
							// The new file always goes into the VideoText folder under external
							// storage, wherever the original lived.
							String newFileName = Environment
									.getExternalStorageDirectory().getPath()
									+ "/VideoText" + "/" + input.getText()
									+ ".mp4";
							// on a name clash, append a counter and check all entries again
							for (int i = 0; i < videocursor.getCount(); i++) {
								videocursor.moveToPosition(i);
								if (videocursor.getString(video_column_index)
										.equals(newFileName)) {
									i = -1;
									newFileName = Environment
											.getExternalStorageDirectory()
											.getPath()
											+ "/VideoText"
											+ "/"
											+ input.getText()
											+ "("
											+ temp
											+ ")"
											+ ".mp4";
									temp++;
								}
							}
							video_column_index = videocursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
							// The loop above moved the cursor, so the chosen row is selected again
							// before its path is read.
							videocursor.moveToPosition(info.position);
							final String fileName = videocursor
									.getString(video_column_index);
							// A rename is done as a copy to the new path followed by removing the
							// old path's MediaStore row; a failed copy leaves the video as it was.
							final File previousFile = new File(fileName);
							final File newFile = new File(newFileName);
							if (!copyFile(previousFile, newFile))
								return;
							deleteFileFromSDCard(fileName);
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Both the new and the old path are scanned; the callback runs
									// once per path, so the list may reload twice.
									MediaScannerConnection
											.scanFile(
													getApplicationContext(),
													new String[] {
															newFile.getAbsolutePath(),
															previousFile
																	.getAbsolutePath() },
													null,
													new MediaScannerConnection.OnScanCompletedListener() {
														@Override
														public void onScanCompleted(
																String path,
																Uri uri) {
															handler.sendEmptyMessage(0);
														}
													});
								}
							}).start();

						}

						return;
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog.create().show();
	}

	/**
	 * Same flow as rename without the copy: the row's path is read when OK is pressed, its
	 * MediaStore row is removed, and a scan of that path triggers the reload.
	 */
	public void alertForDelete(final AdapterView.AdapterContextMenuInfo info) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Do you really want to delete this video");
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						video_column_index = videocursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
						videocursor.moveToPosition(info.position);
						final String fileToDelete = videocursor
								.getString(video_column_index);
						deleteFileFromSDCard(fileToDelete);
						new Thread(new Runnable() {

							@Override
							public void run() {
								MediaScannerConnection
										.scanFile(
												getApplicationContext(),
												new String[] { fileToDelete },
												null,
												new MediaScannerConnection.OnScanCompletedListener() {
													@Override
													public void onScanCompleted(
															String path,
															Uri uri) {
														handler.sendEmptyMessage(0);
													}
												});

							}
						}).start();
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog.create().show();
	}

	// async task for thumbnail
	private void setBitmap(final String path, final ImageView iv) {

		// The tag is set before the task starts, so the check in onPostExecute compares against
		// the view's latest path.
		iv.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;

				try {
					// Any failure leaves bitmap null, and setting a null bitmap clears the row's
					// image.
					bitmap = ThumbnailUtils.createVideoThumbnail(path,
							MediaStore.Video.Thumbnails.MICRO_KIND);
				} catch (Exception e) {
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// A recycled row may show another video by now; only its latest task sets it.
				if (path.equals(iv.getTag()))
					iv.setImageBitmap(result);
			}
		}.execute();
	}

	/* deleting video from database of videos */

	private void deleteFileFromSDCard(final String filePath) {
		// Removes every MediaStore video row whose DATA equals filePath exactly.
		getContentResolver().delete(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA + "=?", new String[] { filePath });

	}

	/**
	 * Copies the whole source through a channel transfer and tells whether every byte was copied.
	 * If the source is missing, the destination is never created.
	 */
	private boolean copyFile(final File sourceFile, final File destFile) {

		boolean copied = false;
		FileChannel source = null;
		@SuppressWarnings("resource")
		FileChannel destination = null;
		try {
			if (!sourceFile.exists()) {
				return false;
			}
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			if (destination != null && source != null) {
				// transferFrom may move fewer bytes than requested, so a short copy counts as a
				// failure.
				copied = destination.transferFrom(source, 0, source.size()) == source.size();
			}
		} catch (Exception e) {

		} finally {
			if (source != null) {
				try {
					source.close();
					if (destination != null) {
						destination.close();
					}
				} catch (IOException e) {

					e.printStackTrace();
					// A close failure also marks the copy as failed.
					copied = false;
				}
			}
		}
		return copied;
	}

	// Convert byte size to KB or mb or GB appropriate
	public String setBytes(final long size_file) {
		String ret_str = "";
		DecimalFormat df = new DecimalFormat("0.00");
		if (size_file < 1024) {
			ret_str = String.valueOf(size_file) + " Byte";
		} else if (size_file < 1048576) {
			if (size_file == 1024)
				ret_str = "1 KB";
			else {
				float x = (float) ((1.0 * size_file) / 1024);
				ret_str = String.valueOf(df.format(x)) + " KB";
			}
		} else if (size_file < 1073741824) {
			if (size_file == 1048576)
				ret_str = "1 MB";
			else {
				float c = (float) ((1.0 * size_file) / 1048576);
				ret_str = String.valueOf(df.format(c)) + " MB";
			}
		} else {
			if (size_file == 1073741824)
				ret_str = "1 GB";
			else {
				float c = (float) ((1.0 * size_file) / 1073741824);
				ret_str = String.valueOf(df.format(c)) + " GB";
			}
		}
		return ret_str;
	}
}
