/*
 * Joins the video clips listed in JoinSelectionNew.joinList into one MP4 file in a VideoText
 * folder on external storage, as a foreground IntentService. Each clip gets an ImageGrabber that
 * decodes its frames on a thread of its own, turns them upright and into RGBA, and passes them
 * through a five-slot blocking queue to the service thread, which records them with timestamps
 * shifted by the lengths of the clips before it. Clips are handled one after another: a clip's
 * thread is started only when its turn comes and joined before the next, because the grabber moves
 * the shared prevTimeStamp offset as it ends. After each clip's frames its own sound is copied,
 * or, once all clips are done, the chosen music is recorded instead. A separate notification
 * thread reads the static progressPercent and runs until MyResources.isVideoConversionProgress
 * turns false.
 */
package com.dorsalia.trimvideotext;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.dorsalia.trimvideotext.videooutput.ActivityOutputVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class MergeVideoNew extends IntentService {
    /**
     * Used both to create the channel on API 26 and above and for every notification builder here,
     * so the two must stay equal.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "1";
    /**
     * Whole percent of output time recorded so far. It is written by the service thread and read
     * by the notification thread. It is static, so the constructor resets it for each new service
     * instance.
     */
    static int progressPercent;
    /**
     * Output timestamp of the last recorded frame, in the microseconds JavaCV uses.
     */
    public static long processingFrame;
    /**
     * Sum of all clip lengths in microseconds. totalVideoTime copies it and serves as the progress
     * denominator.
     */
    static long totalTime;
    static long totalVideoTime;
    int dimension;
    /**
     * These three arrays run in parallel, one slot per clip index.
     */
    Thread[] grabberThread;
    ImageGrabber[] imageGrabber;
    String inputAudioFile;
    IPLBuffer[] iplBuffer;
    private boolean isOriginalAudio;
    private boolean isOriginalResolution;
    NotificationManager mNotificationManager;
    /**
     * After setup this holds only the length of the last clip read.
     */
    long max;
    long min;
    /**
     * Multiplied by 1000 and compared against grabber timestamps in microseconds, so it is read as
     * milliseconds.
     */
    int musicPosition;
    String outputVideoFile;
    private FFmpegFrameRecorder recorder;
    /**
     * Set only after recorder.start succeeds. It gates the main loop, the final notification text
     * and the closing toast.
     */
    private boolean isRecorderStarted;
    Settings settings;
    FFmpegFrameGrabber soundGrabber;
    /**
     * Holds the same list object as JoinSelectionNew.joinList, so clearing it in onDestroy empties
     * that static list as well.
     */
    ArrayList<String> joinVideoList = JoinSelectionNew.joinList;
    /**
     * Output offset, in microseconds, of the clip being grabbed. Only grabber threads change it,
     * each as it ends, and the join in onHandleIntent keeps those updates one at a time.
     */
    long prevTimeStamp = 0;

    /**
     * Bounded queue between one grabber thread and the service thread. put blocks while five
     * images wait, so decoding can run at most five frames ahead of recording, and get blocks
     * until one arrives.
     */
    private class IPLBuffer {
        private static final int BUFFER_SIZE = 5;
        private ArrayBlockingQueue<IplImageWithInfo> queue;

        private IPLBuffer() {
            this.queue = new ArrayBlockingQueue<IplImageWithInfo>(BUFFER_SIZE);
        }

        public void put(IplImageWithInfo iplImageWithInfo) throws InterruptedException {
            this.queue.put(iplImageWithInfo);
        }

        public IplImageWithInfo get() throws InterruptedException {
            return this.queue.take();
        }

        /**
         * Frees the native images of entries no one will record. Entries without an image are just
         * dropped.
         */
        public void releaseQueue() {
            while (!this.queue.isEmpty()) {
                try {
                    IplImageWithInfo iplImageWithInfo = this.queue.take();
                    if (iplImageWithInfo.iplImage != null) {
                        iplImageWithInfo.iplImage.release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * timestamp is the position in the merged output (clip offset plus position). clipTime is
     * the position inside the clip and drives the consumer's loop end.
     */
    private class IplImageWithInfo {
        IplImage iplImage;
        long clipTime;
        long timestamp;

        public IplImageWithInfo(IplImage iplImage, long timestamp, long clipTime) {
            this.iplImage = iplImage;
            this.timestamp = timestamp;
            this.clipTime = clipTime;
        }
    }

    /**
     * The name is the worker thread name IntentService needs. The static progress fields would
     * otherwise keep values from an earlier run in the same process.
     */
    public MergeVideoNew() {
        super("MergeVideoNew");
        processingFrame = 0;
        totalVideoTime = 0;
        totalTime = 0;
        progressPercent = 0;
    }

    /**
     * Runs before onHandleIntent. It makes the service foreground with notification 4631, which
     * opens ActivityOutputVideo when tapped, then lets IntentService queue the intent for its
     * worker thread.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Notification(R.drawable.ic_launcher, "Video Editor", System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityOutputVideo.class), 0);
        this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            this.mNotificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(4631,
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Video Editor Notification").setContentText("Video is in Process.").build());
        return super.onStartCommand(intent, flags, startId);
    }

    protected void onHandleIntent(Intent intent) {
        // audioUri is the music file path. Without it there is no music grabber, and only the
        // clips' own sound can be used.
        this.inputAudioFile = intent.getStringExtra("audioUri");
        this.isOriginalAudio = intent.getBooleanExtra("isOriginal", true);
        this.musicPosition = intent.getIntExtra("musicPosition", 0);
        this.isOriginalResolution = intent.getBooleanExtra("isDefaultResolution", true);
        // Side length of the square output used when isDefaultResolution is false.
        this.dimension = intent.getIntExtra("dimension", 240);
        OpenCVFrameConverter.ToIplImage toIplImage = new OpenCVFrameConverter.ToIplImage();
        if (this.inputAudioFile != null) {
            // Opened before the recorder so prepareRecorder can fall back to the music's channel
            // count.
            prepareSoundGrabber();
        }
        this.settings = Settings.getSettings(this);
        // For each clip this builds the buffer, the grabber (which already opens the file) and an
        // unstarted thread.
        if (this.joinVideoList != null) {
            this.imageGrabber = new ImageGrabber[this.joinVideoList.size()];
            this.iplBuffer = new IPLBuffer[this.joinVideoList.size()];
            this.grabberThread = new Thread[this.joinVideoList.size()];
            for (short i = 0; i < this.joinVideoList.size(); i++) {
                this.iplBuffer[i] = new IPLBuffer();
                this.imageGrabber[i] = new ImageGrabber(this.joinVideoList.get(i), this.iplBuffer[i], i);
                this.grabberThread[i] = new Thread(this.imageGrabber[i]);
                // Example: clips of 10 s and 5 s give totalTime 15,000,000.
                this.max = this.imageGrabber[i].getLengthInTime();
                totalTime = totalTime + this.max;
                totalVideoTime = totalTime;
            }
        }
        // Must follow the grabber setup, since the recorder takes its size, channels and frame
        // rate from imageGrabber[0].
        prepareRecorder();
        createNotification();
        long counter = 0;
        long threadMaxTime = 0;
        short videoIndex = 0;
        while (true) {
            // position inside the current video, starts again for every video
            counter = 0;
            // Ends after the last clip, on cancel, or when the recorder never started. Because
            // counter is reset just before this check, it is 0 when the music phase below runs.
            if (videoIndex >= this.joinVideoList.size() || MyResources.isCancelProgress || !this.isRecorderStarted) {
                break;
            }
            try {
                threadMaxTime = this.imageGrabber[videoIndex].getLengthInTime();
                // Only this clip's grabber decodes now. The others are open but idle.
                this.grabberThread[videoIndex].start();
                int timeOut = 0;
                // Records until the clip position from the queue reaches the clip length.
                while (threadMaxTime > counter) {
                    if (MyResources.isCancelProgress) {
                        this.iplBuffer[videoIndex].releaseQueue();
                        break;
                    }
                    try {
                        IplImageWithInfo iplImageWithInfo = this.iplBuffer[videoIndex].get();
                        if (iplImageWithInfo.iplImage == null) {
                            // the grabber delivered no image; give up on this video after several in a row
                            timeOut++;
                            // Five empty entries in a row end this clip. The grabber quits after
                            // six, so the sixth is left for releaseQueue.
                            if (timeOut > 4) {
                                break;
                            }
                            counter = iplImageWithInfo.clipTime;
                        } else {
                            timeOut = 0;
                            counter = iplImageWithInfo.clipTime;
                            // Output time, not clip time, so this clip's frames follow the
                            // previous clips in the file.
                            this.recorder.setTimestamp(iplImageWithInfo.timestamp);
                            this.recorder.record(toIplImage.convert(iplImageWithInfo.iplImage));
                            // The converted frame wraps this native image, so it is released only
                            // after record returns.
                            iplImageWithInfo.iplImage.release();
                            processingFrame = iplImageWithInfo.timestamp;
                        }
                        // Example: processingFrame 7,500,000 of 15,000,000 gives 50.0, then
                        // progressPercent 50. Where the default locale writes a decimal comma,
                        // parseDouble fails and the value is just truncated.
                        double percent = (processingFrame * 100.0d) / totalVideoTime;
                        try {
                            percent = Double.parseDouble(String.format("%.1f", percent));
                        } catch (Exception e) {
                            percent = (int) percent;
                        }
                        progressPercent = (int) percent;
                        // Also asks for collection at multiples of 10 or 26 percent, on top of the
                        // call after every entry.
                        if (progressPercent % 10 == 0 || progressPercent % 26 == 0) {
                            System.gc();
                        }
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.gc();
                }
                try {
                    // Drains whatever the grabber left queued, such as the last empty entry or
                    // frames after a cancel.
                    this.iplBuffer[videoIndex].releaseQueue();
                } catch (Exception e) {
                }
                // The grabber adds its clip's length to prevTimeStamp as it ends, so the next
                // clip's grabber starts only after that.
                this.grabberThread[videoIndex].join();
                // The clip's own sound is copied by opening the same file again, once its frames
                // are recorded.
                if (this.isOriginalAudio && !MyResources.isCancelProgress) {
                    FFmpegFrameGrabber audioGrabber = new FFmpegFrameGrabber(this.joinVideoList.get(videoIndex));
                    try {
                        audioGrabber.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    threadMaxTime = audioGrabber.getLengthInTime();
                    // Reads until the audio timestamp reaches the clip length. A grab error ends
                    // the copy for this clip, and so does a null frame, through the general catch.
                    while (audioGrabber.getTimestamp() < threadMaxTime && !MyResources.isCancelProgress) {
                        try {
                            Frame frame = audioGrabber.grabFrame();
                            // Only frames without an image are sound. Video frames are skipped
                            // because they were already recorded from the queue.
                            if (frame.image == null) {
                                this.recorder.record(frame);
                            }
                        } catch (FrameGrabber.Exception e) {
                            e.printStackTrace();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    try {
                        audioGrabber.stop();
                        audioGrabber.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A failure in one clip is printed, and the loop goes on with the next index.
                e.printStackTrace();
            }
            videoIndex++;
        }
        // The music phase runs only with a music grabber, with original sound off, and when not
        // cancelled.
        if (!(this.soundGrabber == null || this.isOriginalAudio || MyResources.isCancelProgress)) {
            int zeroCount = 0;
            try {
                // Example: musicPosition 2500 grabs and throws away music until its timestamp
                // passes 2,500,000. More than ten null frames in a row stop the skip early.
                if (this.musicPosition > 0) {
                    // skip the music up to the chosen start position
                    while (((long) this.musicPosition) * 1000 > counter) {
                        Frame frame = this.soundGrabber.grabFrame();
                        counter = this.soundGrabber.getTimestamp();
                        if (frame != null) {
                            zeroCount = 0;
                        } else {
                            zeroCount++;
                            if (zeroCount > 10) {
                                break;
                            }
                        }
                    }
                }
                threadMaxTime = this.soundGrabber.getLengthInTime();
                // Video length recorded so far plus the skipped start. Example: 15 s of video and
                // a 2.5 s skip read music up to 17.5 s, or to the track's end if that is sooner.
                long totMaxTime = this.recorder.getTimestamp() + this.soundGrabber.getTimestamp();
                while (this.soundGrabber.getTimestamp() <= totMaxTime && threadMaxTime > this.soundGrabber.getTimestamp()) {
                    try {
                        if (MyResources.isCancelProgress) {
                            break;
                        }
                        Frame frame = this.soundGrabber.grabFrame();
                        // The track may end before its reported length; nothing more comes then.
                        if (frame == null) {
                            break;
                        }
                        if (frame.image == null) {
                            this.recorder.record(frame);
                        }
                    } catch (FrameRecorder.Exception | FrameGrabber.Exception e) {
                        releaseSoundGrabber();
                        break;
                    }
                }
            } catch (Exception e) {
            }
            releaseSoundGrabber();
        }
        // Hands the output path to the media scanner. Its callback resets the same MyResources
        // flags as releaseRecorder.
        scanMediaCard();
        // Stopping the recorder finishes the MP4. Clearing isVideoConversionProgress there ends
        // the notification loop.
        releaseRecorder();
        try {
            // The notification thread checks its flag every 200 ms, so this pause gives it time to
            // post the final message before the service is destroyed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop comes before release. An exception from either is only printed.
     */
    private void releaseSoundGrabber() {
        try {
            this.soundGrabber.stop();
            this.soundGrabber.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure here is ignored, and the music stays unused for lack of a started grabber.
     */
    private void prepareSoundGrabber() {
        try {
            this.soundGrabber = new FFmpegFrameGrabber(this.inputAudioFile);
            this.soundGrabber.start();
        } catch (Exception e) {
        }
    }

    private void prepareRecorder() {
        try {
            // Creates the folder if needed. The millisecond time in the file name gives each run
            // its own file.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoText");
            if (!file.exists()) {
                file.mkdirs();
            }
            this.outputVideoFile = file.getAbsolutePath() + "/VideoText" + System.currentTimeMillis() + ".mp4";
            // Makes the output path available through MyResources.
            MyResources.strname = this.outputVideoFile;
            if (this.isOriginalResolution) {
                short rotation = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(this.joinVideoList.get(0));
                        // The rotation in degrees is only available from API 17. Below that, or on
                        // a parse failure, rotation stays 0.
                        rotation = Short.parseShort(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    } catch (Exception e) {
                    }
                }
                // Clips turned by 90 or 270 are transposed by ImageGrabber, so width and height swap.
                // Example: a 1920x1080 clip with rotation 90 gives a 1080x1920 output.
                if (rotation % 180 == 0) {
                    this.recorder = new FFmpegFrameRecorder(this.outputVideoFile, this.imageGrabber[0].getImageWidth(), this.imageGrabber[0].getImageHeight(), this.imageGrabber[0].getAudioChannels());
                } else {
                    this.recorder = new FFmpegFrameRecorder(this.outputVideoFile, this.imageGrabber[0].getImageHeight(), this.imageGrabber[0].getImageWidth(), this.imageGrabber[0].getAudioChannels());
                }
            } else {
                // Square output. Frames are passed at their decoded size, so scaling to this size
                // is left to the recorder.
                this.recorder = new FFmpegFrameRecorder(this.outputVideoFile, this.dimension, this.dimension, this.imageGrabber[0].getAudioChannels());
            }
            // A first clip without sound takes the channels of the next clip with sound, or of the
            // chosen music, so that sound is not dropped.
            for (int i = 1; this.recorder.getAudioChannels() == 0 && i < this.imageGrabber.length; i++) {
                this.recorder.setAudioChannels(this.imageGrabber[i].getAudioChannels());
            }
            if (this.recorder.getAudioChannels() == 0 && this.soundGrabber != null && !this.isOriginalAudio) {
                this.recorder.setAudioChannels(this.soundGrabber.getAudioChannels());
            }
            FFmpegLogCallback.set();
            this.recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            this.recorder.setFormat("mp4");
            // 2,000,000 bits per second for the MPEG-4 video stream.
            this.recorder.setVideoBitrate(2000000);
            int iFrameRate;
            // Rates outside 15 to 30 become 30, and rates in range are truncated. Example: 60 or
            // 12 gives 30, and 24.5 gives 24.
            if (this.imageGrabber[0].getFrameRate() > 30.0d || this.imageGrabber[0].getFrameRate() < 15.0d) {
                this.recorder.setFrameRate(30.0d);
            } else {
                iFrameRate = (int) this.imageGrabber[0].getFrameRate();
                this.recorder.setFrameRate(iFrameRate);
            }
            // If any step above throws, isRecorderStarted stays false, the main loop records
            // nothing, and the messages show the error text.
            this.recorder.start();
            this.isRecorderStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts notification 1, then runs a thread that refreshes it every 200 ms with progress and 0
     * to 3 cycling dots while the conversion flag is set. Afterwards it posts a final result that
     * opens ActivityOutputVideo above PickVideoActivity.
     */
    public void createNotification() {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Video Editor").setContentText("Converting Video...");
        this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.mNotificationManager.notify(1, mBuilder.build());
        new Thread(new Runnable() {
            int counter = 0;

            public void run() {
                while (MyResources.isVideoConversionProgress) {
                    String strDots = "";
                    this.counter++;
                    // Example: on pass 6, 6 % 4 gives 2, so the text ends in "..".
                    int i = this.counter % 4;
                    while (i > 0) {
                        strDots = strDots + ".";
                        i--;
                    }
                    mBuilder.setProgress(100, MergeVideoNew.progressPercent, false);
                    // progressPercent reaches 99 or more only once the video part is nearly done, so
                    // the text then switches to the audio phase.
                    if (MergeVideoNew.progressPercent < 99) {
                        mBuilder.setContentText("Converting Video" + strDots);
                    } else {
                        mBuilder.setContentText("Filling Audio" + strDots);
                    }
                    mNotificationManager.notify(1, mBuilder.build());
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
                // An empty progress range of 0 removes the bar from the final notification.
                mBuilder.setContentText(isRecorderStarted ? "Video Created" : "Error!!!").setProgress(0, 0, false);
                mBuilder.setAutoCancel(true);
                Intent resultIntent = new Intent(MergeVideoNew.this, ActivityOutputVideo.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(MergeVideoNew.this);
                stackBuilder.addParentStack(PickVideoActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
                mNotificationManager.notify(1, mBuilder.build());
            }
        }).start();
    }

    /**
     * Stops and releases the recorder once, then clears the progress, cancel and merge flags. If
     * stop throws, the flags are left for the scan callback to clear.
     */
    private void releaseRecorder() {
        try {
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            }
            MyResources.isVideoConversionProgress = false;
            MyResources.isCancelProgress = false;
            MyResources.isMergeVideo = false;
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
    }

    private void scanMediaCard() {
        try {
            MediaScannerConnection.scanFile(this, new String[]{this.outputVideoFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    MyResources.isVideoConversionProgress = false;
                    MyResources.isCancelProgress = false;
                    MyResources.isMergeVideo = false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Empties the shared clip list so the next merge starts from a fresh selection, then reports
     * the result by whether the recorder had started.
     */
    public void onDestroy() {
        this.joinVideoList.clear();
        this.joinVideoList = null;
        Toast.makeText(getApplicationContext(), this.isRecorderStarted ? "Video Created" : "Error!!!", Toast.LENGTH_LONG).show();
        super.onDestroy();
    }

    /**
     * One grabber per clip, also used as that clip's producer thread. The file is opened in the
     * constructor, and run decodes, turns and converts frames into its buffer, then closes the
     * file.
     */
    private class ImageGrabber extends FFmpegFrameGrabber implements Runnable {
        int frameLength = 0;
        int index = 0;
        IPLBuffer iplBuffer;
        short orientation;

        public ImageGrabber(String videoFileName, IPLBuffer iplBuffer, int index) {
            super(videoFileName);
            this.index = index;
            try {
                // Opening here makes length, size, channels and frame rate readable during setup,
                // before run starts.
                super.start();
                this.iplBuffer = iplBuffer;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoFileName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Rotation in degrees from the file metadata. On older API levels or a parse
                    // failure it stays 0, and frames are taken as they are.
                    this.orientation = Short.parseShort(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                }
            } catch (FrameGrabber.Exception | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // Reported clip length in microseconds. The loops end once the frame timestamp reaches
            // it.
            long lengthInTime = getLengthInTime();
            OpenCVFrameConverter.ToIplImage toIplImage = new OpenCVFrameConverter.ToIplImage();
            long currentTime = 0;
            long lastTime = 0;
            int nullCount = 0;
            // Unrotated clips need only the color conversion.
            if (this.orientation == 0) {
                while (currentTime < lengthInTime && !MyResources.isCancelProgress) {
                    IplImage grabbedImage;
                    try {
                        Frame frame = grab();
                        if (frame == null) {
                            // an entry without image tells the consumer that nothing was grabbed
                            nullCount++;
                            // clipTime repeats the last position, so the consumer's counter does
                            // not move back.
                            this.iplBuffer.put(new IplImageWithInfo(null, 0, lastTime));
                            if (nullCount >= 6) {
                                break;
                            }
                            continue;
                        }
                        // Sound frames are skipped, since the service copies sound itself.
                        if (frame.audioChannels >= 1) {
                            continue;
                        }
                        grabbedImage = toIplImage.convert(frame);
                        // Updated only for video frames, so the loop condition follows the video
                        // timestamp.
                        currentTime = getTimestamp();
                    } catch (FrameGrabber.Exception e) {
                        e.printStackTrace();
                        continue;
                    } catch (InterruptedException e) {
                        // An interrupted put drops the frame and decoding goes on.
                        continue;
                    }
                    lastTime = currentTime;
                    try {
                        if (grabbedImage == null) {
                            nullCount++;
                            this.iplBuffer.put(new IplImageWithInfo(null, 0, currentTime));
                            if (nullCount >= 6) {
                                break;
                            }
                            continue;
                        }
                        nullCount = 0;
                        // Every queued image is a new native copy that the consumer releases.
                        IplImage rgbaImage = IplImage.create(grabbedImage.width(), grabbedImage.height(), grabbedImage.depth(), 4);
                        // BGR to RGBA gives the 4-channel image the recorder receives.
                        opencv_imgproc.cvCvtColor(grabbedImage, rgbaImage, opencv_imgproc.CV_BGR2RGBA);
                        // Example: with prevTimeStamp 10,000,000 and a frame at 2,000,000, the
                        // output timestamp is 12,000,000 and the clip time is 2,000,000.
                        this.iplBuffer.put(new IplImageWithInfo(rgbaImage, MergeVideoNew.this.prevTimeStamp + currentTime, currentTime));
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                // Same flow as above, plus the turn. Here lastTime holds the newest frame time and
                // currentTime follows it at the end of each pass.
                while (currentTime < lengthInTime && !MyResources.isCancelProgress) {
                    IplImage grabbedImage;
                    try {
                        Frame frame = grab();
                        if (frame == null) {
                            nullCount++;
                            this.iplBuffer.put(new IplImageWithInfo(null, 0, lastTime));
                            if (nullCount >= 6) {
                                break;
                            }
                            continue;
                        }
                        if (frame.audioChannels >= 1) {
                            continue;
                        }
                        grabbedImage = toIplImage.convert(frame);
                        lastTime = getTimestamp();
                    } catch (FrameGrabber.Exception e) {
                        e.printStackTrace();
                        continue;
                    } catch (InterruptedException e) {
                        continue;
                    }
                    try {
                        if (grabbedImage == null) {
                            nullCount++;
                            this.iplBuffer.put(new IplImageWithInfo(null, 0, lastTime));
                            if (nullCount >= 6) {
                                break;
                            }
                        } else {
                            nullCount = 0;
                            // rotate the frame upright: 180 flips around both axes; otherwise transpose,
                            // then flip depending on the rotation
                            IplImage rotatedImage;
                            if (this.orientation == 180) {
                                // A 180 turn keeps the size and flips around both axes in a single
                                // call.
                                rotatedImage = IplImage.create(grabbedImage.width(), grabbedImage.height(), grabbedImage.depth(), grabbedImage.nChannels());
                                opencv_core.cvFlip(grabbedImage, rotatedImage, -1);
                            } else {
                                // For 90 and 270 the transposed image has width and height
                                // swapped. Example: 1920x1080 becomes 1080x1920, matching the
                                // swapped recorder size.
                                rotatedImage = IplImage.create(grabbedImage.height(), grabbedImage.width(), grabbedImage.depth(), grabbedImage.nChannels());
                                opencv_core.cvTranspose(grabbedImage, rotatedImage);
                                if (this.orientation != 270) {
                                    opencv_core.cvFlip(rotatedImage, rotatedImage, 1);
                                } else {
                                    opencv_core.cvFlip(rotatedImage, rotatedImage, 0);
                                }
                            }
                            IplImage rgbaImage = IplImage.create(rotatedImage.width(), rotatedImage.height(), rotatedImage.depth(), 4);
                            opencv_imgproc.cvCvtColor(rotatedImage, rgbaImage, opencv_imgproc.CV_BGR2RGBA);
                            // The turned copy is needed only for the color conversion, so it is
                            // freed here. The queued RGBA image stays alive.
                            rotatedImage.release();
                            this.iplBuffer.put(new IplImageWithInfo(rgbaImage, MergeVideoNew.this.prevTimeStamp + lastTime, lastTime));
                        }
                    } catch (InterruptedException e) {
                    }
                    // Lets the loop condition see the newest frame time. Passes without a new
                    // frame leave it where it was.
                    currentTime = lastTime;
                }
            }
            try {
                // Adds this clip's length to the running offset, so the next clip's output
                // timestamps continue after it.
                MergeVideoNew.this.prevTimeStamp = MergeVideoNew.this.prevTimeStamp + lengthInTime;
                stop();
                release();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
    }
}
