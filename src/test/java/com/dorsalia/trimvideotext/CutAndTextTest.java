package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ZoomControls;

import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.ui.twowaygrid.Horizontal_Grid_ViewAdapter_Segment;

import org.bytedeco.javacv.FFmpegFrameGrabber;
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

import phone.Phone;
import phone.Screens;

/** Home's Add text button through TryAddText, EditCutsNew, TextWriteActivity, TextVideoGenerator and the progress screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutAndTextTest {

    private Application app;
    private File movies;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        ReflectionHelpers.setStaticField(DrawingSettings.class, "dSettings", null);
        Settings.getSettings(app).setFirstUseFlag(false);
        NavigationActivity.videoUri = null;
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.originalframeValue = 0;
        MyResources.calculatedframeValue = 0;
        MyResources.strname = "";
        TextWriteActivity.userBitmap.clear();
        Horizontal_Grid_ViewAdapter_Segment.pos1 = 0;
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    @Test
    public void twoCutsWithTextOnOneBecomeTheNewVideo() throws Exception {
        File source = Clips.video(new File(movies, "a.mp4"), 320, 240, 10, true);
        TryAddText cuts = cutScreen(source);
        zoom(cuts, R.id.fastend, 1);
        click(cuts, R.id.addcutok);
        click(cuts, R.id.addcutmorecuts);
        click(cuts, R.id.addcutok);
        System.out.println("cuts " + TryAddText.cutList);
        click(cuts, R.id.addcutnext);

        EditCutsNew edit = Screens.next();
        layout(edit);
        View bar = ((ViewGroup) edit.findViewById(R.id.seekViewLayout2)).getChildAt(0);
        System.out.println("bar " + bar + " w=" + bar.getWidth());
        drag(bar, edgeOf(bar, 0), bar.getHeight() / 2f, edgeOf(bar, 0.2), bar.getHeight() / 2f);
        click(edit, R.id.editcutaddtext);
        System.out.println("text " + EditCutsNew.textList);

        TextWriteActivity write = Screens.next();
        click(write, R.id.textDraw);
        ViewGroup pad = write.findViewById(R.id.view_drawing_pad);
        EditText box = find(pad, EditText.class);
        System.out.println("box focused " + box.isFocused() + " pad children " + pad.getChildCount());
        box.setText("HELLO");
        box.clearFocus();
        System.out.println("pad children " + pad.getChildCount());
        for (int i = 0; i < pad.getChildCount(); i++) System.out.println(" child " + pad.getChildAt(i) + " " + (pad.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) pad.getChildAt(i)).getChildAt(0) : ""));
        layout(write);
        System.out.println("pad " + pad.getWidth() + "x" + pad.getHeight());
        drag(pad, 10, 10, pad.getWidth() / 2f, pad.getHeight() / 2f);
        click(write, R.id.textDone);
        Screens.result(write, edit);
        android.graphics.Bitmap ub = TextWriteActivity.userBitmap.get(0);
        System.out.println("userBitmap " + ub.getWidth() + "x" + ub.getHeight() + " " + TextWriteActivity.userBitmap);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/job7-overlay.png")) { ub.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }

        click(edit, R.id.editcutnext);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity home = Screens.next();
        ActivityProgressShow progress = Screens.next();
        System.out.println("progress " + progress);
        Screens.runService();
        Button play = progress.findViewById(R.id.nbtnCancel);
        long until = SystemClock.uptimeMillis();
        for (int i = 0; i < 100 && !"Play".contentEquals(play.getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        play.performClick();
        ViewVideo view = Screens.next();
        File out = new File(view.getIntent().getStringExtra("videofilename"));
        long[] probe = Clips.probe(out);
        System.out.println(out + " " + java.util.Arrays.toString(probe));
        for (int ms : new int[] {500, 1500, 3000, 4900, 5500, 8000}) png(out, ms, "/tmp/job7-out-" + ms + ".png");
        png(source, 3000, "/tmp/job7-src-3000.png");
    }

    private TryAddText cutScreen(File source) throws Exception {
        Phone.index(movies);
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.findViewById(R.id.buttonPickVideo).performClick();
        Gallery.pick(home, source);
        TryAddText cuts = Screens.next();
        ShadowLooper.idleMainLooper();
        cuts.GetFrameTh.join();
        return cuts;
    }

    private static void zoom(Activity activity, int id, int child) {
        ((ZoomControls) activity.findViewById(id)).getChildAt(child).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    private static float edgeOf(View bar, double share) {
        float pad = ReflectionHelpers.getField(bar, "padding");
        return (float) (pad + share * (bar.getWidth() - 2 * pad));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void png(File f, long ms, String to) throws Exception {
        FFmpegFrameGrabber g = new FFmpegFrameGrabber(f);
        g.setPixelFormat(org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_BGRA);
        g.start();
        g.setTimestamp(ms * 1000);
        Frame fr = g.grabImage();
        ByteBuffer px = (ByteBuffer) fr.image[0];
        int[] c = new int[fr.imageWidth * fr.imageHeight];
        for (int y = 0; y < fr.imageHeight; y++) for (int x = 0; x < fr.imageWidth; x++) {
            int i = y * fr.imageStride + x * 4;
            c[y * fr.imageWidth + x] = 0xff000000 | (px.get(i + 2) & 0xff) << 16 | (px.get(i + 1) & 0xff) << 8 | (px.get(i) & 0xff);
        }
        System.out.println("frame " + ms + " ts=" + g.getTimestamp());
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(c, fr.imageWidth, fr.imageHeight, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(to)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        g.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
