package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.trimvideotext.audio.ActivityAudioGallery;
import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.ui.dynamicgrid.DynamicGridView;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import phone.Phone;
import phone.Screens;

/** Home's Merge button, JoinSelectionNew's grid and dialogs, ActivityAudioGallery, MergeVideoNew and the progress screen. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    private Application app;
    private File movies;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        Settings.getSettings(app).setFirstUseFlag(false);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.isMergeVideo = false;
        MyResources.strname = "";
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    @Test
    public void mergesClipsWithTheirOwnAudio() throws Exception {
        File a = Clips.video(new File(movies, "a.mp4"), 320, 240, 2, true);
        File b = Clips.video(new File(movies, "b.mp4"), 176, 144, 1, true);
        JoinSelectionNew join = joinScreen(a, b);

        join.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        merge(false);
        ActivityProgressShow progress = progressScreen();
        Screens.runService();
        Button play = progress.findViewById(R.id.nbtnCancel);
        waitFor(() -> "Play".contentEquals(play.getText()));
        play.performClick();
        File out = new File(Screens.<ViewVideo>next().getIntent().getStringExtra("videofilename"));

        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoText"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("VideoText\\d+\\.mp4"));
        long[] probe = Clips.probe(out);
        assertEquals(3000, probe[0], 60);
        assertEquals(75, frames(out));
        assertEquals(320, probe[1]);
        assertEquals(240, probe[2]);
        assertEquals(1, probe[3]);
        assertEquals(440, tone(out)[0], 20);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "Video Created".equals(String.valueOf(
                shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    @Test
    public void mergesWithMusicFromItsStartInASquare() throws Exception {
        File a = Clips.video(new File(movies, "a.mp4"), 160, 120, 1.2, true);
        File b = Clips.video(new File(movies, "b.mp4"), 96, 64, 0.8, true);
        File music = music(new File(Environment.getExternalStorageDirectory(), "Music/music.m4a"));
        Phone.index(music.getParentFile());
        JoinSelectionNew join = joinScreen(a, b);

        join.findViewById(R.id.btnNext).performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        audio.findViewById(R.id.radio_custom).performClick();
        ActivityAudioGallery gallery = Screens.next();
        ListView list = gallery.videoList;
        layout(gallery.getWindow().getDecorView());
        assertTrue(shows(list.getChildAt(0), "music.m4a"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        gallery.findViewById(R.id.btnDone).performClick();
        Screens.result(gallery, join);

        SeekBar seekBar = audio.findViewById(R.id.musicSeekBar);
        assertEquals(6000, seekBar.getMax());
        layout(audio.getWindow().getDecorView());
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f);
        assertTrue(join.amp.isPlaying());
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f);
        assertEquals("Start Position : 3 secs", ((TextView) audio.findViewById(R.id.musicSeekInfo)).getText().toString());
        audio.findViewById(R.id.btn_ok).performClick();
        merge(true);
        progressScreen();
        Screens.runService();

        File out = new File(MyResources.strname);
        long[] probe = Clips.probe(out);
        assertEquals(2000, probe[0], 60);
        assertEquals(50, frames(out));
        assertEquals(320, probe[1]);
        assertEquals(320, probe[2]);
        double[] tone = tone(out);
        assertEquals(880, tone[0], 20);
        assertTrue(tone[1] > 3000);
    }

    private JoinSelectionNew joinScreen(File... clips) {
        Phone.index(movies);
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.findViewById(R.id.buttonMerge).performClick();
        JoinSelectionNew join = Screens.next();
        for (File clip : clips) {
            join.findViewById(R.id.addVideo).performClick();
            Gallery.pick(join, clip);
        }
        return join;
    }

    private void merge(boolean square) {
        Dialog resolution = ShadowDialog.getLatestDialog();
        if (square) {
            resolution.findViewById(R.id.resolutionradio_custom).performClick();
        }
        resolution.findViewById(R.id.doneMerging).performClick();
    }

    /** The home screen that the merge returns to, and the progress screen it opens. */
    private static ActivityProgressShow progressScreen() {
        Screens.next();
        return Screens.next();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** 6 s of mono AAC: silence for 2 s, then an 880 Hz tone. */
    private static File music(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1)) {
            recorder.setFormat("mp4");
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(Clips.RATE);
            recorder.start();
            short[] samples = new short[6 * Clips.RATE];
            for (int i = 2 * Clips.RATE; i < samples.length; i++) {
                samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 880 * i / Clips.RATE));
            }
            recorder.recordSamples(Clips.RATE, 1, ShortBuffer.wrap(samples));
        }
        return file;
    }

    private static int frames(File file) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
            grabber.start();
            int frames = 0;
            while (grabber.grabImage() != null) {
                frames++;
            }
            return frames;
        }
    }

    /** The frequency (from zero crossings) and the mean level of the file's audio from 0.1 s to 0.6 s. */
    private static double[] tone(File file) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
            grabber.setSampleFormat(avutil.AV_SAMPLE_FMT_S16);
            grabber.start();
            short[] samples = new short[grabber.getSampleRate() / 2];
            int skip = grabber.getSampleRate() / 10;
            int n = 0;
            Frame frame;
            while (n < samples.length && (frame = grabber.grabSamples()) != null) {
                ShortBuffer buffer = (ShortBuffer) frame.samples[0];
                while (buffer.hasRemaining() && n < samples.length) {
                    short sample = buffer.get();
                    if (skip-- <= 0) {
                        samples[n++] = sample;
                    }
                }
            }
            int crossings = 0;
            double level = 0;
            for (int i = 1; i < n; i++) {
                crossings += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
                level += Math.abs(samples[i]);
            }
            return new double[] {crossings, level / n};
        }
    }

    /** Idles the main looper until the condition holds, while the app's threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
