/*
 * Tests the My media screen, MediaList, and its videos, images and audio tabs over real files
 * written to VideoText. Each test fixes the files' modification times, indexes the folder, opens
 * MediaList from a list button, then starts one tab's activity by hand from the intent recorded by
 * the TabHost. Rows are found by the name they show and climbed up to the list's direct child. The
 * tests then drive tap, share, rename and delete through Robolectric's dialog and intent shadows.
 * Shares and players are checked by reading their URIs back through the content resolver and
 * comparing the bytes to the file.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import phone.Phone;
import phone.Screens;

/**
 * My media: the list buttons of the home and progress screens open MediaList, whose tabs list the
 * videos, pictures and MP3s that the app wrote to VideoText/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMediaTest {

    /**
     * The Robolectric application, whose content resolver reads shared and played URIs.
     */
    private Application app;
    /**
     * The app's output folder, VideoText on external storage, which every tab lists.
     */
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // The first-use flag is cleared before any screen starts.
        Settings.getSettings(app).setFirstUseFlag(false);
        MyResources.isVideoConversionProgress = false;
        dir = new File(Environment.getExternalStorageDirectory(), "VideoText");
    }

    @Test
    public void videosNewestFirstTapPlaysAndSharesRenameAndDeleteReload() throws Exception {
        // Modification times of two and one minutes ago make the newer clip sort above the older
        // one.
        File older = Clips.video(new File(dir, "VideoText1000.mp4"), 160, 120, 1, true);
        File newer = Clips.video(new File(dir, "VideoText2000.mp4"), 160, 120, 2, true);
        older.setLastModified(System.currentTimeMillis() - 120000);
        newer.setLastModified(System.currentTimeMillis() - 60000);
        Phone.index(dir);
        Screens.launch().findViewById(R.id.buttonListDisplay).performClick();
        Activity videos = tab(Screens.next(), "videos");
        assertEquals(List.of(newer.getName(), older.getName()), names(videos, R.id.PhoneVideoList));

        row(videos, newer.getName()).performClick();
        ShareVideoActivity share = Screens.next();
        share.findViewById(R.id.playButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((VideoView) share.findViewById(R.id.shareVideoView)).isPlaying());
        share.findViewById(R.id.shareButton).performClick();
        // Sharing must send exactly the file's bytes.
        assertArrayEquals(Files.readAllBytes(newer.toPath()), read(sent(share)));

        nameWithASlashIsRefused(videos, older);
        // Option 0 renames. The typed name has no extension, and the list shows it with .mp4
        // added.
        longPress(videos, older.getName(), 0);
        answer("holiday");
        Screens.waitFor(() -> names(videos, R.id.PhoneVideoList).equals(List.of("holiday.mp4", newer.getName())));
        assertFalse(older.exists());
        // A probed length of about 1 s shows the renamed file is still the 1-second clip.
        assertEquals(1000, Clips.probe(new File(dir, "holiday.mp4"))[0], 100);

        // Option 1 deletes after confirmation, and the list reloads without the file.
        longPress(videos, newer.getName(), 1);
        confirm();
        Screens.waitFor(() -> names(videos, R.id.PhoneVideoList).equals(List.of("holiday.mp4")));
        assertFalse(newer.exists());
    }

    @Test
    public void picturesShowThumbnailsTapViewsRenameToATakenNameCountsOnDeleteReloads() throws Exception {
        File first = picture("VideoText_Image1000+.jpg", System.currentTimeMillis() - 120000);
        File second = picture("VideoText_Image2000+.jpg", System.currentTimeMillis() - 60000);
        Phone.index(dir);
        Screens.launch().findViewById(R.id.buttonListDisplay).performClick();
        Activity pictures = tab(Screens.next(), "images");
        assertEquals(List.of(second.getName(), first.getName()), names(pictures, R.id.gridviewSavedImages));
        ImageView thumb = row(pictures, first.getName()).findViewById(R.id.imageView1);
        Screens.waitFor(() -> thumb.getDrawable() != null);
        // The 320 px wide picture is shown as a 160 px wide thumbnail.
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // Tapping a picture opens an image viewer whose URI reads back the file's exact bytes.
        row(pictures, first.getName()).performClick();
        Intent view = shadowOf(pictures).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        assertArrayEquals(Files.readAllBytes(first.toPath()), read(view.getData()));

        nameWithASlashIsRefused(pictures, second);
        longPress(pictures, second.getName(), 0);
        // The typed name is already taken by the first picture, so the rename gets a "(1)" before
        // the extension instead of overwriting it.
        answer("VideoText_Image1000+");
        String renamed = "VideoText_Image1000+(1).jpg";
        Screens.waitFor(() -> names(pictures, R.id.gridviewSavedImages).equals(List.of(renamed, first.getName())));
        assertFalse(second.exists());

        longPress(pictures, first.getName(), 1);
        confirm();
        Screens.waitFor(() -> names(pictures, R.id.gridviewSavedImages).equals(List.of(renamed)));
        assertFalse(first.exists());
    }

    @Test
    public void audioShowsDurationsTapAndPlayOpenAPlayerShareSendsDeletingAllShowsTheMessage() throws Exception {
        File shorter = mp3("VideoText1000.mp3", 2);
        File longer = mp3("VideoText2000.mp3", 3);
        Phone.index(dir);
        // This tab is reached from the progress screen's list button instead of the home screen's.
        Screens.start(new Intent(app, ActivityProgressShow.class)).findViewById(R.id.ListBtn).performClick();
        Activity audio = tab(Screens.next(), "audio");
        // Durations show as minutes and seconds: 2 s becomes "0:02".
        assertEquals("0:02", ((TextView) row(audio, shorter.getName()).findViewById(R.id.videoSize)).getText());
        assertEquals("0:03", ((TextView) row(audio, longer.getName()).findViewById(R.id.videoSize)).getText());

        ListView list = audio.findViewById(R.id.PhoneAudioList);
        View row = row(audio, shorter.getName());
        // Both an item click and the row's play icon must open a player on the right file.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertArrayEquals(Files.readAllBytes(shorter.toPath()), played(audio));
        row(audio, longer.getName()).findViewById(R.id.imgPlay).performClick();
        assertArrayEquals(Files.readAllBytes(longer.toPath()), played(audio));

        // In the more-options menu, item 0 shares and item 1 deletes.
        row(audio, longer.getName()).findViewById(R.id.imgMoreOpt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertArrayEquals(Files.readAllBytes(longer.toPath()), read(sent(audio)));

        for (File file : new File[] {shorter, longer}) {
            row(audio, file.getName()).findViewById(R.id.imgMoreOpt).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            confirm();
            Screens.waitFor(() -> !file.exists() && Gallery.find(audio.getWindow().getDecorView(), file.getName()) == null);
        }
        // After the last file is deleted, the empty-list message shows.
        assertTrue(audio.findViewById(R.id.textAudioList).isShown());
    }

    @Test
    public void audioShareOfAFileTheMediaStoreHasNoRowForSendsTheFile() throws Exception {
        File song = mp3("VideoText1000.mp3", 2);
        Phone.index(dir);
        Screens.start(new Intent(app, ActivityProgressShow.class)).findViewById(R.id.ListBtn).performClick();
        Activity audio = tab(Screens.next(), "audio");
        // The media store drops the row while the list still shows it, as a rescan of the file does.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);

        // The share must still send the file although the media store no longer has its row.
        row(audio, song.getName()).findViewById(R.id.imgMoreOpt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertArrayEquals(Files.readAllBytes(song.toPath()), read(sent(audio)));
    }

    @Test
    public void emptyListsShowTheirMessages() {
        Activity mediaList = Screens.start(new Intent(app, MediaList.class));
        // With an empty videos tab, the message view shows and a toast names the empty state; the
        // other tabs show their own messages.
        assertEquals(View.VISIBLE, tab(mediaList, "videos").findViewById(R.id.textVideoList).getVisibility());
        assertEquals("No Media Files available.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab(mediaList, "images").findViewById(R.id.textImagesList).getVisibility());
        assertEquals(View.VISIBLE, tab(mediaList, "audio").findViewById(R.id.textAudioList).getVisibility());
    }

    /** Starts the list of a MediaList tab: Robolectric's TabHost records the tabs' intents without starting them. */
    private static Activity tab(Activity mediaList, String tag) {
        // Each tab's content intent is started as its own activity, since the shadow TabHost does
        // not start it.
        ShadowTabHost tabs = Shadow.extract(((TabActivity) mediaList).getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
        return Screens.start(spec.getContentAsIntent());
    }

    /** The names the list shows, top to bottom, once the screen is laid out. */
    private static List<String> names(Activity activity, int list) {
        // Only laid-out children exist in the list, so the names are those of the rows on screen,
        // in order.
        Screens.layout(activity.getWindow().getDecorView());
        ViewGroup group = activity.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.videoName)).getText().toString());
        }
        return names;
    }

    /** The list row that shows the name. */
    private static View row(Activity activity, String name) {
        Screens.layout(activity.getWindow().getDecorView());
        View view = Gallery.find(activity.getWindow().getDecorView(), name);
        if (view == null) throw new AssertionError("nothing shows " + name);
        // Climbs from the text view to the row that is a direct child of a RecyclerView or
        // ListView, which is the view that takes clicks.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView || view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses the row and picks that option of the menu. */
    /** Renaming to a name with a folder in it fails: the file stays and the error toast shows. */
    private static void nameWithASlashIsRefused(Activity list, File file) {
        // The rename fails, the file keeps its name and the error toast shows.
        longPress(list, file.getName(), 0);
        answer("trip/holiday");
        ShadowLooper.idleMainLooper();
        assertTrue(file.exists());
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
    }

    private static void longPress(Activity activity, String name, int option) {
        // The long click must be handled, or no menu opens.
        assertTrue(row(activity, name).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** Types the text into the dialog that asks for a name and presses OK. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stream of the share the activity started last, through the app chooser. */
    private static Uri sent(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent, whose EXTRA_STREAM is the shared URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** What the player that the activity started last reads. */
    private byte[] played(Activity activity) throws Exception {
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Action and type are joined into one string so a single assertion reports both.
        assertEquals(Intent.ACTION_VIEW + " audio/*", play.getAction() + " " + play.getType());
        return read(play.getData());
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** A grabbed frame, saved as ActivityGrabFrame saves it. */
    private File picture(String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A 320 x 240 solid-colour bitmap saved as a quality-90 JPEG.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3080c0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after writing, because writing would reset the time to now.
        file.setLastModified(time);
        return file;
    }

    /** An MP3 of a 440 Hz tone. */
    private File mp3(String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A recorder with one audio channel and no video.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1);
        recorder.setFormat("mp3");
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
        recorder.setSampleRate(Clips.RATE);
        recorder.start();
        // RATE * seconds mono samples of a 440 Hz sine at amplitude 8000. A quarter period in, at
        // s = RATE / 1760, a sample reaches 8000.
        short[] tone = new short[Clips.RATE * seconds];
        for (int s = 0; s < tone.length; s++) {
            tone[s] = (short) (8000 * Math.sin(2 * Math.PI * 440 * s / Clips.RATE));
        }
        recorder.recordSamples(Clips.RATE, 1, ShortBuffer.wrap(tone));
        // stop flushes the encoder and writes the file's trailer; release frees the native
        // resources.
        recorder.stop();
        recorder.release();
        return file;
    }
}
