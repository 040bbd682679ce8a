/*
 * Extracts the audio of a video between two times into a new file under VideoText on external
 * storage, running as a foreground IntentService. onStartCommand posts the foreground
 * notification, and the queued intent then reaches onHandleIntent. That method opens an
 * FFmpegFrameGrabber, seeks to the start and records audio-only frames through an
 * FFmpegFrameRecorder until cancel, end of stream, the end time or an error. A thread started by
 * createNotification polls the static totalMillis and remainingMillis to draw progress, and it
 * stops once releaseResource clears MyResources.isVideoConversionProgress. After release the file
 * goes to the media scanner, and onDestroy picks a toast from failed and noAudio.
 */
package com.dorsalia.trimvideotext.videotomp3;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;

import java.io.File;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class AudioGeneratorMp3 extends IntentService {

    private FFmpegFrameGrabber imageGrabber;
    private FFmpegFrameRecorder recorder;

    NotificationManager mNotificationManager;
    private String inputVideoFile, outputAudioFile;

    File dir;
    /**
     * Shared by the foreground notification and the progress notification. From Android O it must
     * name the channel created in onStartCommand.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "2";
    long startTime, endTime;
    /**
     * Static so the progress thread can read the job's span and the time left, both in
     * milliseconds. Both are reset to 0 after each job.
     */
    public static long totalMillis = 0, remainingMillis = 0;
    /**
     * Highest bar value shown so far; reset here and again in createNotification.
     */
    static int prevprog = 0;
    /**
     * Set on the worker thread and read by the progress thread and onDestroy to choose the final
     * message.
     */
    boolean noAudio = false, failed = false;

    public AudioGeneratorMp3() {
        super("AudioGenerator");
        prevprog = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new Notification(R.drawable.ic_launcher,
                "AudioCreater", System.currentTimeMillis());
        // Tapping the foreground notification opens PickVideoActivity with notificationFlag 1.
        Intent notificationIntent = new Intent(this, PickVideoActivity.class);
        notificationIntent.putExtra("notificationFlag", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new
                    NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(channel);
        }

        Notification n= new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Video Editor Notification")
                .setContentText("Audio is in Process.").build();

        // Id 4531 differs from id 1, which the progress notification uses, so the two show as
        // separate notifications.
        startForeground(4531, n);
        // The superclass queues the intent, and onHandleIntent later runs it on the service's
        // worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        inputVideoFile = intent.getStringExtra("videoUri");

        // Scaling by 1000 gives the grabber's microsecond timestamps: minVal 2000 and maxVal 5000
        // give startTime 2,000,000 and endTime 5,000,000. A missing maxVal leaves endTime at 0, so
        // the loop stops after its first frame.
        startTime = intent.getLongExtra("minVal", 0) * 1000;
        endTime = intent.getLongExtra("maxVal", 0) * 1000;

        imageGrabber = new FFmpegFrameGrabber(inputVideoFile);
        try {
            imageGrabber.start();
            // Seek only for a positive start. If start fails, the error is printed, the job is
            // marked failed and no audio channels are found.
            if (startTime != 0 && startTime > 0)
                imageGrabber.setTimestamp(startTime);

        } catch (Exception e1) {
            e1.printStackTrace();
            failed = true;
        }

        // Converts back to milliseconds: with the numbers above, (5,000,000 - 2,000,000) / 1000 =
        // 3000.
        totalMillis = (endTime - startTime) / 1000;

        if (imageGrabber.getAudioChannels() > 0) {
            // The recorder is set up before the loop needs it, and the notification thread starts
            // before remainingMillis begins to change.
            prepareRecorder();
            createNotification();
            // Stops on cancel, end of stream, reaching endTime, or any exception, which marks the
            // job failed; the output is still finalized afterwards.
            loop:while (true) {

                if (MyResources.isCancelProgress) {

                    break loop;
                } else {
                    try {
                        // A null frame means the stream has ended.
                        Frame captured_frame = imageGrabber.grabFrame();
                        if (captured_frame == null) {
                            break loop;
                        }
                        // Only audio frames are recorded
                        if (captured_frame.image == null) {
                            recorder.record(captured_frame);
                        }
                        long temp = imageGrabber.getTimestamp();
                        // With endTime 5,000,000 and a frame at 4,000,000, 1000 ms remain. The
                        // value goes negative once the timestamp passes endTime.
                        remainingMillis = (endTime - temp) / 1000;

                        // The frame that reaches or passes endTime has already been recorded when
                        // the loop ends.
                        if (temp >= endTime) {
                            break loop;
                        }

                    } catch (FrameGrabber.Exception e) {
                        e.printStackTrace();
                        failed = true;
                        break loop;
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                        failed = true;
                        break loop;
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                        break loop;
                    }
                }
            }

        } else {
            noAudio = true;
        }

        // Releasing first stops the recorder, so the scanner is given a finished file.
        releaseResource();
        scanMediaCard();

        // Cleared so the next job's progress starts from zero.
        remainingMillis = 0;
        totalMillis = 0;
    }


    private void prepareRecorder() {

        // Output goes to a VideoText folder on external storage, which is created if absent.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/VideoText";

        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is VideoText followed by the current milliseconds, so each job writes its own
        // file.
        outputAudioFile = dir.getAbsolutePath() + "/VideoText"
                + System.currentTimeMillis() + ".mp3";

        // Stores the output path in MyResources.
        MyResources.strname = outputAudioFile;

        try {
            // The recorder is given the grabber's channel count, so the output has the same number
            // of channels as the source.
            recorder = new FFmpegFrameRecorder(outputAudioFile,
                    imageGrabber.getAudioChannels());
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_RAWVIDEO);
            recorder.setFormat("mp4");

            // A failure here marks the job failed but does not stop onHandleIntent from entering
            // the recording loop.
            recorder.start();
        } catch (FrameRecorder.Exception e) {

            e.printStackTrace();
            failed = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            failed = true;
        }


    }

    public void createNotification() {
        // Starting remaining at the full span makes the first computed progress 0.
        remainingMillis = totalMillis;
        prevprog = 0;
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Video Editor").setContentText("Converting Audio...");

        final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(1, mBuilder.build());

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Polls every 200 ms while MyResources.isVideoConversionProgress stays true. If
                // the flag is already false, the thread goes straight to the final message.
                int count = 0, progress = 0;
                total:
                while (true) {
                    if (MyResources.isVideoConversionProgress) {
                        count++;
                        String dott = "",
                                info = "";
                        // count % 4 cycles the suffix through zero to three dots.
                        int mid = count % 4;
                        while (mid > 0) {
                            dott = dott + ".";
                            mid--;
                        }
                        try {
                            // Example: total 3000 and remaining 1000 give 33, so the bar shows 67.
                            // When totalMillis is 0 the division throws, and progress keeps its
                            // last value.
                            progress = (int) ((remainingMillis * 100) / totalMillis);
                        } catch (Exception e1) {
                        }

                        int reProgress = 100 - progress;

                        // Static and reset at each job's start, so the bar only moves forward
                        // within a job.
                        if (reProgress > prevprog) {
                            mBuilder.setProgress(
                                    100,
                                    reProgress, false);
                            prevprog = reProgress;
                        }

                        // Once 1 ms or less is left, including negative values past endTime, the
                        // text changes to Please Wait.
                        if (remainingMillis > 1) {
                            info = "Converting Audio";
                            mBuilder.setContentText(info + dott);

                        } else {
                            info = "Please Wait";
                            mBuilder.setContentText(info + dott);
                        }

                        mNotifyMgr.notify(1, mBuilder.build());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {

                        }

                    } else {

                        break total;
                    }
                }

                // The final update reuses id 1 to replace the progress notification, and
                // setProgress(0, 0, false) removes the bar.
                mBuilder.setContentText(failed ? "Error!!!" : "Audio Created").setProgress(0, 0,
                        false);
                mBuilder.setAutoCancel(true);
                Intent notificationIntent = new Intent(
                        AudioGeneratorMp3.this, PickVideoActivity.class);

                notificationIntent.putExtra("notificationFlag", 1);

                TaskStackBuilder stackBuilder = TaskStackBuilder
                        .create(AudioGeneratorMp3.this);

                // Adds the back stack

                stackBuilder.addParentStack(PickVideoActivity.class);

                // Adds the Intent to the top of the stack

                stackBuilder.addNextIntent(notificationIntent);

                // Gets a PendingIntent containing the entire back stack

                PendingIntent resultPendingIntent = stackBuilder
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(resultPendingIntent);

                // Issues the notification
                mNotifyMgr.notify(1, mBuilder.build());

            }
        }).start();

    }

    private void scanMediaCard() {

        try {
            // Any exception from the scan request is ignored. The completion callback clears the
            // same MyResources flags again after the scan.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{outputAudioFile}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            MyResources.isVideoConversionProgress = false;
                            MyResources.isCancelProgress = false;
                            MyResources.isMp3Creator = false;
                        }
                    });
        } catch (Exception ex) {

        }

    }


    private void releaseResource() {
        try {
            // Stopping before release lets the recorder finish the file. A recorder failure marks
            // the job failed; the grabber is still released and the flags below still reset.
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception ex) {
            failed = true;
        }
        try {
            // Errors from stopping or releasing the grabber are ignored and do not mark the job
            // failed.
            if (imageGrabber != null) {
                imageGrabber.stop();
                imageGrabber.release();
                imageGrabber = null;
            }
        } catch (Exception ex) {

        }

        // Clearing isVideoConversionProgress ends the notification thread's polling loop.
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.isMp3Creator = false;
    }

    @Override
    public void onDestroy() {
        // Runs after the queued intent is handled. failed and noAudio then pick the message.
        if (failed) {

            // failed is checked first, so a failed start, which also sets noAudio, shows Error!!!.
            Toast.makeText(this, "Error!!!", Toast.LENGTH_LONG).show();

        } else if (noAudio == true) {

            Toast.makeText(this, "It appears the selected video does not have any audio.", Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(this, "MP3 Created!", Toast.LENGTH_SHORT).show();

        }
        super.onDestroy();
    }

}
