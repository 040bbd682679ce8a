/*
 * Robolectric tests of joining clips. joinScreen writes clips with Clips, indexes them, and picks
 * each through the gallery into JoinSelectionNew. chooseMusic or mergeWithOwnAudio answer the
 * audio dialog, and merge answers the resolution dialog, returning the progress screen.
 * Screens.runService then runs the merge, and the helpers at the end read the output back through
 * JavaCV's FFmpeg bindings to count frames, measure the tone and check pixels. setUp resets the
 * MyResources statics the screens and the merge share, so no test starts from the last one's
 * state.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import phone.Phone;
import phone.Screens;

/** Home's Merge button, JoinSelectionNew's grid and dialogs, ActivityAudioGallery, MergeVideoNew and the progress screen. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    private File ext;
    private File movies;

    @Before
    public void setUp() {
        ext = Environment.getExternalStorageDirectory();
        movies = new File(ext, "Movies");
        Phone.setUp(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        // Clearing the first-use flag keeps home from opening its tour on launch.
        Settings.getSettings(RuntimeEnvironment.getApplication()).setFirstUseFlag(false);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        // strname holds the output path the tests read after a merge, so it must not keep the
        // previous test's path.
        MyResources.strname = "";
    }

    @Test
    public void mergesClipsWithTheirOwnAudio() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 320, 240, 2, true),
                Clips.video(new File(movies, "b.mp4"), 176, 144, 1, true));
        Button play = mergeWithOwnAudio(join).findViewById(R.id.nbtnCancel);
        // runService returns once the merge has run. The button's text turns to Play afterwards,
        // so it is waited for, and Play then opens the output in ViewVideo.
        Screens.runService();
        Screens.waitFor(() -> "Play".contentEquals(play.getText()));
        play.performClick();
        File out = new File(Screens.<ViewVideo>next().getIntent().getStringExtra("videofilename"));

        assertEquals(new File(ext, "VideoText"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("VideoText\\d+\\.mp4"));
        long[] probe = Clips.probe(out);
        // The 2 s and 1 s clips make 3000 ms, and the output takes the first clip's 320x240 size.
        // The 75 frames over 3 s are 25 a second.
        assertEquals(3000, probe[0], 60);
        assertEquals("320x240 1", probe[1] + "x" + probe[2] + " " + probe[3]);
        assertEquals(75, frames(out));
        // The clips' own sound measures 440 Hz.
        assertEquals(440, tone(out), 20);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Screens.waitFor(() -> "Video Created".equals(String.valueOf(
                shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals(MergeVideoNew.NOTIFICATION_CHANNEL_ID, shadowOf(notifications).getNotification(1).getChannelId());
    }

    @Test
    public void mergesWithMusicFromItsStartInASquare() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1.2, true),
                Clips.video(new File(movies, "b.mp4"), 96, 64, 0.8, true));
        Dialog audio = chooseMusic(join, 6);

        SeekBar seekBar = audio.findViewById(R.id.musicSeekBar);
        // The bar counts milliseconds of the 6 s track.
        assertEquals(6000, seekBar.getMax());
        Screens.layout(audio.getWindow().getDecorView());
        // This is the middle of the track inside the paddings, in the bar's own coordinates, since
        // the events go straight to the bar. Half of 6000 ms gives the 3 secs the info line shows.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, middle, 1);
        // Pressing the bar plays the track as a preview through the screen's player.
        assertTrue(join.amp.isPlaying());
        touch(seekBar, MotionEvent.ACTION_UP, middle, 1);
        assertEquals("Start Position : 3 secs", ((TextView) audio.findViewById(R.id.musicSeekInfo)).getText().toString());
        audio.findViewById(R.id.btn_ok).performClick();
        merge(true);
        Screens.runService();

        File out = new File(MyResources.strname);
        long[] probe = Clips.probe(out);
        // The 1.2 s and 0.8 s clips make 2000 ms and 50 frames, and the square choice gives
        // 320x320.
        assertEquals(2000, probe[0], 60);
        assertEquals("320x320 1", probe[1] + "x" + probe[2] + " " + probe[3]);
        assertEquals(50, frames(out));
        // The track is silent for its first 2 s, so 880 Hz here shows the music starts at 3 s: 0.1
        // s into the output is 3.1 s into the track.
        assertEquals(880, tone(out), 20);
    }

    @Test
    public void mergeEndsWhenTheMusicEndsBeforeTheClips() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 2, true),
                Clips.video(new File(movies, "b.mp4"), 96, 64, 1, true));
        // At 1 s the music helper writes only silence, since its tone begins at 2 s. The output
        // still spans the clips' 3 s.
        chooseMusic(join, 1).findViewById(R.id.btn_ok).performClick();
        merge(false);
        Screens.runService();
        long[] probe = Clips.probe(new File(MyResources.strname));
        assertEquals(3000, probe[0], 60);
        assertEquals(1, probe[3]);
    }

    @Test
    public void musicJoinsClipsWithoutSound() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, false));
        chooseMusic(join, 3).findViewById(R.id.btn_ok).performClick();
        merge(false);
        Screens.runService();
        assertEquals(1, Clips.probe(new File(MyResources.strname))[3]);
    }

    @Test
    public void aSecondClipKeepsItsSoundAfterASilentFirst() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, false),
                Clips.video(new File(movies, "b.mp4"), 160, 120, 1, true));
        mergeWithOwnAudio(join);
        Screens.runService();
        assertEquals(1, Clips.probe(new File(MyResources.strname))[3]);
    }

    @Test
    public void originalAudioAfterMusicWasChosenSurvivesLeavingTheScreen() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, true));
        Dialog audio = chooseMusic(join, 6);
        audio.findViewById(R.id.radio_original).performClick();
        // Pausing and resuming the screen with the dialog open must keep the original-audio choice
        // made after the music was picked.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(join);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(join);
        audio.findViewById(R.id.btn_ok).performClick();
        merge(false);
        Screens.runService();
        // 440 Hz is the clip's own sound, not the chosen track's.
        assertEquals(440, tone(new File(MyResources.strname)), 20);
    }

    @Test
    public void originalAudioAfterTurningDownTheMusicPrompt() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, true));
        join.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_custom).performClick();
        // The audio gallery is closed without a pick. OK on the audio dialog then raises an alert,
        // which is turned down with its negative button before Next is pressed again.
        Screens.result(Screens.next(), join);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mergeWithOwnAudio(join);
        Screens.runService();
        assertEquals(440, tone(new File(MyResources.strname)), 20);
    }

    @Test
    public void aClipWithSoundOnlyJoinsWithItsSound() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, true),
                music(new File(movies, "b.mp4"), 1));
        mergeWithOwnAudio(join);
        Screens.runService();
        assertEquals(2000, Clips.probe(new File(MyResources.strname))[0], 100);
    }

    @Test
    public void aClipStoredUpsideDownJoinsUpright() throws Exception {
        JoinSelectionNew join = joinScreen(upsideDown(new File(movies, "a.mp4")));
        mergeWithOwnAudio(join);
        Screens.runService();
        File out = new File(MyResources.strname);
        long[] probe = Clips.probe(out);
        assertEquals("160x120", probe[1] + "x" + probe[2]);
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out)) {
            grabber.start();
            Frame frame = grabber.grabImage();
            ByteBuffer pixels = (ByteBuffer) frame.image[0];
            // Upright, the white top-left quarter of the stored frame lands at the bottom right.
            // Pixel (120, 90) there is bright and (40, 30) at the top left is dark. Each offset is
            // the row times the stride plus the column times 3 bytes per pixel.
            assertTrue((pixels.get(90 * frame.imageStride + 120 * 3) & 0xff) > 200);
            assertTrue((pixels.get(30 * frame.imageStride + 40 * 3) & 0xff) < 50);
        }
    }

    @Test
    public void aRecorderThatCannotStartIsReportedAsAnError() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 1, true));
        // A plain file named VideoText takes the place of the output folder, so the merge has
        // nowhere to write and its recorder cannot start.
        assertTrue(new File(ext, "VideoText").createNewFile());
        mergeWithOwnAudio(join);
        Screens.runService();
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Screens.waitFor(() -> "Error!!!".equals(String.valueOf(
                shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    @Test
    public void cancelStopsTheMerge() throws Exception {
        JoinSelectionNew join = joinScreen(Clips.video(new File(movies, "a.mp4"), 160, 120, 2, true),
                Clips.video(new File(movies, "b.mp4"), 96, 64, 1, true));
        Button cancel = mergeWithOwnAudio(join).findViewById(R.id.nbtnCancel);
        // processingFrame is static, so a value left by an earlier merge would make the thread
        // below cancel at once.
        MergeVideoNew.processingFrame = 0;
        // runService blocks this thread until the merge ends, so Cancel is pressed from a second
        // thread once the merge has made progress. The 30 s deadline keeps that thread from
        // waiting forever.
        Thread user = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 30000;
            while (MergeVideoNew.processingFrame < 200000 && System.currentTimeMillis() < deadline) {
                LockSupport.parkNanos(1000000);
            }
            cancel.callOnClick();
        });
        user.start();
        Screens.runService();
        user.join();
        Screens.waitFor(() -> "Play".contentEquals(cancel.getText()));
        // Fewer than 25 frames, against 75 for a full merge of clips this long in
        // mergesClipsWithTheirOwnAudio, shows the merge stopped early.
        assertTrue(frames(new File(MyResources.strname)) < 25);
    }

    @Test
    public void dragMovesAClipToTheFrontOfTheMerge() throws Exception {
        File a = Clips.video(new File(movies, "a.mp4"), 160, 120, 0.4, true);
        File b = Clips.video(new File(movies, "b.mp4"), 128, 96, 0.4, true);
        File c = Clips.video(new File(movies, "c.mp4"), 96, 64, 0.4, true);
        JoinSelectionNew join = joinScreen(a, b, c);
        DynamicGridView grid = join.findViewById(R.id.idhd);
        // Holding row 2 for a second of looper time lets the grid's long press start a drag.
        // Moving to row 0 and lifting drops c in front; an x of 10 stays inside the rows.
        touch(grid, MotionEvent.ACTION_DOWN, 10, centre(grid, 2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, 10, centre(grid, 0));
        touch(grid, MotionEvent.ACTION_UP, 10, centre(grid, 0));
        assertEquals(Arrays.asList(c.getPath(), a.getPath(), b.getPath()), JoinSelectionNew.joinList);
        assertEquals(c.getPath() + a.getPath() + b.getPath(), title(grid, 0) + title(grid, 1) + title(grid, 2));

        mergeWithOwnAudio(join);
        Screens.runService();
        long[] probe = Clips.probe(new File(MyResources.strname));
        // The output takes the new first clip's 96x64 size.
        assertEquals("96x64", probe[1] + "x" + probe[2]);
    }

    @Test
    public void deleteRemovesTheSelectedClip() throws Exception {
        File a = Clips.video(new File(movies, "a.mp4"), 64, 48, 0.2, false);
        File b = Clips.video(new File(movies, "b.mp4"), 64, 48, 0.2, false);
        File c = Clips.video(new File(movies, "c.mp4"), 64, 48, 0.2, false);
        JoinSelectionNew join = joinScreen(a, b, c);
        DynamicGridView grid = join.findViewById(R.id.idhd);
        View delete = join.findViewById(R.id.btnDelete);
        // The last clip added starts selected. Deleting it moves the selection to the new last
        // clip, b.
        assertEquals(c.getPath(), selected(grid));
        delete.performClick();
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), JoinSelectionNew.joinList);
        assertEquals(b.getPath(), selected(grid));

        // A tap on a row selects it, and the second of looper time lets the grid finish handling
        // the tap.
        touch(grid, MotionEvent.ACTION_DOWN, 10, centre(grid, 0));
        touch(grid, MotionEvent.ACTION_UP, 10, centre(grid, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(a.getPath(), selected(grid));
        delete.performClick();
        assertEquals(Arrays.asList(b.getPath()), JoinSelectionNew.joinList);
        // With a deleted, the selection falls to b, the only clip left.
        assertEquals(b.getPath(), selected(grid));

        delete.performClick();
        // An empty list shows the no-selection text and a zero count, and Next refuses with a
        // toast.
        assertEquals(View.VISIBLE, join.findViewById(R.id.noslectedvideoTextView).getVisibility());
        assertEquals("Selected Video Files : 0", ((TextView) join.findViewById(R.id.numberOfVideos)).getText().toString());
        join.findViewById(R.id.btnNext).performClick();
        assertEquals("Pl. select atleast one video file.", ShadowToast.getTextOfLatestToast());
    }

    private JoinSelectionNew joinScreen(File... clips) {
        // Indexing Movies lets the gallery list the clips. Each Add video opens the gallery, where
        // Gallery.pick taps the Movies folder and then the clip.
        Phone.index(movies);
        Screens.launch().findViewById(R.id.buttonMerge).performClick();
        JoinSelectionNew join = Screens.next();
        for (File clip : clips) {
            join.findViewById(R.id.addVideo).performClick();
            Gallery.pick(join, clip);
        }
        return join;
    }

    /** Next, Custom on the audio dialog, the gallery's only track of that many seconds; the audio dialog. */
    private Dialog chooseMusic(JoinSelectionNew join, int seconds) throws Exception {
        File music = music(new File(ext, "Music/music.m4a"), seconds);
        Phone.index(music.getParentFile());
        join.findViewById(R.id.btnNext).performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        audio.findViewById(R.id.radio_custom).performClick();
        ActivityAudioGallery gallery = Screens.next();
        // A list makes its rows only when laid out, so layout comes before clicking row 0, the
        // only track.
        Screens.layout(gallery.getWindow().getDecorView());
        gallery.audioList.performItemClick(gallery.audioList.getChildAt(0), 0, 0);
        gallery.findViewById(R.id.btnDone).performClick();
        // The gallery's result carries the track back to the join screen, and the audio dialog
        // stays open for the caller.
        Screens.result(gallery, join);
        return audio;
    }

    /** Next, OK on the audio dialog (original audio), Merge at the original size; the progress screen. */
    private static ActivityProgressShow mergeWithOwnAudio(JoinSelectionNew join) {
        join.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return merge(false);
    }

    /** Merge on the resolution dialog; hands on to the home screen and the progress screen it opens. */
    private static ActivityProgressShow merge(boolean square) {
        Dialog resolution = ShadowDialog.getLatestDialog();
        if (square) {
            resolution.findViewById(R.id.resolutionradio_custom).performClick();
        }
        resolution.findViewById(R.id.doneMerging).performClick();
        Screens.next();
        return Screens.next();
    }

    private static float centre(DynamicGridView grid, int row) {
        Screens.layout(grid.getRootView());
        // The midpoint of the row's top and bottom in the grid's coordinates; for instance, a row
        // from 100 to 180 gives 140.
        return (grid.getChildAt(row).getTop() + grid.getChildAt(row).getBottom()) / 2f;
    }

    private static String title(DynamicGridView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    /** The title of the row drawn green. */
    private static String selected(DynamicGridView grid) {
        Screens.layout(grid.getRootView());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each row's background is a ColorDrawable, and green marks the selected one. The
            // result is null when no row is green.
            if (((ColorDrawable) grid.getChildAt(i).getBackground()).getColor() == Color.GREEN) return title(grid, i);
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both now. The coordinates are in the view's own space, since
        // the event goes straight to it.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A second of black with a white top-left quarter, stored upside down as a phone held that way records it. */
    private static File upsideDown(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 160, 120, 0)) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFrameRate(Clips.FPS);
            recorder.setVideoQuality(1);
            // Records a 180-degree display rotation with the stream, as a phone held upside down
            // does, while the pixels stay as drawn.
            recorder.setDisplayRotation(180);
            recorder.start();
            Frame frame = new Frame(160, 120, Frame.DEPTH_UBYTE, 3);
            ByteBuffer pixels = (ByteBuffer) frame.image[0];
            for (int y = 0; y < 120; y++) { // a new frame's memory is not cleared: the rest is set black
                for (int x = 0; x < 160 * 3; x++) {
                    // Three bytes a pixel: rows 0 to 59 and pixel columns 0 to 79 are white.
                    pixels.put(y * frame.imageStride + x, (byte) (y < 60 && x < 80 * 3 ? 255 : 0));
                }
            }
            // Clips.FPS identical frames make one second.
            for (int i = 0; i < Clips.FPS; i++) {
                recorder.record(frame);
            }
        }
        return file;
    }

    /** The seconds of mono AAC: silence for 2 s, then an 880 Hz tone. */
    private static File music(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1)) {
            recorder.setFormat("mp4");
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(Clips.RATE);
            recorder.start();
            // Java zero-fills the array, so the first 2 s stay silent. For 2 s or less the loop
            // never runs and the track is all silence. An amplitude of 8000 stays well inside the
            // 16-bit range.
            short[] samples = new short[seconds * Clips.RATE];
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
            // Counts decoded video frames only: grabImage passes over audio and returns null at
            // the end.
            int frames = 0;
            while (grabber.grabImage() != null) frames++;
            return frames;
        }
    }

    /** The frequency of the audio from 0.1 s to 0.6 s: its zero crossings in that half second. */
    private static int tone(File file) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
            // Asks for signed 16-bit samples, so each frame's first plane reads as a ShortBuffer.
            grabber.setSampleFormat(avutil.AV_SAMPLE_FMT_S16);
            grabber.start();
            short[] samples = new short[grabber.getSampleRate() / 2];
            // sampleRate/2 samples is half a second, and sampleRate/10 is the skipped first tenth.
            // At 44100 Hz, for example, these are 22050 and 4410.
            int skip = grabber.getSampleRate() / 10;
            int n = 0;
            for (Frame frame; n < samples.length && (frame = grabber.grabSamples()) != null; ) {
                ShortBuffer buffer = (ShortBuffer) frame.samples[0];
                while (buffer.hasRemaining() && n < samples.length) {
                    short sample = buffer.get();
                    if (skip-- <= 0) samples[n++] = sample;
                }
            }
            int crossings = 0;
            for (int i = 1; i < n; i++) {
                // A sine of f Hz changes sign 2f times a second, so half a second of 440 Hz gives
                // 440 crossings and the count reads as the frequency. If the audio ends early, n
                // stays short and the count comes out low.
                crossings += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
            }
            return crossings;
        }
    }
}
