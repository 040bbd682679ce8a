/*
 * Re-encodes a video into a new MP4 under external storage, keeping only the time ranges in
 * TryAddText.cutList and drawing a user bitmap over frames that fall inside each cut's text range.
 * onHandleIntent opens the input grabbers and a recorder sized from the first frame. It then
 * grabs, rotates and overlays each frame and passes it through the single-slot Utility to a
 * Consumer thread that records it. Audio is copied afterwards, either from the video per cut or
 * from a separate audio file. A notification thread shows progress from processingFrame until the
 * media-scan callback clears MyResources.isVideoConversionProgress. The recorder, processingFrame
 * and iscomplete are shared between threads.
 */
package com.dorsalia.trimvideotext.temp;

import static org.bytedeco.javacpp.opencv_core.cvFlip;
import static org.bytedeco.javacpp.opencv_core.cvTranspose;
import static org.bytedeco.javacpp.opencv_imgproc.CV_BGR2RGBA;
import static org.bytedeco.javacpp.opencv_imgproc.cvCvtColor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.TextWriteActivity;
import com.dorsalia.trimvideotext.TryAddText;

import java.io.File;

import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class TextCreaterService extends IntentService {

	/**
	 * Cut index set by initializeVariables; iplToBitmap uses it to pick the overlay bitmap from
	 * TextWriteActivity.userBitmap.
	 */
	int index;
	/**
	 * When 1, each frame is rotated back to its source orientation before recording and the
	 * recorder keeps the source width and height; otherwise the rotated frame is recorded and the
	 * recorder's dimensions are swapped.
	 */
	int orientation;
	int musicPosition;
	int imageWidth;
	int imageHeight;
	/**
	 * First the summed cut length in microseconds, then converted in place to an estimated frame
	 * count.
	 */
	int totalFrames;
	/**
	 * Countdown of frames left to grab. The Consumer loop and the progress thread read it, so it
	 * must be set above zero before the Consumer starts.
	 */
	int processingFrame;

	long audioTime;
	/**
	 * Microsecond bounds of the current cut and of its text range, parsed from millisecond
	 * strings.
	 */
	long startCut, endCut, startText, endText;

	/**
	 * Written by the Consumer thread and busy-waited on by the service thread, so it is volatile
	 * to keep the write visible.
	 */
	volatile boolean iscomplete;
	private boolean isOriginalAudio;

	String tag = "textService";
	String inputAudioFile;
	String inputVideoFile;
	String outputVideoFile;

	FFmpegFrameRecorder recorder;
	FFmpegFrameGrabber soundGrabber;
	FFmpegFrameGrabber imageGrabber;

	File dir;

	Canvas comboImage;
	/**
	 * Single shared drawing target for comboImage, sized to the rotated frame; every overlay
	 * overwrites it.
	 */
	Bitmap cs = null;
	WakeLock wakeLock;

	Settings settings;

	public TextCreaterService() {
		super("TextCreaterService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Notification note = new Notification(R.drawable.ic_launcher,
				"Video Editor", System.currentTimeMillis());

		Intent i = new Intent(this, ListActivity.class);

		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

		note.setLatestEventInfo(this, "Video Editor Notification", "Video is in Process.",
				pi);

		// Runs the service in the foreground under notification id 4631 while the queued intent is
		// processed.
		startForeground(4631, note);

		// IntentService queues the intent here and delivers it to onHandleIntent on its worker
		// thread.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		settings = Settings.getSettings(TextCreaterService.this);

		PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the device awake during encoding; releaseResource releases it.
		wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"TrimVideoText");
		if (!wakeLock.isHeld())
			wakeLock.acquire();
		orientation = intent.getIntExtra("orientation", 0);
		inputAudioFile = intent.getStringExtra("audioUri");
		inputVideoFile = intent.getStringExtra("videoUri");
		isOriginalAudio = intent.getBooleanExtra("isOriginal", true);
		musicPosition = intent.getIntExtra("musicPosition", 0);

		if (inputAudioFile != null) {
			prepareSoundGrabber();
		}
		
		prepareImageGrabber();
		
		prepareRecorder();

		// Without an opened input and a started recorder there is nothing to encode; the scan of
		// the missing output still clears the progress flag.
		if (recorder == null) {
			releaseResource();
			scanMediaCard();
			return;
		}

		for (int j = 0; j < TryAddText.cutList.size(); j++) {
			initializeVariables(j);

			totalFrames += (endCut - startCut);
		}

		totalFrames /= 1000000;
		totalFrames *= imageGrabber.getFrameRate();
		boolean hasImage = false;
		if (TextWriteActivity.userBitmap.size() > 0)
			hasImage = true;
		// Must come before consumer.start, because it sets processingFrame to totalFrames and the
		// Consumer loops only while that is above zero.
		createNotification();
		Utility utility = new Utility();

		Consumer consumer = new Consumer(utility);
		consumer.start();

		// A grab error releases everything and nulls cutList, which ends this loop.
		for (int j = 0; TryAddText.cutList != null && j < TryAddText.cutList.size(); j++) {
			initializeVariables(j);

			// Frame numbers for text start (p), text end (q), cut start (y) and cut end (z). They
			// stay 0 if a seek fails. Seeking to startCut last leaves the grabber at the cut's
			// first frame for the loop below.
			long p = 0L, q = 0L, y = 0L, z = 0L;

			try {
				imageGrabber.setTimestamp(startText);
				p = imageGrabber.getFrameNumber();

				imageGrabber.setTimestamp(endText);
				q = imageGrabber.getFrameNumber();

				imageGrabber.setTimestamp(endCut);
				z = imageGrabber.getFrameNumber();

				imageGrabber.setTimestamp(startCut);
				y = imageGrabber.getFrameNumber();
			} catch (FrameGrabber.Exception e) {
			}

			// The bounds are inclusive, so z - y + 1 grabs are made. k advances even when a grab
			// returns no image.
			for (long k = y; k <= z; ++k) {

				try {

					IplImage frame = imageGrabber.grab();

					if (frame != null) {

						// Transposing and then flipping around the vertical axis rotates the frame
						// 90° clockwise. A 1280x720 frame becomes 720x1280, the size of cs.
						IplImage transposeImage = IplImage.create(
								frame.height(), frame.width(), frame.depth(),
								frame.nChannels());
						cvTranspose(frame, transposeImage);
						cvFlip(transposeImage, transposeImage, 1);

						// The overlay is applied only to frames from p through q of a cut whose
						// bitmap exists. iplToBitmap releases its input and returns a new
						// 4-channel image.
						if (k >= p && k <= q && hasImage
								&& TextWriteActivity.userBitmap.get(index) != null) {

							transposeImage = iplToBitmap(transposeImage);
						}

						// Transposing and then flipping around the horizontal axis rotates 90°
						// counterclockwise, undoing the earlier rotation. The intermediate image
						// is released; the Consumer releases the one it receives after recording
						// it.
						if (orientation == 1) {
							IplImage nonTransposeImage = IplImage.create(
									transposeImage.height(),
									transposeImage.width(),
									transposeImage.depth(),
									transposeImage.nChannels());

							cvTranspose(transposeImage, nonTransposeImage);
							cvFlip(nonTransposeImage, nonTransposeImage, 0);
							utility.put(new FrameCouple(nonTransposeImage));
							transposeImage.release();
						} else {
							utility.put(new FrameCouple(transposeImage));
						}
						// The count stops at 1, so the Consumer keeps looping until the end marker
						// arrives. The notification also switches to "Filling Audio" once it
						// reaches 1.
						if (processingFrame > 1)
							processingFrame--;
					}

				} catch (FrameGrabber.Exception e) {
					releaseResource();
					break;
				}
			}

			// Worked example: z - y = 150 frames at 30 fps is 5,000,000 µs. This is added to the
			// timestamp at startCut, and the cut's own audio is copied up to that point. Frames
			// that carry an image are skipped.
			if (isOriginalAudio) {
				audioTime = (long) ((float) (z - y)
						/ imageGrabber.getFrameRate() * 1000000);
				try {
					imageGrabber.setTimestamp(startCut);
				} catch (FrameGrabber.Exception e) {
				}
				audioTime += imageGrabber.getTimestamp();

				while (imageGrabber.getTimestamp() < audioTime) {
					try {
						Frame soundFrame = imageGrabber.grabFrame();
						if (soundFrame.image == null) {
							// The Consumer may still be recording this cut's last frames.
							synchronized (recorder) {
								recorder.record(soundFrame);
							}
						}
					} catch (Exception e) {
						// This also ends the copy at end of stream, where a null frame throws when
						// its image is read.
						break;
					}
				}
			}
		}
		// A frame with no image ends the Consumer once it has taken the last real frame, which
		// put waits for.
		utility.put(new FrameCouple(null));
		processingFrame = 0;
		// With original audio the Consumer is joined and the flag is set here. Otherwise the
		// spin-wait below relies on the Consumer setting iscomplete itself.
		if (isOriginalAudio) {
			if (consumer.isAlive()) {
				try {
					consumer.join();
				} catch (Exception e) {
				}
			}
			iscomplete = true;
		}

		// wait until the consumer thread has written all queued frames
		while (!iscomplete) {
		}

		iscomplete = false;

		// Copies audio from the separate file, starting at musicPosition milliseconds. Worked
		// example: 210 frames at 30 fps is 7,000,000 µs; starting at 2000 ms, copying stops near
		// 9,000,000 µs or at the track's end.
		if (soundGrabber != null && !isOriginalAudio) {

			try {
				soundGrabber.setTimestamp(musicPosition * 1000);
			} catch (FrameGrabber.Exception e) {
			}
			audioTime = (long) ((float) totalFrames
					/ imageGrabber.getFrameRate() * 1000000);
			audioTime += soundGrabber.getTimestamp();
			long duration = soundGrabber.getLengthInTime();

			while (soundGrabber.getTimestamp() <= audioTime
					&& duration > soundGrabber.getTimestamp()) {
				try {

					Frame f = soundGrabber.grabFrame();
					// No frame once the track has ended.
					if (f == null)
						break;
					// Only sample frames are recorded. The Consumer has already finished, so no
					// lock is taken.
					if (f.image == null)
						recorder.record(f);
				} catch (FrameRecorder.Exception | FrameGrabber.Exception e) {
					releaseResource();
					break;
				}
			}
		}
		processingFrame = 0;
		releaseResource();

		// The scan callback clears the progress flag, which ends the notification thread.
		scanMediaCard();

	}

	/**
	 * Entries in both lists are "start end" in milliseconds separated by a space. "1500 4000"
	 * becomes 1,500,000 and 4,000,000 µs. On a parse error the fields keep their previous values.
	 */
	private void initializeVariables(int index) {
		String[] temp;

		try {
			temp = TryAddText.cutList.get(index).split(" ");
			this.index = index;
			startCut = Integer.parseInt(temp[0]) * 1000;
			endCut = Integer.parseInt(temp[1]) * 1000;

			// textList is read at the same index, so it must hold an entry for every cut.
			temp = EditCuts.textList.get(index).split(" ");
			startText = Integer.parseInt(temp[0]) * 1000;
			endText = Integer.parseInt(temp[1]) * 1000;

		} catch (NumberFormatException e) {
		}

	}

	/**
	 * Reads and discards the first decoded frame to learn the frame size. It must run after both
	 * grabbers are prepared, because it reads audio channels from soundGrabber when an audio file
	 * is given. If the input cannot be read or the recorder cannot start, recorder is left null.
	 */
	private void prepareRecorder() {

		// Output goes to a VideoText folder on external storage, named with the current time in
		// milliseconds.
		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/VideoText";

		dir = new File(file_path);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		outputVideoFile = dir.getAbsolutePath() + "/VideoText"
				+ System.currentTimeMillis() + ".mp4";

		IplImage frame;
		try {
			frame = imageGrabber.grab();
			while (frame == null)
				frame = imageGrabber.grab();

			
			imageWidth = frame.width();
			imageHeight = frame.height();
			// Width and height are swapped to match the rotated frame: 1280x720 gives a 720x1280
			// bitmap.
			cs = Bitmap.createBitmap(imageHeight, imageWidth,
					Bitmap.Config.ARGB_8888);

			comboImage = new Canvas(cs);
			if (orientation == 1) {
				// Audio channels come from the audio file when one is given, else from the video's
				// own track.
				if (inputAudioFile == null)
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageWidth, imageHeight,
							imageGrabber.getAudioChannels());
				else
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageWidth, imageHeight,
							soundGrabber.getAudioChannels());
			} else {
				if (inputAudioFile == null)
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageHeight, imageWidth,
							imageGrabber.getAudioChannels());
				else
					recorder = new FFmpegFrameRecorder(outputVideoFile,
							imageHeight, imageWidth,
							soundGrabber.getAudioChannels());
			}
			
			recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			recorder.setFormat("mp4");
			// Using the input frame rate keeps the frame-count arithmetic in onHandleIntent
			// consistent with output time.
			recorder.setFrameRate(imageGrabber.getFrameRate());

			recorder.start();
		} catch (FrameRecorder.Exception | FrameGrabber.Exception e) {
			recorder = null;
		}
	}

	private void prepareSoundGrabber() {
		try {
			soundGrabber = new FFmpegFrameGrabber(inputAudioFile);
			soundGrabber.start();
		} catch (FrameGrabber.Exception e) {
		}
	}

	private void prepareImageGrabber() {
		try {
			imageGrabber = new FFmpegFrameGrabber(inputVideoFile);
			imageGrabber.start();
		} catch (FrameGrabber.Exception e) {
		}
	}

	/**
	 * Can run twice, after a grab or record error and again at the end. Setting cutList to null is
	 * what stops the cut loop in onHandleIntent.
	 */
	private void releaseResource() {
		try {
			if (wakeLock.isHeld())
				wakeLock.release();

			if (TryAddText.cutList != null && !TryAddText.cutList.isEmpty()) {
				TryAddText.cutList.clear();
				TryAddText.cutList = null;
			}
			if (TextWriteActivity.userBitmap != null
					&& !TextWriteActivity.userBitmap.isEmpty()) {
				// Recycles every overlay bitmap, so the shared list is unusable until it is
				// refilled.
				for (Bitmap b : TextWriteActivity.userBitmap) {
					if (b != null) {
						b.recycle();
					}
				}
				TextWriteActivity.userBitmap.clear();
			}
			if (EditCuts.textList != null && !EditCuts.textList.isEmpty()) {
				EditCuts.textList.clear();
				EditCuts.textList = null;
			}
			if (cs != null)
				cs.recycle();

			if (inputAudioFile != null) {
				soundGrabber.stop();
				soundGrabber.release();
			}

			imageGrabber.stop();
			imageGrabber.release();
			System.gc();
			try {
				// Stopping the recorder finishes writing the MP4 output before its native
				// resources are freed.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
				}
			} catch (FrameRecorder.Exception e) {
			}
		} catch (FrameGrabber.Exception e) {
		}
	}

	/**
	 * Converts the BGR frame to RGBA and draws it into a Bitmap, then draws the overlay over it.
	 * The combined pixels are copied back into a new 4-channel image of the same size. The input
	 * image is released, and the caller owns the result.
	 */
	private IplImage iplToBitmap(IplImage transposeImage) {

		IplImage image = IplImage.create(transposeImage.width(),
				transposeImage.height(), transposeImage.depth(), 4);
		cvCvtColor(transposeImage, image, CV_BGR2RGBA);
		Bitmap grabBitmap = Bitmap.createBitmap(image.width(), image.height(),
				Bitmap.Config.ARGB_8888);
		grabBitmap.copyPixelsFromBuffer(image.getByteBuffer());
		Bitmap temp = combineImages(grabBitmap,
				TextWriteActivity.userBitmap.get(index));
		// temp is the shared cs, so its pixels must be copied out before the next frame is drawn.
		temp.copyPixelsToBuffer(image.getByteBuffer());

		grabBitmap.recycle();
		transposeImage.release();
		return image;
	}

	/**
	 * Draws c and then s at the origin with no scaling, so s covers c wherever s is opaque. It
	 * returns the shared cs rather than a new bitmap.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {

		comboImage.drawBitmap(c, new Matrix(), null);
		comboImage.drawBitmap(s, new Matrix(), null);
		return cs;
	}

	// single-slot handoff of frames between the grabbing loop and the Consumer thread
	public class Utility {

		FrameCouple frameCouple;
		private boolean available = false;

		public synchronized FrameCouple get() {
			while (available == false) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			available = false;
			notifyAll();
			return frameCouple;
		}

		public synchronized void put(FrameCouple fraCouple) {
			while (available == true) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			frameCouple = fraCouple;
			available = true;
			notifyAll();
		}
	}

	private class FrameCouple {
		/**
		 * A null image marks the end of grabbing.
		 */
		IplImage ipImage;

		public FrameCouple(IplImage ipImage) {
			this.ipImage = ipImage;
		}

	}

	/**
	 * Records queued frames while processingFrame is above zero, or until it takes the frame with
	 * no image that ends the grabbing, then sets iscomplete to release the waiting service thread.
	 */
	public class Consumer extends Thread {
		private Utility utility;

		public FrameCouple frameList;

		public Consumer(Utility ut) {
			this.utility = ut;
		}

		@Override
		public void run() {

			while (processingFrame > 0) {
				try {
					frameList = utility.get();

					if (frameList.ipImage != null) {
						// Locked because the service thread may record this cut's audio while the
						// last frames are still being written.
						synchronized (recorder) {
							recorder.record(frameList.ipImage);
						}
						frameList.ipImage.release();
					} else {
						break;
					}
				} catch (FrameRecorder.Exception e) {

				} catch (Exception e) {
				}
			}
			iscomplete = true;
		}
	}

	public void createNotification() {

		// Copies the frame estimate into the countdown that the Consumer and the progress thread
		// read.
		processingFrame = totalFrames;

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Video Editor")
				.setContentText("Converting Video...");

		final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotifyMgr.notify(1, mBuilder.build());

		new Thread(new Runnable() {

			@Override
			public void run() {

				int reverseDot = 0;

				while (MyResources.isVideoConversionProgress) {

					String notifyDots = "";
					// The dots cycle through 1, 2, 3 and 0 as reverseDot grows, so the 5th pass
					// shows one dot.
					++reverseDot;
					for (int k = reverseDot % 4; k > 0; k--) {
						notifyDots += ".";
					}

					// Worked example: 60 frames left of 210 gives 6000 / 210 = 28, shown as 72%
					// progress.
					int inc = (processingFrame * 100 / totalFrames);

					mBuilder.setProgress(100, 100 - inc, false);

					if (processingFrame > 1)
						mBuilder.setContentText("Converting Video" + notifyDots);
					else
						mBuilder.setContentText("Filling Audio" + notifyDots);

					mNotifyMgr.notify(1, mBuilder.build());

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}

				}
				// Reached once the scan callback clears the flag. Tapping the notification opens
				// ListActivity with PickVideoActivity's parent stack behind it.
				mBuilder.setContentText("Video Created").setProgress(0, 0,
						false);
				mBuilder.setAutoCancel(true);

				Intent videoListIntent = new Intent(TextCreaterService.this,
						ListActivity.class);

				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(TextCreaterService.this);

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

			// Adds the new file to the media store, so it is visible to other apps.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { outputVideoFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							MyResources.isVideoConversionProgress = false;
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// recorder is null when the input or the recorder failed.
		Toast.makeText(getApplicationContext(), recorder != null ? "Video Created" : "Error!!!", Toast.LENGTH_LONG).show();
		super.onDestroy();
	}
}
