/*
 * Shows a thumbnail of the video named in the intent, plays or pauses it from one button and
 * shares it through the system chooser. The thumbnail covers the player until the first play and
 * stays hidden afterwards. Sharing wraps the file in a FileProvider content URI, so the receiving
 * app reads it through a granted URI rather than the file path.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays one saved video (path in the "videofilename" extra) and shares it with other apps.
 */
public class ShareVideoActivity extends Activity {

    private VideoView videoView;
    private ImageView shareImage;
    private String videoFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);

        videoFileName = getIntent().getStringExtra("videofilename");
        videoView = (VideoView) findViewById(R.id.shareVideoView);
        shareImage = (ImageView) findViewById(R.id.share_img);
        Button playButton = (Button) findViewById(R.id.playButton);
        Button shareButton = (Button) findViewById(R.id.shareButton);

        // createVideoThumbnail returns null when no frame can be read, which leaves the image view
        // empty.
        shareImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoFileName,
                MediaStore.Images.Thumbnails.MINI_KIND));
        videoView.setVideoPath(videoFileName);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    // Hidden before start so the video surface shows; later pauses and resumes
                    // keep it hidden.
                    shareImage.setVisibility(View.GONE);
                    videoView.start();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority is the package name plus ".provider". It must match a FileProvider
                // the app declares, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this,
                        getPackageName() + ".provider", new File(videoFileName));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the chosen app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share video"));
            }
        });
    }
}
