/*
 * Plays the video whose path comes in the "videofilename" extra as soon as the screen is created.
 * A MediaController anchored to the video view gives pause, seek and resume.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video named by the "videofilename" extra.
 */
public class ViewVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        // Called before preparation finishes; VideoView starts playback once the video is
        // prepared.
        videoView.start();
    }
}
