/*
 * Robolectric tests of frame grabbing. grabScreen writes a clip, opens the grab screen from home
 * through the gallery, and lays it out. tap touches the seek bar at a fraction of its track. The
 * JPEGs that Capture writes to the VideoText folder are then checked by name, type, size and
 * pixels. setUp resets the static state the screens share, so nothing carries over from an earlier
 * test.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import phone.Phone;
import phone.Screens;

/** Home's Grab frame button, the gallery, and ActivityGrabFrame's seek bar and Capture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabFrameTest {

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        // Clears the static field Settings keeps, so no instance left by an earlier test is
        // reused.
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
    }

    @Test
    public void grabsTwoPositionsAsJpegs() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        ActivityGrabFrame grab = grabScreen(Clips.video(new File(movies, "fade.mp4"), 160, 120, 4, false));

        VideoView video = (VideoView) grab.findViewById(R.id.addcutsvideoview);
        SeekBar seekBar = (SeekBar) grab.findViewById(R.id.musicGrabSeekBar);
        View play = grab.findViewById(R.id.videoplaybtn);
        View capture = grab.findViewById(R.id.btnCapture);
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoText");
        // The bar counts milliseconds: the clip is 4 s long, so its maximum is 4000.
        assertEquals(4000, seekBar.getMax());

        // Capturing while the video plays is refused with a toast and writes nothing. The folder
        // may not exist yet, so an absent folder counts as empty. The second tap on play pauses
        // again.
        play.performClick();
        capture.performClick();
        assertEquals("Pl. pause the Video and then Grab", ShadowToast.getTextOfLatestToast());
        assertTrue(!dir.exists() || dir.list().length == 0);
        play.performClick();

        tap(grab, seekBar, 0.1);
        // 0.1 of a 4000 ms bar is 400 ms. The 100 ms tolerance allows for the tap landing a few
        // pixels off.
        assertEquals(400, video.getCurrentPosition(), 100);
        capture.performClick();
        // Moves the main looper's clock on by a second before the second capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(grab, seekBar, 0.9);
        assertEquals(3600, video.getCurrentPosition(), 100);
        capture.performClick();

        File[] jpegs = dir.listFiles();
        // Sorting by path must put the later capture last, as the toast check below expects.
        Arrays.sort(jpegs);
        assertEquals(2, jpegs.length);
        assertEquals("Frame Saved: " + jpegs[1].getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap[] pictures = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(jpegs[i].getName(), jpegs[i].getName().matches("VideoText_Image\\d+\\+\\.jpg"));
            BitmapFactory.Options options = new BitmapFactory.Options();
            pictures[i] = BitmapFactory.decodeFile(jpegs[i].getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(160, pictures[i].getWidth());
            assertEquals(120, pictures[i].getHeight());
        }
        // The centre pixel differs between the frames at 400 ms and 3600 ms, so each capture took
        // the frame at the bar's position.
        assertNotEquals(pictures[0].getPixel(80, 60), pictures[1].getPixel(80, 60));
    }

    @Test
    public void grabsAFrameLateInALongVideo() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        ActivityGrabFrame grab = grabScreen(Clips.video(new File(movies, "long.mp4"), 32, 24, 37 * 60, false));
        SeekBar seekBar = (SeekBar) grab.findViewById(R.id.musicGrabSeekBar);

        // 0.99 of a 37-minute (2220 s) clip is about 2198 s, past the 2160 s (36 minutes) the next
        // line requires.
        tap(grab, seekBar, 0.99);
        assertTrue(((VideoView) grab.findViewById(R.id.addcutsvideoview)).getCurrentPosition() > 36 * 60 * 1000);
        grab.findViewById(R.id.btnCapture).performClick();

        File[] jpegs = new File(Environment.getExternalStorageDirectory(), "VideoText").listFiles();
        assertEquals(1, jpegs.length);
        // The clip brightens its blue from 40 to 240 over its length.
        assertTrue(Color.blue(BitmapFactory.decodeFile(jpegs[0].getPath()).getPixel(16, 12)) > 200);
    }

    /** Home's Grab frame button, the clip picked in the gallery: the grab screen, prepared and laid out. */
    private static ActivityGrabFrame grabScreen(File clip) {
        // Indexing the clip's folder lets the gallery list it.
        Phone.index(clip.getParentFile());
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.grabFrame(null);
        Gallery.pick(home, clip);
        ActivityGrabFrame grab = Screens.next();
        // Runs the work queued while the screen started, then lays the window out so the seek bar
        // has the width and position that tap needs.
        ShadowLooper.idleMainLooper();
        Screens.layout(grab.getWindow().getDecorView());
        return grab;
    }

    /** A finger taps the seek bar at the fraction of its track. */
    private static void tap(ActivityGrabFrame grab, SeekBar seekBar, double fraction) {
        int[] at = new int[2];
        seekBar.getLocationInWindow(at);
        // The track is the bar's width less its side paddings. For example, a 400 px track makes
        // 0.1 land 40 px right of the left padding.
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = at[0] + seekBar.getPaddingLeft() + (float) fraction * track;
        float y = at[1] + seekBar.getHeight() / 2f;
        // Both events share one down time, so they form a single gesture. They go to the activity,
        // so the point must be in window coordinates, hence the bar's window location added above.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            grab.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs what the seek posted before the caller reads the video's position.
        ShadowLooper.idleMainLooper();
    }
}
