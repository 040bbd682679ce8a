/*
 * Records only the audio frames of a video into a new file under external storage's VideoText
 * folder, using a file name with the .mp3 suffix, on the IntentService worker thread with a
 * foreground notification. onHandleIntent opens the input with an FFmpeg grabber and sets a frame
 * total. It then copies audio frames to a recorder until the input ends, an error occurs or
 * MyResources.isCancelProgress is set. Progress is shared through the static processingFrame and
 * numberofRecordedFrames, which a notification thread reads while
 * MyResources.isVideoConversionProgress stays true; releaseResource and the scan callback clear
 * the shared MyResources flags.
 */
package com.dorsalia.trimvideotext.temp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;

import java.io.File;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class Mp3Generator extends IntentService {
	/**
	 * processingFrame counts down from numberofRecordedFrames as video frames are read; both are
	 * static so the notification thread can read them.
	 */
	public static int processingFrame = 0;
	public static int numberofRecordedFrames = 0;
	private FFmpegFrameGrabber imageGrabber;
	private String inputVideoFile;
	private String outputVideoFile;
	private FFmpegFrameRecorder recorder;
	File dir;
	/**
	 * Milliseconds from the "EndTime" extra, 0 when absent.
	 */
	public int endTime;

	public Mp3Generator() {
		super("AudioGenerator");

	}

	/**
	 * Runs on the main thread for each start request before the intent is queued, and puts the
	 * service in the foreground for the duration of the work.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification(R.drawable.ic_launcher,
				"VideoEditor", System.currentTimeMillis());

		
		Intent notificationIntent = new Intent(this, PickVideoActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this, "VideoMaker Notification",
				"Audio is in Process.", pendingIntent);
		startForeground(4531, notification);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		inputVideoFile = intent.getStringExtra("videoUri");
		endTime = intent.getIntExtra("EndTime", 0);
		Log.v("endtime", endTime + "");
		imageGrabber = new FFmpegFrameGrabber(inputVideoFile);
		try {
			// A start failure is only logged; the calls below still go to the same grabber.
			imageGrabber.start();
		} catch (FrameGrabber.Exception e1) {
			e1.printStackTrace();
		}

		// When the two values match, the total is the full length in frames; otherwise it is
		// endTime in ms times calculatedframeValueMP3 / 1000. For example, with 30 and an endTime
		// of 10000 the total is 300.
		if (MyResources.originalframeValueMP3 == MyResources.calculatedframeValueMP3) {
			numberofRecordedFrames = imageGrabber.getLengthInFrames();
		} else {
			numberofRecordedFrames = (int) ((endTime * MyResources.calculatedframeValueMP3) / 1000.0);
		}
		Log.v("start time,  end time", numberofRecordedFrames + "  " + endTime);
		// Without audio channels no recorder is prepared, no output name is set and no progress
		// thread starts.
		if (imageGrabber.getAudioChannels() > 0) {

			prepareRecorder();
			createNotification();
			while (!MyResources.isCancelProgress) {
				try {

					Frame frame = imageGrabber.grabFrame();
					if (frame != null) {
						// only audio frames are recorded
						if (frame.image == null) {
							recorder.record(frame);
						}
						// Counts down for video frames only, as the total above counts video
						// frames, so progress follows frames read, not frames written.
						if (frame.image != null)
							processingFrame--;
					} else {
						break;
					}

				} catch (FrameGrabber.Exception e1) {
					e1.printStackTrace();
					break;
				} catch (FrameRecorder.Exception e) {
					e.printStackTrace();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

			}

		}

		// Cleanup clears the shared flags even if the scan below fails; the scan callback clears
		// them again. With no audio no output was named, and there is nothing to scan.
		releaseResource();

		if (outputVideoFile != null)
			scanMediaCard();
		// Static counters are reset so the next intent starts from zero.
		processingFrame = 0;
		numberofRecordedFrames = 0;

	}

	private void prepareRecorder() {

		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "VideoText";
		dir = new File(file_path);
		if (!dir.exists())
			dir.mkdirs();

		// The file name carries the current time in milliseconds, so runs started at different
		// moments get different files.
		outputVideoFile = dir.getAbsolutePath() + "/" + "VideoText"
				+ System.currentTimeMillis() + ".mp3";

		try {
			// passing 0 as width and 0 as height while recording audio only
			recorder = new FFmpegFrameRecorder(outputVideoFile,
					imageGrabber.getAudioChannels());
			recorder.setVideoCodec(13);
			recorder.setFormat("mp4");
			recorder.start();
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void createNotification() {
		// Setting processingFrame to the total first makes the first progress reading 0.
		processingFrame = numberofRecordedFrames;
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Video Editor")
				.setContentText("Converting Video...");

		final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotifyMgr.notify(1, mBuilder.build());
		// updates the progress notification while the conversion runs
		new Thread(new Runnable() {

			@Override
			public void run() {

				int j = 0, protogress_val = 100;
				String s = ".";
				while (MyResources.isVideoConversionProgress) {

					s = "";
					j++;
					// The dot count cycles through 1, 2, 3 and 0 as j grows; for example j = 5
					// gives one dot.
					for (int k = j % 4; k > 0; k--) {
						s += ".";
					}

					// Example: 300 frames in total with 75 left gives 25, so progress shows 75. With
					// no total known the bar stays at 0.
					int temp_val = 100;
					try {
						temp_val = (processingFrame * 100)
								/ (numberofRecordedFrames);
					} catch (ArithmeticException e) {
					}
					protogress_val = 100 - temp_val;
					// Set your new progress here
					mBuilder.setProgress(100, protogress_val, false);
					mBuilder.setContentText("Converting Audio" + s);
					mNotifyMgr.notify(1, mBuilder.build());
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				// Once the flag clears, the notification becomes a tap target that opens
				// PickVideoActivity with its parent stack, and it is dismissed when tapped.
				mBuilder.setContentText("Audio Created");
				mBuilder.setProgress(0, 0, false);
				mBuilder.setAutoCancel(true);
				Intent videoListIntent = new Intent(Mp3Generator.this,
						PickVideoActivity.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(Mp3Generator.this);
				stackBuilder.addParentStack(PickVideoActivity.class);
				stackBuilder.addNextIntent(videoListIntent);
				PendingIntent resultPendingIntent = stackBuilder
						.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				mNotifyMgr.notify(1, mBuilder.build());

			}
		}).start();

	}

	private void scanMediaCard() {

		try {

			// The callback clears the same flags as releaseResource, after the file is indexed.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { outputVideoFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							MyResources.isVideoConversionProgress = false;
							MyResources.isCancelProgress = false;
							MyResources.isMp3Creator = false;
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * The recorder stops before the grabber. Exceptions are ignored so the flags below are always
	 * reset; a failed stop still lets the recorder and the grabber be released.
	 */
	private void releaseResource() {
		try {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (FrameRecorder.Exception e) {
				}
				recorder.release();
				recorder = null;
			}
			if (imageGrabber != null) {
				imageGrabber.stop();
				imageGrabber.release();
				imageGrabber = null;
			}
		} catch (FrameRecorder.Exception e) {
		} catch (Exception e) {
		}
		MyResources.isVideoConversionProgress = false;
		MyResources.isCancelProgress = false;
		MyResources.isMp3Creator = false;

	}

	@Override
	public void onDestroy() {

		// Shown whenever the service is destroyed, including runs where the input had no audio and
		// no file was written.
		Toast.makeText(this, "Mp3 generated",
				Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

}
