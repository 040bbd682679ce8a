package com.dorsalia.trimvideotext;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import phone.Phone;
import phone.Screens;

/**
 * The start: `mvn -B test -Dtest=Start` launches the app as the phone's launcher does and saves
 * the home screen as target/screens/home.png. With -Dstart.media=FOLDER the phone holds the
 * videos, music and pictures of that folder; the start then taps Add text (through the first-use
 * tour), saves the gallery's folder and video grids, and picks the first video of the folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        String media = System.getProperty("start.media", "");
        // Indexing has to come before launch, or the home screen and gallery would query an empty
        // MediaStore.
        if (!media.isEmpty()) Phone.index(new File(media));
        Activity home = Screens.launch();
        show(home, "home");
        if (media.isEmpty()) return;

        // Files compare by path, so this is the first .mp4 in path order at any depth; get()
        // throws when the folder holds none.
        File video = java.nio.file.Files.walk(new File(media).toPath()).map(java.nio.file.Path::toFile)
                .filter(file -> file.getName().endsWith(".mp4")).sorted().findFirst().get();
        ((PickVideoActivity) home).pickVideo(null);
        Activity tour = Screens.next();
        // The tour comes first only when the app starts HelpForApp; four gotIt calls step through
        // it, and the activity started after it replaces the launched one as the caller that
        // receives the gallery's result.
        if (tour instanceof HelpForApp) {
            for (int i = 0; i < 4; i++) ((HelpForApp) tour).gotIt(null);
            home = Screens.next();
        }
        Activity gallery = Screens.next();
        show(gallery, "gallery-folders");
        Gallery.tap(gallery, video.getParentFile().getName());
        show(gallery, "gallery-videos");
        Gallery.tap(gallery, video.getName());
        // The home activity reacts to the result by starting the next screen, which Screens.next
        // then builds.
        Screens.result(gallery, home);
        Activity next = Screens.next();
        System.out.println("Opened " + next.getLocalClassName() + " on " + next.getIntent().getStringExtra("videoUri"));
        show(next, next.getLocalClassName());
    }

    private static void show(Activity activity, String name) throws Exception {
        // Fifty rounds of 20 ms give background loads about a second, and posted work runs on the
        // main looper between them, before the screen is drawn.
        for (int i = 0; i < 50; i++) { // thumbnails load in the background
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("Screen " + activity.getLocalClassName() + ": "
                + Screens.savePng(activity, new File("target/screens/" + name + ".png")));
    }
}
