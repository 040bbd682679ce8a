/*
 * Renders an edited video in the background by decoding each cut listed in TryAddText.cutList on
 * its own ImageGrabber thread. That thread rotates each frame by the stored orientation, draws the
 * cut's text bitmap over frames inside the text window, and passes the frames through a three-slot
 * IPLBuffer to onHandleIntent, which writes them with one FFmpegFrameRecorder. Cuts run one after
 * another. initializeVariables(i) fills shared fields (cut and text times, index) that both the
 * consumer loop and that cut's producer thread read, so it must run before the thread starts.
 * Audio comes either from the source video after each cut or, at the end, from a separate music
 * file sized to the total frame count. A side thread turns the static frame counters into
 * notification progress, and releaseResource stops the recorder and clears the shared static lists
 * and flags.
 */
package com.dorsalia.trimvideotext;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

/**
 * IntentService runs onHandleIntent on one worker thread, so the fields below hold one job's state
 * as it passes between prepareRecorder, the per-cut loop, the producer threads and
 * releaseResource.
 */
public class TextVideoGenerator extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID = "3";
    /**
     * Created and started in prepareRecorder, fed with both video and audio frames by
     * onHandleIntent, and stopped in releaseResource.
     */
    FFmpegFrameRecorder recorder;
    /**
     * Draws into combinedBitmap. Both are sized to the transposed frame (source height by source
     * width) and reused for every overlaid frame.
     */
    Canvas comboImage;
    Bitmap combinedBitmap;
    File dir;
    /**
     * Size of the first decoded video frame of the source, before any rotation.
     */
    int imageWidth,imageHeight;

    /**
     * Cut being processed; drawOverlay uses it to pick the matching bitmap from
     * TextWriteActivity.userBitmap.
     */
    int index;
    /**
     * Rotation in degrees: first the intent extra, then replaced by the file's rotation metadata
     * in prepareRecorder when that can be read.
     */
    int orientation;
    /**
     * Cut bounds in microseconds, set by initializeVariables.
     */
    long startCut,endCut;
    /**
     * Window, in microseconds, during which the text bitmap is drawn on frames.
     */
    long startText,endText;
    /**
     * Absolute timestamp, in microseconds, at which the current audio copy stops.
     */
    long audioTime;

    String outputVideoFile,inputVideoFile,inputAudioFile;

    FFmpegFrameGrabber soundGrabber;
    IPLBuffer []iplBuffer;
    ImageGrabber []imageGrabber;
    Thread []grabberThread;


    Settings settings;
    boolean iscomplete=false;
    NotificationManager mNotificationManager;
    private boolean isOriginalAudio;
    /**
     * Static counters shared with the progress thread: totalFrames is the expected output frame
     * count, and processingFrame counts down as frames are written.
     */
    public static int totalFrames;
    public static int processingFrame;
    /**
     * Offset into the music file, in milliseconds, skipped before audio is copied.
     */
    int musicPosition;


    public TextVideoGenerator() {
        super("TextVideoGenerator");
        combinedBitmap = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Notification notification = new Notification(R.drawable.ic_launcher, "Video Editor", System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, ActivityOutputVideo.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel, so the channel is created before
        // startForeground posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);

            mNotificationManager.createNotificationChannel(mChannel);
        }


        // Puts the service in the foreground with a fixed notification id before any work is
        // queued.
        startForeground(4631, new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Video Editor Notification")
                .setContentText("Video is in Process.").build());

        // The superclass queues the intent, and onHandleIntent then runs on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        orientation = intent.getIntExtra("orientation", 0);

        inputAudioFile = intent.getStringExtra("audioUri");

        inputVideoFile=intent.getStringExtra("videoUri");
        // When true, audio comes from the source video cut by cut; otherwise it comes from the
        // music file after all video is written.
        isOriginalAudio=intent.getBooleanExtra("isOriginal",true);
        musicPosition= intent.getIntExtra("musicPosition",0);
        OpenCVFrameConverter.ToIplImage converter=new OpenCVFrameConverter.ToIplImage();

        MyResources.strVidPath = inputVideoFile;



        // Opened before prepareRecorder because the recorder takes its audio channel count from
        // this grabber when a music path is given.
        if(inputAudioFile!=null){
            prepareSoundGrabber();
        }

        // One buffer, grabber and thread per cut, all at the same index.
        imageGrabber=new ImageGrabber[TryAddText.cutList.size()];
        iplBuffer = new IPLBuffer[TryAddText.cutList.size()];
        grabberThread=new Thread[TryAddText.cutList.size()];

        for (int i = 0; i < TryAddText.cutList.size(); i++) {
            // Loads cut i only so its length can be added; the per-cut loop below loads it again.
            initializeVariables(i);
            // Sums cut lengths in microseconds, for example 0–5,000,000 plus 10,000,000–13,000,000
            // gives 8,000,000.
            totalFrames=(int) (totalFrames+ (endCut-startCut));
            iplBuffer[i]=new IPLBuffer();
            imageGrabber[i]=new ImageGrabber(inputVideoFile,iplBuffer[i]);
            grabberThread[i]=new Thread(imageGrabber[i]);
        }
        // Integer division to whole seconds: 8,000,000 becomes 8, and 8,500,000 also becomes 8.
        totalFrames=totalFrames/1000000;

        if(MyResources.originalframeValue== MyResources.calculatedframeValue){
            // Seconds times frame rate, for example 8 s at 30 fps gives 240 frames.
            totalFrames=(int) (imageGrabber[0].getFrameRate()*totalFrames);
        }
        else{
            totalFrames=(int) (MyResources.calculatedframeValue*totalFrames);

        }


        // The recorder must exist before frames are recorded, and createNotification must follow
        // the totalFrames calculation because it copies totalFrames into processingFrame.
        prepareRecorder();
        createNotification();
        Frame frame = null;

        int startFrame=0;
        int endFrame = 0;


        for (int i = 0; i<TryAddText.cutList.size() && !MyResources.isCancelProgress; i++) {
            try {


                // Reloads the shared cut and text fields for cut i, because the counting loop
                // above left them set to the last cut.
                initializeVariables(i);


                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    // Converts the cut end to a frame index, for example 5,000,000 µs at 30 fps
                    // gives 150.
                    endFrame =(int) ((endCut*imageGrabber[i].getFrameRate())/1000000);
                }
                else{
                    endFrame =(int) ((endCut* MyResources.calculatedframeValue)/1000000);
                }

                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    // With startCut 2,000,000 µs at 30 fps this gives 60, so the loop below takes
                    // 91 entries (60 to 150 inclusive).
                    startFrame=(int) ((startCut*imageGrabber[i].getFrameRate())/1000000);
                }
                else{
                    startFrame=(int) ((startCut* MyResources.calculatedframeValue)/1000000);
                }

                // Started only after initializeVariables(i), because the thread reads startCut,
                // endCut, startText, endText and index when it begins.
                grabberThread[i].start();

                try {
                    // Gives the producer a head start; get() would block until a frame arrives in
                    // any case.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }



                // Takes endFrame - startFrame + 1 entries, the same count the producer puts for
                // the same bounds.
                for (int j = startFrame; j <= endFrame ; j++) {
                    if(MyResources.isCancelProgress){
                        // Draining frees queue slots so a producer blocked in put() can continue,
                        // see the cancel flag and stop.
                        iplBuffer[i].releaseQueue();
                        break;
                    }
                    try {
                        IplImageWithInfo iplImageWithInfo=  iplBuffer[i].get();
                        // A null image marks a frame that could not be decoded or converted; it
                        // still counts toward progress but is not recorded.
                        if(iplImageWithInfo.iplImage != null) {
                            recorder.record(converter.convert(iplImageWithInfo.iplImage));
                            // Frees the native image once it has been written.
                            iplImageWithInfo.iplImage.release();
                        }
                        processingFrame--;

                    }
                    catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Frees any frames left queued after the consumer loop ends.
                    iplBuffer[i].releaseQueue();
                }catch (Exception e){
                }

                if(isOriginalAudio){
                    if(!MyResources.isCancelProgress){
                        FFmpegFrameGrabber   grabber;
                        // A separate grabber reads this cut's audio, independent of the video
                        // producer.
                        grabber=new  FFmpegFrameGrabber(inputVideoFile);
                        try{
                            grabber.start();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                            // Length of the written video for the cut, for example (150 - 60) / 30
                            // fps gives 3,000,000 µs.
                            audioTime=(long)(((float)(endFrame-startFrame)/grabber.getFrameRate())*1000000);

                        }
                        else{
                            audioTime=(long)(((float)(endFrame-startFrame)/MyResources.calculatedframeValue)*1000000);

                        }
                        try{
                            // Seeks to the cut start so the audio lines up with the video frames.
                            if(startCut>0)
                                grabber.setTimestamp(startCut);
                        }catch (Exception e){

                        }

                        // Makes the stop point absolute, for example a seek landing at 2,000,000
                        // gives an end of 5,000,000.
                        audioTime = audioTime +grabber.getTimestamp();

                        while(!MyResources.isCancelProgress){
                            if(grabber.getTimestamp()>=audioTime)
                                break;
                            else{
                                try {
                                    frame = grabber.grabFrame();

                                    // Only audio frames (no image) are recorded. A null frame at
                                    // end of stream throws on this access, and the catch then ends
                                    // the loop.
                                    if(frame.image==null){
                                        recorder.record(frame);
                                    }
                                } catch (Exception e) {
                                    break;
                                }
                            }

                        }
                        try {
                            grabber.stop();
                            grabber.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (InterruptedException e) {
            } catch (Exception e) {

            }
        }
        // Music mode: audio from the separate file is added after all cuts are written.
        if(soundGrabber!=null){
            if(!isOriginalAudio && !MyResources.isCancelProgress){
                try{

                    // Length of the whole output in microseconds, for example 240 frames at 30 fps
                    // gives 8,000,000.
                    audioTime=(long)(((float)totalFrames/recorder.getFrameRate())*1000000);
                    if(musicPosition>0){
                        int count = 0;
                        long grabTimeStamp = 0L;
                        // Converts the offset from milliseconds to microseconds, for example 15000
                        // becomes 15,000,000, and grabs frames until the timestamp reaches it.
                        while(musicPosition * 1000L > grabTimeStamp){
                            frame=soundGrabber.grabFrame();
                            grabTimeStamp=soundGrabber.getTimestamp();
                            if(frame == null)
                            {
                                count++;
                                // Gives up the skip after 11 null grabs in a row so a short or
                                // broken file cannot loop forever; any real frame resets the
                                // count.
                                if(count > 10)
                                {
                                    break;
                                }
                            }
                            else
                            {
                                count=0;
                            }
                        }

                    }
                    // Turns the output length into an absolute stop timestamp within the music.
                    audioTime = audioTime +soundGrabber.getTimestamp();
                    long soundDuration = soundGrabber.getLengthInTime();

                    while (soundGrabber.getTimestamp() <= audioTime )
                    {
                        // Also stops at the end of the music, so a track shorter than the video
                        // leaves the rest silent.
                        if((soundDuration>soundGrabber.getTimestamp()) && !MyResources.isCancelProgress){
                            try {
                                frame = soundGrabber.grabFrame();
                                if(frame==null)
                                    break;
                                if (frame.image==null)
                                {
                                    recorder.record(frame);
                                }

                            }  catch (FrameRecorder.Exception e) {
                                e.printStackTrace();
                                // On a read or write error the recorder is closed here. The final
                                // releaseResource call runs again afterward and finds the recorder
                                // already null.
                                releaseResource();
                                break;
                            } catch (FrameGrabber.Exception e) {
                                e.printStackTrace();
                                releaseResource();

                                break;
                            }
                        }
                        else{
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        // Stopping the recorder here finishes the file before the media scanner indexes it.
        releaseResource();
        scanMediaCard();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }


    /**
     * Asks the media scanner to index the output file; when the scan completes, the shared
     * progress flags are cleared again.
     */
    private void scanMediaCard(){
        try{
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputVideoFile}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            MyResources.isVideoConversionProgress=false;
                            MyResources.isCancelProgress=false;
                            MyResources.isVideoEditor=false;

                        }
                    });
        }   catch (Exception e){

        }

    }


    /**
     * Parses entry i of cutList and textList, each stored as "start end" in milliseconds separated
     * by a space, into microsecond fields. For example "1500 4000" gives 1,500,000 and 4,000,000.
     * A NumberFormatException leaves the fields with their earlier values.
     */
    private void initializeVariables(int i){
        try {
            String []cutString= TryAddText.cutList.get(i).split(" ");
            this.index=i;
            startCut= Integer.parseInt(cutString[0]) * 1000L;
            endCut= Integer.parseInt(cutString[1]) * 1000L;
            String []textTimestring= EditCutsNew.textList.get(i).split(" ");
            startText=Integer.parseInt(textTimestring[0])*1000L;
            endText=Integer.parseInt(textTimestring[1])*1000L;

        }catch (NumberFormatException ex){
        }
    }



    /**
     * Creates the output file and recorder, sizing and rotating the output from the source's first
     * video frame and its rotation metadata. Any failure is swallowed and leaves recorder unset.
     */
    private void prepareRecorder() {
        String directoryAddress = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ "VideoText";
        dir = new File(directoryAddress);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds in the name keeps each run's file distinct.
        outputVideoFile = (dir.getAbsolutePath() + "/VideoText" + System.currentTimeMillis()  + ".mp4");
        MyResources.strname=outputVideoFile;
        // The rotation metadata key is read only on API 17 and later; below that the intent's
        // orientation is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(inputVideoFile);
                String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // Replaces the intent value; a missing or non-numeric value throws and keeps the
                // intent value.
                orientation = Short.parseShort(degrees);
                retriever.release();
            }
            catch (Exception e){
            }
        }
        FFmpegFrameGrabber grabber = null;
        try {
            OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
            grabber = new FFmpegFrameGrabber(inputVideoFile);
            grabber.start();
            IplImage img = null;
            // Grabs until a frame converts to an image, skipping leading audio frames, so the
            // output size comes from real video. A stream that ends first fails like an unreadable
            // file.
            do {
                Frame grabbed = grabber.grab();
                if (grabbed == null)
                    throw new FrameGrabber.Exception("No video frame in " + inputVideoFile);
                img = converter.convert(grabbed);
            }
            while (img == null);

            imageWidth = img.width();
            imageHeight = img.height();
            // Width and height are swapped so the canvas matches the transposed frames that
            // ImageGrabber overlays.
            combinedBitmap = Bitmap.createBitmap(imageHeight, imageWidth, Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(combinedBitmap);

            // At 0 or 180 degrees the output keeps the source size; at 90 or 270 width and height
            // are swapped, matching the frames ImageGrabber produces.
            if (orientation == 0 || orientation == 180) {
                if(inputAudioFile==null)
                    recorder = new FFmpegFrameRecorder(outputVideoFile, imageWidth, imageHeight
                            , grabber.getAudioChannels());
                else
                    recorder = new FFmpegFrameRecorder(outputVideoFile, imageWidth, imageHeight
                            , soundGrabber.getAudioChannels());
            } else {
                if(inputAudioFile==null)
                    recorder = new FFmpegFrameRecorder(outputVideoFile, imageHeight, imageWidth
                            , grabber.getAudioChannels());
                else
                    recorder = new FFmpegFrameRecorder(outputVideoFile, imageHeight, imageWidth
                            , soundGrabber.getAudioChannels());

            }

            // Routes FFmpeg's native log messages through JavaCV's logging.
            FFmpegLogCallback.set();

            // MPEG-4 video in an MP4 container at 2,000,000 bits per second.
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFormat("mp4");
            recorder.setVideoBitrate(2000 * 1000);

            if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                // The cast drops the fraction, so 29.97 fps becomes 29.
                recorder.setFrameRate((int) grabber.getFrameRate());
            }
            else{
                recorder.setFrameRate((int)  MyResources.calculatedframeValue);
            }

            // Must be started before any record call in onHandleIntent.
            recorder.start();

        } catch (FrameRecorder.Exception e) {
        } catch (Exception e) {
        } finally {
            // This grabber only probes size and frame rate; each ImageGrabber opens the file on
            // its own.
            try {
                if (grabber != null) {
                    grabber.stop();
                    grabber.release();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }


    /**
     * Opens the music file. Errors are swallowed, so later code checks soundGrabber for null.
     */
    private void prepareSoundGrabber()
    {

        try {
            soundGrabber=new FFmpegFrameGrabber(inputAudioFile);
            soundGrabber.start();
        } catch (Exception e) {
        }

    }


    /**
     * Stops the recorder, closes the music grabber, recycles the text bitmaps and the overlay
     * bitmap, empties the shared static lists and resets the progress flags. The progress thread
     * stops once isVideoConversionProgress is false.
     */
    private void releaseResource(){
        try{
            if(TryAddText.cutList!=null){
                if(!TryAddText.cutList.isEmpty()){
                    TryAddText.cutList.clear();
                    TryAddText.cutList=null;
                }
            }
            if(TextWriteActivity.userBitmap!=null){
                if(!TextWriteActivity.userBitmap.isEmpty()){
                    for (Bitmap bitmap : TextWriteActivity.userBitmap) {
                        if(bitmap!=null){
                            bitmap.recycle();
                        }
                    }
                    TextWriteActivity.userBitmap.clear();
                }
            }
            if(EditCutsNew.textList!=null){
                if(!EditCutsNew.textList.isEmpty()){
                    EditCutsNew.textList.clear();
                    EditCutsNew.textList=null;
                }
            }
            // Done before the recorder stop in the same try, so an exception on this line skips
            // everything below it.
            combinedBitmap.recycle();

            if(inputAudioFile!=null){
                if(soundGrabber!=null){
                    soundGrabber.stop();
                    soundGrabber.release();
                    soundGrabber=null;
                }
            }
            System.gc();
            try {
                if (recorder!=null) {
                    // Stopping writes the container trailer; the file is only complete after this.
                    recorder.stop();
                    recorder.release();
                    recorder=null;
                }
            } catch (FrameRecorder.Exception e) {
            }

            MyResources.isCancelProgress=false;
            MyResources.isVideoConversionProgress=false;
            MyResources.isVideoEditor=false;


        }catch(Exception e){
        }
    }

    /**
     * Converts a BGR frame to RGBA, whose byte layout copyPixelsFromBuffer expects for ARGB_8888,
     * and draws the current cut's text bitmap over it. It then copies the result back and returns
     * a new 4-channel image; the input is released.
     */
    private IplImage drawOverlay(IplImage input){

        IplImage iplImage = IplImage.create(input.width(), input.height(), input.depth(), 4);
        opencv_imgproc.cvCvtColor(input, iplImage, opencv_imgproc.CV_BGR2RGBA);
        Bitmap b= Bitmap.createBitmap(iplImage.width(), iplImage.height(), Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(iplImage.getByteBuffer());
        // Copies combinedBitmap into the new image, so combinedBitmap must have the same pixel
        // size as the frame.
        combineImages(b,TextWriteActivity.userBitmap.get(index)).copyPixelsToBuffer(iplImage.getByteBuffer());
        b.recycle();
        input.release();
        return  iplImage;

    }

    /**
     * Draws c, then s on top of it, both at the origin on the shared canvas, and returns the
     * shared bitmap, so each call overwrites the previous result.
     */
    public Bitmap combineImages(Bitmap c,Bitmap s) {

        comboImage.drawBitmap(c, new Matrix(), null);
        comboImage.drawBitmap(s, new Matrix(), null);

        return combinedBitmap;
    }

    public void createNotification() {


        // Progress counts down from the full total as the consumer takes frames.
        processingFrame=totalFrames;

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Video Editor")
                .setContentText("Converting Video...");
        final NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(1, mBuilder.build());

        // Updates the progress notification every 200 ms while isVideoConversionProgress is true,
        // then posts a final "Video Created" notification that opens ActivityOutputVideo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count=0;
                while (MyResources.isVideoConversionProgress) {
                    String str="";
                    count++;
                    // Cycles from zero to three trailing dots as count increases.
                    for (int i = count % 4; i > 0; i--) {
                        str = str + ".";
                    }
                    // Share of frames still left, for example 60 of 240 gives 25, so the bar shows
                    // 75; a zero total shows 0 instead of dividing by zero.
                    int counterProgress=totalFrames > 0 ? processingFrame * 100 / totalFrames : 0;
                    mBuilder.setProgress(100, 100-counterProgress, false);
                    // When one frame or none is left, the text switches to the audio phase.
                    if(processingFrame>1){

                        mBuilder.setContentText("Converting Video"+str);
                    }else{

                        mBuilder.setContentText("Filling Audio"+str);
                    }
                    mNotifyMgr.notify(1, mBuilder.build());
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
                mBuilder.setContentText("Video Created")
                        .setProgress(0,0,false);
                mBuilder.setAutoCancel(true);

                Intent resultIntent = new Intent(TextVideoGenerator.this, ActivityOutputVideo.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(TextVideoGenerator.this);
                // Adds the parent stack of PickVideoActivity so that Back from the output screen
                // returns through it.
                stackBuilder.addParentStack(PickVideoActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                mNotifyMgr.notify(1, mBuilder.build());

            }
        }).start();
    }

    @Override
    public void onDestroy() {


        // Runs when the service stops after its queued intent has been handled.
        Toast.makeText(getApplicationContext(),"Video Created",Toast.LENGTH_LONG).show();

        super.onDestroy();
    }


    /**
     * Opens a separate grabber, seeks to timeStamp in microseconds and returns the frame number
     * there, or 0 if any step throws.
     */
    private int getFrameNumberByTempGrabber(long timeStamp){
        int number=0;
        try{
            FFmpegFrameGrabber tempGrabber= new FFmpegFrameGrabber(inputVideoFile);
            tempGrabber.start();
            tempGrabber.setTimestamp(timeStamp);
            number= tempGrabber.getFrameNumber();
            tempGrabber.stop();
            tempGrabber.release();
            tempGrabber=null;

        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }


    /**
     * Producer for one cut. It decodes frames from the cut start to endFrame, rotates them, adds
     * the text overlay inside the text window and queues one entry per counted frame. Its bounds
     * come from the outer fields set by initializeVariables.
     */
    private class ImageGrabber extends FFmpegFrameGrabber implements  Runnable{
        IPLBuffer iplBuffer;
        public ImageGrabber(String videoFileName,IPLBuffer iplBuffer){
            super(videoFileName);
            this.iplBuffer=iplBuffer;

            try{
                // The file is opened in the constructor, so the decoder is ready before run
                // starts.
                super.start();
            }catch (FrameGrabber.Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            boolean isAddText=false;
            int currentFrame=0;
            int endFrame=0;
            // Overlay is enabled when any text bitmap exists; a null bitmap for this cut is still
            // checked per frame.
            if(TextWriteActivity.userBitmap.size()>0)
                isAddText=true;

            OpenCVFrameConverter.ToIplImage converter=new OpenCVFrameConverter.ToIplImage();

            int startTimeFrame=0,endTimeFrame = 0;
            try {
                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    // Text start as a frame index, for example 1,000,000 µs at 30 fps gives 30.
                    startTimeFrame =(int) (( startText*getFrameRate())/1000000);

                }
                else{
                    startTimeFrame =(int) ((startText* MyResources.calculatedframeValue)/1000000);

                }
                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    endTimeFrame =(int) (( endText*getFrameRate())/1000000);

                }
                else{
                    endTimeFrame =(int) ((endText* MyResources.calculatedframeValue)/1000000);
                }
                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    endFrame =(int) (( endCut*getFrameRate())/1000000);

                }
                else{

                    endFrame =(int) ((endCut* MyResources.calculatedframeValue)/1000000);

                }
                // Seeks to the cut start; a start of 0 reads from the beginning.
                if(startCut>0)
                    setTimestamp(startCut);

                // Overwritten just below by the computed frame index, so the count lines up with
                // the consumer's startFrame.
                currentFrame=getFrameNumber();


                if(MyResources.originalframeValue== MyResources.calculatedframeValue){
                    currentFrame=(int) (( startCut*getFrameRate())/1000000);

                }
                else{

                    currentFrame=(int) (( startCut* MyResources.calculatedframeValue)/1000000);

                }
            } catch (FrameGrabber.Exception e) {
            }
            Frame frame=null;
            // Puts one entry per currentFrame value up to endFrame inclusive, which equals the
            // number the consumer takes.
            while (currentFrame<=endFrame && !MyResources.isCancelProgress){
                try{

                    frame=grab();

                    if(frame!=null ){
                        // Audio frames are skipped without using a frame slot.
                        if(frame.audioChannels<1){
                            currentFrame++;
                            IplImage img= converter.convert(frame);


                            if(img!=null){

                                // rotate the frame by transposing and flipping it
                                IplImage outimg = IplImage.create(img.height(),img.width(),img.depth(),img.nChannels());

                                opencv_core.cvTranspose(img,outimg);
                                // Transpose plus a horizontal flip turns the frame 90° clockwise;
                                // for 270 a vertical flip turns it 90° counterclockwise instead.
                                if(orientation!=270)
                                    opencv_core.cvFlip(outimg,outimg,1);
                                else
                                    opencv_core.cvFlip(outimg,outimg,0);

                                // currentFrame has already been incremented, so the check uses the
                                // index one past the decoded frame.
                                if(currentFrame>=startTimeFrame && currentFrame<=endTimeFrame && isAddText){
                                    if(TextWriteActivity.userBitmap.get(index)!=null)
                                        outimg=drawOverlay(outimg);
                                }

                                if(orientation==0 || orientation==180) {
                                    // landscape videos are turned back to their original layout
                                    IplImage outimg2 = IplImage.create(outimg.height(), outimg.width(), outimg.depth(), outimg.nChannels());
                                    opencv_core.cvTranspose(outimg, outimg2);
                                    // Transpose plus a vertical flip undoes the earlier clockwise
                                    // turn for 0 degrees; for 180 a horizontal flip adds a second
                                    // clockwise turn, giving a half turn.
                                    if(orientation==0)
                                        opencv_core.cvFlip(outimg2,outimg2,0);
                                    else
                                        opencv_core.cvFlip(outimg2,outimg2,1);
                                    iplBuffer.put(new IplImageWithInfo(outimg2));
                                    outimg.release();
                                }
                                else{
                                    iplBuffer.put(new IplImageWithInfo(outimg));
                                }
                            }else {
                                // A frame that cannot be converted still takes a slot, marked by a
                                // null image.
                                iplBuffer.put(new IplImageWithInfo(null));

                            }
                        }
                    }else{
                        // A null grab still queues an empty entry and uses up its frame slot, so
                        // the consumer's take() at the end of the stream gets an entry and does not
                        // block, and the loop ends once the slots up to endFrame are filled.
                        currentFrame++;
                        iplBuffer.put(new IplImageWithInfo(null));
                    }
                }catch (FrameGrabber.Exception e){
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // Closes this cut's decoder once its range is done or cancelled.
            try {
                stop();
                release();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bounded hand-off between one producer thread and the consumer: put blocks while three frames
     * are waiting and get blocks while none are, which caps the native images held in memory.
     */
    private class IPLBuffer{
        private static final int BUFFER_SIZE=3;
        private ArrayBlockingQueue<IplImageWithInfo> queue;

        public IPLBuffer() {
            this.queue=new ArrayBlockingQueue<IplImageWithInfo>(BUFFER_SIZE);
        }
        public void put(IplImageWithInfo iplImageWithInfo) throws InterruptedException {
            queue.put(iplImageWithInfo);
        }
        public IplImageWithInfo get() throws InterruptedException {
            return queue.take();
        }
        public void releaseQueue(){
            IplImageWithInfo iplImageWithInfo;
            // Takes only as many entries as are queued when it starts, so take never blocks here;
            // each native image is released.
            for (int n = queue.size(); n > 0; n--) {
                try {
                    iplImageWithInfo= queue.take();
                    if (iplImageWithInfo.iplImage != null)
                        iplImageWithInfo.iplImage.release();
                    iplImageWithInfo=null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Queue entry; a null image marks a counted frame that is not recorded.
     */
    private class IplImageWithInfo{
        IplImage iplImage;

        public IplImageWithInfo(IplImage iplImage) {
            this.iplImage = iplImage;
        }
    }


}
