/*
 * Builds a three-tab host in which each tab embeds a separate activity: the video, image and audio
 * output lists, in that order, with videos selected first. addTab inflates a custom indicator from
 * the tab layout and fills in its icon and label. It then registers the tab under its tag with an
 * intent for the target activity.
 */
package com.dorsalia.trimvideotext;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorsalia.trimvideotext.audiooutput.AudioListUsingArrayAdapter;
import com.dorsalia.trimvideotext.imageoutput.ImageOutputActivity;
import com.dorsalia.trimvideotext.videooutput.ActivityOutputVideo;

/**
 * The saved output: videos, images and audio, one tab each.
 */
public class MediaList extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);

        TabHost tabHost = getTabHost();
        addTab(tabHost, "videos", "Videos", android.R.drawable.ic_media_play, ActivityOutputVideo.class);
        addTab(tabHost, "images", "Images", android.R.drawable.ic_menu_gallery, ImageOutputActivity.class);
        addTab(tabHost, "audio", "Audio", R.drawable.music_icon, AudioListUsingArrayAdapter.class);
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String tag, String label, int icon, Class<?> activityClass) {
        // Inflated with attachToRoot false, so the TabHost, not the inflater, adds the indicator
        // to the tab widget.
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab, tabHost.getTabWidget(), false);
        ((ImageView) indicator.findViewById(R.id.imageTab)).setImageResource(icon);
        ((TextView) indicator.findViewById(R.id.textTab)).setText(label);
        tabHost.addTab(tabHost.newTabSpec(tag)
                .setIndicator(indicator)
                .setContent(new Intent(this, activityClass)));
    }
}
