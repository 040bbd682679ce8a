package com.dorsalia.trimvideotext.mediachooser;

/**
 * Names shared by the video library screens.
 */
public class MediaChooserConstants {

    /** Folder (bucket) name of the app's own videos. */
    public static String folderName = "VideoText";
}
