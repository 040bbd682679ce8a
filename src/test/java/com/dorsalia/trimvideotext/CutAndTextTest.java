/*
 * Drives the Add text flow end to end under Robolectric with native graphics. A generated clip is
 * picked in the gallery, then cuts are made on TryAddText, text is placed or music is chosen on
 * EditCutsNew and its dialogs, and the job runs until the progress screen offers Play. The output
 * mp4 is then checked with FFmpeg for its length, audio channels, pixels and loudness. setUp
 * clears static state held by Settings, DrawingSettings, NavigationActivity, MyResources and
 * TextWriteActivity, so no test sees what an earlier test left behind.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;
import android.widget.ZoomControls;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorsalia.trimvideotext.audio.ActivityAudioGallery;
import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.ui.twowaygrid.Horizontal_Grid_ViewAdapter_Segment;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import phone.Phone;
import phone.Screens;

/** Home's Add text button: TryAddText, EditCutsNew, TextWriteActivity, TextVideoGenerator and the progress screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutAndTextTest {

    private Application app;
    private File movies;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // Nulling the static singletons makes getSettings build fresh instances for this test.
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        ReflectionHelpers.setStaticField(DrawingSettings.class, "dSettings", null);
        Settings.getSettings(app).setFirstUseFlag(false);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.originalframeValue = 0;
        MyResources.calculatedframeValue = 0;
        TextWriteActivity.userBitmap.clear();
        // The generated clips go under the emulated external storage, which pick indexes for the
        // gallery.
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    @Test
    public void twoCutsWithGreenTextOnTheSecondBecomeTheNewVideo() throws Exception {
        // A 10 s clip with sound. The first OK keeps the default cut of 0–4000 ms, and after More
        // cuts a fast step to the end gives the second cut of 4000–9000 ms.
        File source = Clips.video(new File(movies, "a.mp4"), 320, 240, 10, true);
        TryAddText cuts = cutScreen(source);
        click(cuts, R.id.addcutok);
        click(cuts, R.id.addcutmorecuts);
        zoom(cuts, R.id.fastend);
        click(cuts, R.id.addcutok);
        click(cuts, R.id.addcutnext);

        EditCutsNew edit = Screens.next();
        Gallery.tap(edit, "Segment-2");
        Screens.layout(edit.getWindow().getDecorView());
        View bar = ((ViewGroup) edit.findViewById(R.id.seekViewLayout2)).getChildAt(0);
        float end = ReflectionHelpers.getField(bar, "padding");
        // Drags the text range's min thumb from the start of the track to 20% of its length.
        // Across the second cut that gives 4000 + 0.2 × 5000 = 5000 ms, the start seen in
        // textList.
        drag(bar, end, 30, end + 0.2f * (bar.getWidth() - 2 * end), 30);
        click(edit, R.id.editcutaddtext);

        TextWriteActivity write = Screens.next();
        ViewGroup pad = write.findViewById(R.id.view_drawing_pad);
        click(write, R.id.textDraw);
        click(write, R.id.settings);
        Dialog style = ShadowDialog.getLatestDialog();
        ((ViewGroup) style.findViewById(R.id.colorLayout)).getChildAt(3).performClick();
        style.findViewById(R.id.styleLayout).findViewWithTag("Anton.ttf").performClick();
        slide(style.getWindow().getDecorView(), style.findViewById(R.id.textSeekBar), 0.6);
        style.findViewById(R.id.buttonCloseSettings).performClick();
        EditText box = (EditText) pad.getChildAt(pad.getChildCount() - 1);
        box.setText("HELLO");
        // Makes the box turn into a movable label on SDKs above 28, where losing focus does that.
        box.clearFocus(); // above SDK 28 the box turns into a movable label when it loses focus
        Screens.layout(write.getWindow().getDecorView());
        // Moves the text from near the pad's corner to its centre, which the mean position checks
        // below expect.
        drag(pad, 20, 20, pad.getWidth() / 2f, pad.getHeight() / 2f);
        click(write, R.id.textDone);
        Screens.result(write, edit);
        assertEquals("[0 4000, 4000 9000]", TryAddText.cutList.toString());
        // The first cut has no text (0 0), and the second carries text from 5000 to 9000 ms.
        assertEquals("[0 0, 5000 9000]", EditCutsNew.textList.toString());

        click(edit, R.id.editcutnext);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        File out = render();

        long[] probe = Clips.probe(out);
        // The two cuts add up to 4000 + 5000 = 9000 ms, allowing 80 ms either way.
        assertEquals(9000, probe[0], 80);
        assertTrue(probe[3] > 0);
        int[] text = changed(out, 7000, source, 6960);
        // At output 7000 ms the text is shown, so more than 300 pixels must differ from the source
        // and over half of them must be green. Their mean should sit near the centre of the
        // 320×240 frame (160, 120).
        assertTrue("changed " + text[0], text[0] > 300 && text[3] * 2 > text[0]);
        assertEquals(160, text[1], 30);
        assertEquals(120, text[2], 30);
        // Output 2000 ms lies in the first cut, which has no text; output 4600 ms lies in the
        // second cut but before its text starts at 5000. Both must match the source within 20
        // pixels.
        assertEquals(0, changed(out, 2000, source, 2000)[0], 20);
        assertEquals(0, changed(out, 4600, source, 4560)[0], 20);
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // The notification is posted from the job's thread, so the test polls for up to 2 s (20 ×
        // 100 ms).
        for (int i = 0; i < 20 && !"Video Created".equals(text(notes)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Video Created", text(notes));
        assertEquals(TextVideoGenerator.NOTIFICATION_CHANNEL_ID, shadowOf(notes).getNotification(1).getChannelId());
    }

    @Test
    public void cutsStopAtTheTwoMinuteBudget() throws Exception {
        // A silent 130 s clip; 30 fast steps push the cut end past the 2 min limit.
        TryAddText cuts = cutScreen(Clips.video(new File(movies, "long.mp4"), 64, 48, 130, false));
        for (int i = 0; i < 30; i++) {
            zoom(cuts, R.id.fastend);
        }
        assertEquals("Max cut allowed 2 min.", ShadowToast.getTextOfLatestToast());
        assertEquals(InAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back from the upgrade screen the video view's surface comes again, and its player prepares anew.
        VideoView video = cuts.findViewById(R.id.addcutsvideoview);
        video.stopPlayback();
        video.resume();
        ShadowLooper.idleMainLooper();
        click(cuts, R.id.addcutok);
        // The cut is capped at 120000 ms. Because that uses up the whole budget, More cuts opens
        // the upgrade screen instead of starting another cut.
        assertEquals("[0 120000]", TryAddText.cutList.toString());
        click(cuts, R.id.addcutmorecuts);
        assertEquals(InAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClipTooShortForACutIsRefused() throws Exception {
        TryAddText cuts = pick(Clips.video(new File(movies, "short.mp4"), 64, 48, 2, false));
        // Waits at most 20 s for the frame thread; it must have finished on its own before the
        // refusal is checked.
        cuts.GetFrameTh.join(20000);
        assertFalse(cuts.GetFrameTh.isAlive());
        assertEquals("Video length is insufficient. Select another video", ShadowToast.getTextOfLatestToast());
        assertEquals(PickVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsRefused() throws Exception {
        File broken = new File(movies, "broken.mp4");
        movies.mkdirs();
        // 4096 zero bytes that FFmpeg cannot open as a video.
        Files.write(broken.toPath(), new byte[4096]);
        pick(broken);
        assertEquals("Error!, Please check the selected video", ShadowToast.getTextOfLatestToast());
        assertEquals(PickVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCutToTheVideosEndLeavesNoDecoderRunning() throws Exception {
        TryAddText cuts = cutScreen(Clips.video(new File(movies, "d.mp4"), 320, 240, 6, true));
        for (int i = 0; i < 3; i++) {
            zoom(cuts, R.id.fastend);
        }
        click(cuts, R.id.addcutok);
        // Three fast steps on a 6 s clip reach its end, so the cut runs to the screen's duration.
        assertEquals("0 " + cuts.duration, TryAddText.cutList.get(0));
        click(cuts, R.id.addcutnext);
        EditCutsNew edit = Screens.next();
        click(edit, R.id.editcutnext);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        File out = render();

        assertEquals(6000, Clips.probe(out)[0], 80);
        // Decoder threads may take a moment to exit after the output is written, so the test polls
        // for up to 2 s.
        for (int i = 0; i < 20 && decoding(); i++) {
            Thread.sleep(100);
        }
        assertFalse(decoding());
    }

    @Test
    public void aCutLeftWithoutTextIsCopiedUnchanged() throws Exception {
        Horizontal_Grid_ViewAdapter_Segment.selectedPosition = 1; // the second cut of an earlier session was chosen
        File source = Clips.video(new File(movies, "b.mp4"), 320, 240, 6, true);
        TryAddText cuts = cutScreen(source);
        // One step forward moves the cut's start so that the output maps to source 1000 ms later,
        // as the pixel checks below show.
        zoom(cuts, R.id.faststart);
        click(cuts, R.id.addcutok);
        click(cuts, R.id.addcutnext);

        EditCutsNew edit = Screens.next();
        Screens.layout(edit.getWindow().getDecorView());
        View bar = ((ViewGroup) edit.findViewById(R.id.seekViewLayout2)).getChildAt(0);
        float end = ReflectionHelpers.getField(bar, "padding");
        // Pulls the text range's max thumb left by 10% of the bar's width. The range drops under 4
        // s, so Add text is refused and no screen starts.
        drag(bar, bar.getWidth() - end, 30, 0.9f * bar.getWidth() - end, 30);
        click(edit, R.id.editcutaddtext);
        assertEquals("Min. allowed duration is 4 sec.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        click(edit, R.id.editcutnext);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        File out = render();

        // The 4 s cut with no text must match the source at each of three moments, shifted by the
        // cut's 1000 ms start.
        assertEquals(4000, Clips.probe(out)[0], 80);
        for (long ms : new long[] {500, 2000, 3500}) {
            assertEquals(0, changed(out, ms, source, 1000 + ms)[0], 20);
        }
    }

    @Test
    public void chosenMusicPlaysFromTheChosenPosition() throws Exception {
        File source = Clips.video(new File(movies, "c.mp4"), 320, 240, 6, false);
        // A 20 s stereo track: 6 s of silence, then the tone.
        music(new File(Environment.getExternalStorageDirectory(), "Music/tune.m4a"), 20);
        EditCutsNew edit = oneCut(source);
        Dialog dialog = song(edit);
        slide(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.musicSeekBar), 0.6);
        dialog.findViewById(R.id.btn_ok).performClick();
        File out = render();

        long[] probe = Clips.probe(out);
        assertEquals(4000, probe[0], 80);
        // The source clip is silent, so the output's two channels can only come from the stereo
        // music.
        assertEquals(2, probe[3]);
        // A 440 Hz sine of amplitude 8000 has an RMS of about 5657, while silence gives 0. The
        // 2000 threshold therefore passes only if the music starts after its silent first 6 s,
        // which the bar at 60% must produce.
        assertTrue(loudness(out) > 2000);
    }

    @Test
    public void musicShorterThanTheVideoStopsBeforeIt() throws Exception {
        File source = Clips.video(new File(movies, "e.mp4"), 320, 240, 6, false);
        // A 2 s track, shorter than the 4 s cut.
        music(new File(Environment.getExternalStorageDirectory(), "Music/short.m4a"), 2);
        EditCutsNew edit = oneCut(source);
        Dialog dialog = song(edit);
        assertEquals("Audio size is smaller, Please select another audio", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_ok).performClick();
        File out = render();

        long[] probe = Clips.probe(out);
        // The video keeps its full 4 s even though the music runs out first.
        assertEquals(4000, probe[0], 80);
        assertEquals(2, probe[3]);
    }

    @Test
    public void originalAudioChosenAfterATrackOutlastsAPause() throws Exception {
        File source = Clips.video(new File(movies, "f.mp4"), 320, 240, 6, true);
        music(new File(Environment.getExternalStorageDirectory(), "Music/tune.m4a"), 20);
        EditCutsNew edit = oneCut(source);
        Dialog dialog = song(edit);
        dialog.findViewById(R.id.radio_original).performClick();
        // Pause and resume happen while the Original option is selected; afterwards OK must still
        // use the source's mono track.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit); // the phone sleeps and wakes
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.btn_ok).performClick();
        File out = render();

        long[] probe = Clips.probe(out);
        assertEquals(4000, probe[0], 80);
        // One channel is the source clip's own audio; the 20 s track would have given two.
        assertEquals(1, probe[3]);
    }

    private TryAddText cutScreen(File source) throws Exception {
        TryAddText cuts = pick(source);
        // Waits without a time limit for the thread that reads the clip's frames, so the cut
        // controls act on a fully loaded clip.
        cuts.GetFrameTh.join();
        return cuts;
    }

    /** Home's Add text, the video picked in the gallery: the cut screen. */
    private static TryAddText pick(File source) {
        // Indexes the storage so the gallery lists the clip that was just written.
        Phone.index(Environment.getExternalStorageDirectory());
        Activity home = Screens.launch();
        home.findViewById(R.id.buttonPickVideo).performClick();
        Gallery.pick(home, source);
        TryAddText cuts = Screens.next();
        // Runs work posted while the cut screen starts, before the caller uses it.
        ShadowLooper.idleMainLooper();
        return cuts;
    }

    /** The first 4 s as the only cut, then Next: the screen that adds text and opens the audio dialog. */
    private EditCutsNew oneCut(File source) throws Exception {
        TryAddText cuts = cutScreen(source);
        // Without any zoom step, OK keeps the default cut of 0–4000 ms.
        click(cuts, R.id.addcutok);
        click(cuts, R.id.addcutnext);
        EditCutsNew edit = Screens.next();
        click(edit, R.id.editcutnext);
        return edit;
    }

    /** Picks the gallery's first song in the audio dialog; returns the dialog. */
    private static Dialog song(EditCutsNew edit) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_custom).performClick();
        ActivityAudioGallery songs = Screens.next();
        ListView list = songs.findViewById(R.id.galleryListview);
        // The list creates its row views only during layout, so getChildAt(0) would otherwise have
        // nothing to return.
        Screens.layout(songs.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        songs.findViewById(R.id.btnDone).performClick();
        Screens.result(songs, edit);
        return dialog;
    }

    /** Whether a cut's decoding thread of the text job is still there. */
    private static boolean decoding() {
        // Checks every live thread's stack for a frame from TextVideoGenerator's nested
        // ImageGrabber class.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getClassName().endsWith("TextVideoGenerator$ImageGrabber")) return true;
            }
        }
        return false;
    }

    /** The home screen comes back and opens the progress screen; the job runs; Play opens the new video. */
    private static File render() throws Exception {
        // The first screen to open is home again; the second is the progress screen.
        Screens.next();
        ActivityProgressShow progress = Screens.next();
        assertTrue(Screens.runService());
        Button play = progress.findViewById(R.id.nbtnCancel);
        // Polls for up to 5 s (50 × 100 ms), running the main looper each time so UI updates from
        // the job reach the button.
        for (int i = 0; i < 50 && !"Play".contentEquals(play.getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        play.performClick();
        ViewVideo video = Screens.next();
        File out = new File(video.getIntent().getStringExtra("videofilename"));
        // The output must be a numbered mp4 in VideoText on external storage.
        assertTrue(out.getPath(), out.getPath().matches(
                Environment.getExternalStorageDirectory() + "/VideoText/VideoText\\d+\\.mp4"));
        return out;
    }

    /** The given seconds of stereo sound: 6 s of silence, then a 440 Hz tone. */
    private static void music(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // Two audio channels, no video.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 2);
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        recorder.setSampleRate(44100);
        recorder.start();
        // One second of interleaved stereo: 2 × 44100 shorts per call to recordSamples.
        short[] second = new short[2 * 44100];
        for (int s = 0; s < seconds; s++) {
            for (int i = 0; i < second.length; i++) {
                // i / 2 gives both samples of a stereo pair the same time index, so the left and
                // right channels carry identical tones.
                second[i] = s < 6 ? 0 : (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 44100));
            }
            recorder.recordSamples(44100, 2, ShortBuffer.wrap(second));
        }
        recorder.stop();
        recorder.release();
    }

    private static String text(NotificationManager notes) {
        // Reads the text of the notification with id 1, which the job's progress and completion
        // use.
        return shadowOf(notes).getNotification(1).extras.getString(Notification.EXTRA_TEXT);
    }

    /** Taps the zoom control's second button (one step, or a fast step, forward). */
    private static void zoom(Activity activity, int id) {
        ((ZoomControls) activity.findViewById(id)).getChildAt(1).performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets work posted by the click happen before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Puts the bar's thumb at share of its length with a finger. */
    private static void slide(View root, SeekBar bar, double share) {
        Screens.layout(root);
        // Measures share along the bar's content width, excluding its padding; the finger goes
        // down and up at the same point.
        float x = (float) (bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One down event, four move events at quarter steps, and one up event, each 1 ms apart, so
        // the view sees a real drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Pixels of the 320x240 frame of out at outMs that differ from src at srcMs: how many, their mean x and y, how many are green. */
    private static int[] changed(File out, long outMs, File src, long srcMs) throws Exception {
        byte[] a = bgr(out, outMs);
        byte[] b = bgr(src, srcMs);
        int[] found = new int[4];
        for (int p = 0; p < a.length; p += 3) {
            int diff = 0;
            // The absolute differences of the three channels are summed; a pixel counts as changed
            // when the total exceeds 60.
            for (int c = 0; c < 3; c++) diff += Math.abs((a[p + c] & 0xff) - (b[p + c] & 0xff));
            if (diff > 60) {
                found[0]++;
                // The pixel index is p / 3, so x is the index modulo 320 and y is the index
                // divided by 320. Both files must be 320×240.
                found[1] += p / 3 % 320;
                found[2] += p / 3 / 320;
                int g = a[p + 1] & 0xff;
                // A changed pixel counts as green when its middle channel exceeds both other
                // channels by more than 50.
                if (g > (a[p] & 0xff) + 50 && g > (a[p + 2] & 0xff) + 50) found[3]++;
            }
        }
        // Turns the summed coordinates into means; Math.max avoids division by zero when no pixel
        // changed.
        found[1] /= Math.max(1, found[0]);
        found[2] /= Math.max(1, found[0]);
        return found;
    }

    private static byte[] bgr(File file, long ms) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
            grabber.start();
            // setTimestamp takes microseconds.
            grabber.setTimestamp(ms * 1000);
            Frame frame = grabber.grabImage();
            ByteBuffer pixels = (ByteBuffer) frame.image[0];
            byte[] rows = new byte[320 * 240 * 3];
            for (int y = 0; y < 240; y++) {
                // Copies 960 bytes (320 × 3) from each row, starting at the frame's imageStride,
                // because a row in the buffer can be longer than its pixels.
                pixels.position(y * frame.imageStride);
                pixels.get(rows, y * 960, 960);
            }
            return rows;
        }
    }

    /** Root mean square of the samples in the file's first second of sound. */
    private static double loudness(File file) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
            // Asks for 16-bit signed samples so that the frame's buffer can be read as shorts.
            grabber.setSampleFormat(avutil.AV_SAMPLE_FMT_S16);
            grabber.start();
            double sum = 0;
            int n = 0;
            // Reads until 88200 samples, one second of 44.1 kHz stereo, have been counted or the
            // audio ends.
            for (Frame frame; n < 88200 && (frame = grabber.grabSamples()) != null; ) {
                ShortBuffer samples = (ShortBuffer) frame.samples[0];
                for (int i = 0; i < samples.limit(); i++, n++) sum += samples.get(i) * (double) samples.get(i);
            }
            return Math.sqrt(sum / n);
        }
    }
}
