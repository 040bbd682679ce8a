package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import phone.Phone;
import phone.Screens;

/**
 * My media: the home screen's and the progress screen's list buttons open MediaList, whose tabs list
 * the videos, pictures and MP3s the app wrote to VideoText/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMediaTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Settings.getSettings(app).setFirstUseFlag(false);
        // FileProvider keeps the external storage root of the first test that used it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        MyResources.isVideoConversionProgress = false;
        MyResources.strVidPath = "";
        MyResources.strname = "";
        dir = new File(Environment.getExternalStorageDirectory(), "VideoText");
    }

    @Test
    public void videosNewestFirstTapPlaysAndSharesRenameAndDeleteReload() throws Exception {
        File older = Clips.video(new File(dir, "VideoText1000.mp4"), 160, 120, 1, true);
        File newer = Clips.video(new File(dir, "VideoText2000.mp4"), 160, 120, 2, true);
        older.setLastModified(System.currentTimeMillis() - 120000);
        newer.setLastModified(System.currentTimeMillis() - 60000);
        Phone.index(dir);
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.displayList(home.findViewById(R.id.buttonPickVideo));
        Activity videos = tab(Screens.next(), "videos");
        assertEquals(List.of("VideoText2000.mp4", "VideoText1000.mp4"), names(videos, R.id.PhoneVideoList));

        row(videos, "VideoText2000.mp4").performClick();
        ShareVideoActivity share = Screens.next();
        assertEquals(newer.getPath(), share.getIntent().getStringExtra("videofilename"));
        share.findViewById(R.id.playButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((VideoView) share.findViewById(R.id.shareVideoView)).isPlaying());
        share.findViewById(R.id.shareButton).performClick();
        assertArrayEquals(Files.readAllBytes(newer.toPath()), read(sent(share)));

        longPress(videos, "VideoText1000.mp4", 0);
        answer("holiday");
        File renamed = new File(dir, "holiday.mp4");
        waitFor(() -> names(videos, R.id.PhoneVideoList).contains("holiday.mp4"));
        assertFalse(older.exists());
        assertEquals(1000, Clips.probe(renamed)[0], 100);
        assertEquals(List.of("holiday.mp4", "VideoText2000.mp4"), names(videos, R.id.PhoneVideoList));

        longPress(videos, "VideoText2000.mp4", 1);
        confirm();
        waitFor(() -> names(videos, R.id.PhoneVideoList).size() == 1);
        assertFalse(newer.exists());
        assertEquals(List.of("holiday.mp4"), names(videos, R.id.PhoneVideoList));
    }

    @Test
    public void picturesShowThumbnailsTapViewsRenameTakesAFreeNameDeleteReloads() throws Exception {
        File first = picture("VideoText_Image1000+.jpg", System.currentTimeMillis() - 120000);
        File second = picture("VideoText_Image2000+.jpg", System.currentTimeMillis() - 60000);
        Phone.index(dir);
        PickVideoActivity home = (PickVideoActivity) Screens.launch();
        home.displayList(null);
        Activity pictures = tab(Screens.next(), "images");
        assertEquals(List.of("VideoText_Image2000+.jpg", "VideoText_Image1000+.jpg"), names(pictures, R.id.gridviewSavedImages));
        assertEquals(View.GONE, pictures.findViewById(R.id.textImagesList).getVisibility());
        waitFor(() -> ((ImageView) row(pictures, "VideoText_Image1000+.jpg").findViewById(R.id.imageView1)).getDrawable() != null);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row(pictures, "VideoText_Image1000+.jpg").findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(160, thumb.getWidth());
        assertEquals(120, thumb.getHeight());

        row(pictures, "VideoText_Image1000+.jpg").performClick();
        Intent view = shadowOf(pictures).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertArrayEquals(Files.readAllBytes(first.toPath()), read(view.getData()));

        longPress(pictures, "VideoText_Image2000+.jpg", 0);
        answer("VideoText_Image1000+");
        File renamed = new File(dir, "VideoText_Image1000+(1).jpg");
        waitFor(() -> names(pictures, R.id.gridviewSavedImages).contains(renamed.getName()));
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(List.of(renamed.getName(), first.getName()), names(pictures, R.id.gridviewSavedImages));

        longPress(pictures, first.getName(), 1);
        confirm();
        waitFor(() -> names(pictures, R.id.gridviewSavedImages).size() == 1);
        assertFalse(first.exists());
        assertEquals(1, count(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void audioShowsDurationsTapAndPlayOpenAPlayerShareSendsItDeleteEmptiesTheList() throws Exception {
        File shortOne = mp3("VideoText1000.mp3", 2);
        File longOne = mp3("VideoText2000.mp3", 3);
        Phone.index(dir);
        ActivityProgressShow progress = Screens.start(new Intent(app, ActivityProgressShow.class));
        progress.findViewById(R.id.ListBtn).performClick();
        Activity audio = tab(Screens.next(), "audio");
        assertEquals("0:02", ((TextView) row(audio, shortOne.getName()).findViewById(R.id.videoSize)).getText());
        assertEquals("0:03", ((TextView) row(audio, longOne.getName()).findViewById(R.id.videoSize)).getText());

        ListView list = audio.findViewById(R.id.PhoneAudioList);
        View row = row(audio, shortOne.getName());
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertArrayEquals(Files.readAllBytes(shortOne.toPath()), played(audio));
        row(audio, longOne.getName()).findViewById(R.id.imgPlay).performClick();
        assertArrayEquals(Files.readAllBytes(longOne.toPath()), played(audio));

        row(audio, longOne.getName()).findViewById(R.id.imgMoreOpt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertArrayEquals(Files.readAllBytes(longOne.toPath()), read(sent(audio)));

        for (File file : new File[] {shortOne, longOne}) {
            row(audio, file.getName()).findViewById(R.id.imgMoreOpt).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            confirm();
            waitFor(() -> !file.exists() && find(audio.getWindow().getDecorView(), file.getName()) == null);
        }
        assertEquals(0, ((ListView) audio.findViewById(R.id.PhoneAudioList)).getCount());
        assertTrue(audio.findViewById(R.id.textAudioList).isShown());
    }

    @Test
    public void emptyListsShowTheirMessages() {
        Activity mediaList = Screens.start(new Intent(app, MediaList.class));
        Activity videos = tab(mediaList, "videos");
        assertEquals(View.VISIBLE, videos.findViewById(R.id.textVideoList).getVisibility());
        assertEquals("No Media Files available.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab(mediaList, "images").findViewById(R.id.textImagesList).getVisibility());
        assertEquals(View.VISIBLE, tab(mediaList, "audio").findViewById(R.id.textAudioList).getVisibility());
    }

    /** A grabbed frame as ActivityGrabFrame saves it. */
    private File picture(String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3080c0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** An MP3 of a 440 Hz tone. */
    private File mp3(String name, int seconds) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1);
        recorder.setFormat("mp3");
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
        recorder.setSampleRate(Clips.RATE);
        recorder.start();
        short[] tone = new short[Clips.RATE * seconds];
        for (int s = 0; s < tone.length; s++) {
            tone[s] = (short) (8000 * Math.sin(2 * Math.PI * 440 * s / Clips.RATE));
        }
        recorder.recordSamples(Clips.RATE, 1, ShortBuffer.wrap(tone));
        recorder.stop();
        recorder.release();
        return file;
    }

    /** The bytes of the audio that the player the activity started last opens. */
    private byte[] played(Activity activity) throws Exception {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        return read(play.getData());
    }

    private int count(Uri table) {
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Scrolls, measures and lays out the screen, then returns the names the list shows. */
    private static List<String> names(Activity activity, int list) {
        layout(activity);
        List<String> names = new ArrayList<>();
        ViewGroup group = activity.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.videoName)).getText().toString());
        }
        return names;
    }

    /** Starts the list that the MediaList tab hosts (Robolectric's TabHost records tab intents without starting them). */
    private static Activity tab(Activity mediaList, String tag) {
        TabHost tabs = ((TabActivity) mediaList).getTabHost();
        ShadowTabHost shadow = Shadow.extract(tabs);
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadow.getSpecByTag(tag));
        return Screens.start(spec.getContentAsIntent());
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /** The row of the list that shows the name. */
    private static View row(Activity activity, String name) {
        layout(activity);
        View view = find(activity.getWindow().getDecorView(), name);
        if (view == null) throw new AssertionError("nothing shows " + name);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView
                || view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses the row and picks the option of the menu that opens. */
    private static void longPress(Activity activity, String name, int option) {
        assertTrue(row(activity, name).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the dialog that asks for it and presses OK. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stream that the chooser the activity started last would hand to the app picked. */
    private static Uri sent(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Idles the main looper until the condition holds, while the app's threads run (10 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
