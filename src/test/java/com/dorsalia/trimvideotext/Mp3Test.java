/*
 * Drives MP3 creation end to end in Robolectric: a clip is picked from the home screen's gallery,
 * its range is set by dragging the thumbs of ActivityMp3's range bar, and Convert hands it to a
 * service whose result appears on the progress screen. Each test writes real clips under Movies
 * and reads the produced file back to check its folder, name, length and track counts. The helpers
 * pick, rangeBar, drag and touch must run in that order: the bar exists only after the video is
 * prepared and laid out, and touches land by window position. The last tests cover a too-short
 * range, a video with no audio, Play tapped before the video is ready, and an output folder that
 * cannot be made.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.videotomp3.AudioGeneratorMp3;
import com.dorsalia.trimvideotext.videotomp3.ui.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import phone.Phone;
import phone.Screens;

/** Home's MP3 button, the gallery, ActivityMp3's range bar and Convert, AudioGeneratorMp3 and the progress screen. */
@RunWith(RobolectricTestRunner.class)
public class Mp3Test {

    /**
     * The Robolectric application, used for system services, the content resolver and started
     * activities.
     */
    private Application app;
    /**
     * The Movies folder on external storage where the test clips are written and indexed.
     */
    private File movies;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // Static state survives from one test to the next in the same run, so the Settings
        // singleton and the MyResources flags are cleared before every test.
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.isMp3Creator = false;
        // The output path is read back from this field after conversion, so it starts empty.
        MyResources.strname = "";
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    @Test
    public void convertsTheChosenRangeToMp3() throws Exception {
        // A 4-second clip, so the bar's full range is 0 to 4000 ms.
        File clip = Clips.video(new File(movies, "tone.mp4"), 160, 120, 4, true);
        PickVideoActivity home = pick(clip);
        ActivityMp3 mp3 = Screens.next();

        RangeSeekBar<Integer> bar = rangeBar(mp3);
        assertEquals(0, (int) bar.getSelectedMinValue());
        assertEquals(4000, (int) bar.getSelectedMaxValue());
        // Thumb 0 moves from the left end to 25% and thumb 1 from the right end to 75%. The 50 ms
        // tolerance allows for rounding from pixels to milliseconds.
        drag(mp3, bar, 0, 0.25);
        drag(mp3, bar, 1, 0.75);
        int start = bar.getSelectedMinValue();
        int end = bar.getSelectedMaxValue();
        assertEquals(1000, start, 50);
        assertEquals(3000, end, 50);

        VideoView video = (VideoView) mp3.findViewById(R.id.addcutsvideoview);
        mp3.findViewById(R.id.videoplaybtn).performClick();
        // Playback of the selection lasts end - start, about 2000 ms. At 1900 ms it is still
        // running; 200 ms later it has passed the end, stopped and rewound to start.
        ShadowLooper.idleMainLooper(end - start - 100, TimeUnit.MILLISECONDS);
        assertTrue(video.isPlaying());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(video.isPlaying());
        assertEquals(start, video.getCurrentPosition());

        // Convert finishes ActivityMp3. Resuming home is what leads to ActivityProgressShow being
        // the next started screen.
        mp3.findViewById(R.id.btnConvert).performClick();
        assertTrue(mp3.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ActivityProgressShow progress = Screens.next();
        assertTrue(Screens.runService());
        // The Cancel button is relabelled "Play" once the service is done, which is the signal to
        // stop waiting.
        Button play = (Button) progress.findViewById(R.id.nbtnCancel);
        Screens.waitFor(() -> "Play".contentEquals(play.getText()));

        // The service reports its output path through MyResources.strname: a file named VideoText
        // plus digits with an .mp3 extension in the VideoText folder.
        File out = new File(MyResources.strname);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoText"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("VideoText\\d+\\.mp3"));
        long[] probe = Clips.probe(out);
        assertEquals(0, probe[1]);
        assertEquals(1, probe[3]);
        // The audio's length must match the selected range to within one video frame.
        assertEquals(end - start, probe[0], 1000 / Clips.FPS);
        assertEquals("MP3 Created!", ShadowToast.getTextOfLatestToast());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification carries id 1 and must be posted on the generator's own
        // channel.
        Screens.waitFor(() -> "Audio Created".equals(shadowOf(notifications).getNotification(1)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(AudioGeneratorMp3.NOTIFICATION_CHANNEL_ID, shadowOf(notifications).getNotification(1).getChannelId());

        play.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals(out.length(), in.available());
        }
    }

    @Test
    public void refusesShortRangeAndSilentVideo() throws Exception {
        File tone = Clips.video(new File(movies, "tone.mp4"), 160, 120, 2, true);
        File silent = Clips.video(new File(movies, "silent.mp4"), 160, 120, 2, false);
        pick(tone);
        ActivityMp3 mp3 = Screens.next();

        // The Gallery button swaps in the clip with no audio while ActivityMp3 stays open.
        mp3.findViewById(R.id.btnGallery).performClick();
        Gallery.pick(mp3, silent);
        RangeSeekBar<Integer> bar = rangeBar(mp3);
        // Dragging thumb 0 to the right end leaves no range, so Convert only shows the toast and
        // the screen stays.
        drag(mp3, bar, 0, 1);
        mp3.findViewById(R.id.btnConvert).performClick();
        assertEquals("Pl. Select a longer segment!", ShadowToast.getTextOfLatestToast());
        assertFalse(mp3.isFinishing());

        // Dragging from the right end back to the left end opens a range long enough to pass the
        // check. The service then runs and fails on the missing audio, and it never creates the
        // VideoText folder.
        drag(mp3, bar, 1, 0);
        mp3.findViewById(R.id.btnConvert).performClick();
        assertTrue(Screens.runService());
        assertEquals("It appears the selected video does not have any audio.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoText").exists());
    }

    @Test
    public void playTappedBeforeTheVideoIsReadyKeepsTheVideo() throws Exception {
        File tone = Clips.video(new File(movies, "tone.mp4"), 160, 120, 2, true);
        pick(tone);
        // The screen is only created, not started, when Play is tapped, so the video is not yet
        // prepared. Convert must still work once the screen is fully resumed.
        ActivityController<ActivityMp3> screen =
                Robolectric.buildActivity(ActivityMp3.class, shadowOf(app).getNextStartedActivity()).create();
        ActivityMp3 mp3 = screen.get();
        mp3.findViewById(R.id.videoplaybtn).performClick();
        screen.start().postCreate(null).resume().visible();
        rangeBar(mp3);

        mp3.findViewById(R.id.btnConvert).performClick();
        assertTrue(mp3.isFinishing());
    }

    @Test
    public void unwritableOutputFolderIsNotReportedAsCreated() throws Exception {
        File tone = Clips.video(new File(movies, "tone.mp4"), 160, 120, 2, true);
        // A plain file named VideoText stands where the output folder would go, so the service
        // cannot write there and must report an error rather than success.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoText").createNewFile());
        pick(tone);
        ActivityMp3 mp3 = Screens.next();
        rangeBar(mp3);

        mp3.findViewById(R.id.btnConvert).performClick();
        assertTrue(Screens.runService());
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
    }

    /** Home's MP3 button and the clip picked in the gallery; returns the home screen. */
    private PickVideoActivity pick(File clip) {
        // Indexes the folder so the gallery can list the clip.
        Phone.index(movies);
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.pickMp4File(null);
        Gallery.pick(home, clip);
        return home;
    }

    /** The range bar of the screen, laid out on a 320 x 470 screen once the video is prepared. */
    @SuppressWarnings("unchecked")
    private static RangeSeekBar<Integer> rangeBar(ActivityMp3 mp3) {
        // Idling lets the video finish preparing. The bar is laid out on the decor view and is the
        // last child of seekLayout.
        ShadowLooper.idleMainLooper();
        View root = mp3.getWindow().getDecorView();
        Screens.layout(root);
        ViewGroup layout = (ViewGroup) mp3.findViewById(R.id.seekLayout);
        return (RangeSeekBar<Integer>) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** A finger drags the thumb at fraction from of the bar to fraction to. */
    private static void drag(ActivityMp3 mp3, RangeSeekBar<Integer> bar, double from, double to) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Thumbs travel inside a margin of half a thumb width at each end, so a fraction f maps to
        // left + pad + f * (width - 2 * pad). For example, with width 320 and pad 15, f = 0.25
        // gives 15 + 72.5 = 87.5 px from the bar's left edge.
        float pad = BitmapFactory.decodeResource(mp3.getResources(), R.drawable.seek_thumb_normal).getWidth() / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        // Down, move and up share one down time so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(mp3, down, MotionEvent.ACTION_DOWN, at[0] + pad + (float) from * (bar.getWidth() - 2 * pad), y);
        touch(mp3, down, MotionEvent.ACTION_MOVE, at[0] + pad + (float) to * (bar.getWidth() - 2 * pad), y);
        touch(mp3, down, MotionEvent.ACTION_UP, at[0] + pad + (float) to * (bar.getWidth() - 2 * pad), y);
        // Lets the bar's listeners and any posted work run before the selected values are read.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(ActivityMp3 mp3, long down, int action, float x, float y) {
        // The event is built in window coordinates with no meta state and returned to the pool
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mp3.dispatchTouchEvent(event);
        event.recycle();
    }
}
