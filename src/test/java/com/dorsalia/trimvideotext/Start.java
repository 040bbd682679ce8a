package com.dorsalia.trimvideotext;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import phone.Screens;

/**
 * The start: `mvn -B test -Dtest=Start` launches the app as the phone's launcher does and saves
 * the home screen as target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity home = Screens.launch();
        System.out.println("Started " + home.getLocalClassName() + ": "
                + Screens.savePng(home, new File("target/screens/home.png")));
    }
}
