package com.dorsalia.trimvideotext.ui.twowaygrid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.trimvideotext.R;

import java.util.List;

/**
 * Lists trim segments with a frame thumbnail, a name, and a start–end time. The segment at
 * selectedPosition is highlighted green.
 */
public class Horizontal_Grid_ViewAdapter_Segment extends BaseAdapter {

    Activity cntxt;
    List<String> segList;

    /**
     * The index of the highlighted segment. It is static, so all instances share it.
     */
    public static int selectedPosition;

    ImageView im;
    MediaMetadataRetriever mediaMetadataRetriever ;


    /**
     * One retriever is opened on the video here and reused for every thumbnail.
     */
    public Horizontal_Grid_ViewAdapter_Segment(Activity cntxt, List<String> segments,String videouri) {
        this.cntxt = cntxt;
        segList = segments;
         mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videouri);
    }

    /**
     * Frees the retriever once the screen that shows the segments goes; thumbnails still loading
     * then come back empty.
     */
    public void release() {
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        if (segList == null)
            return 0;
        else
            return segList.size();
    }

    @Override
    public Object getItem(int position) {
        return segList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = cntxt.getLayoutInflater();
        // A new view is inflated on every call, so convertView is never reused.
        View view = inflater.inflate(R.layout.grid_adapter_for_show_all_segment, null);

        if (position == selectedPosition) 
        {
            view.findViewById(R.id.segLayout).setPadding(5, 5, 5, 5);
            view.findViewById(R.id.segLayout).setBackgroundColor(Color.GREEN);
        } 
        else 
        {
            view.findViewById(R.id.segLayout).setPadding(5, 5, 5, 5);
            view.findViewById(R.id.segLayout).setBackgroundColor(Color.LTGRAY);
        }
        TextView segName = (TextView) view.findViewById(R.id.segName);
        TextView segTime = (TextView) view.findViewById(R.id.apptime);
        ImageView icon = (ImageView) view.findViewById(R.id.appicon);
        
        //set icon
        String[] segData=segList.get(position).split(" ");
        setBitmap(Long.parseLong(segData[0]),icon);
        // set segment name
        segName.setText("Segment-" + (position + 1));
        //set start and end time of the segment
        segTime.setText(getTimeForTrackFormat(Integer.parseInt(segData[0]), true)
                + " - " + getTimeForTrackFormat(Integer.parseInt(segData[1]), true));
        return view;
    }

    private void setBitmap(final long mintime,final ImageView imageview) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // getFrameAtTime takes microseconds. A start under one second uses the fixed
                    // 1,400,000 µs (1.4 s). Otherwise the milliseconds are scaled, for example
                    // 2500 ms becomes 2,500,000 µs.
                    if(mintime<1000)
                        return mediaMetadataRetriever.getFrameAtTime(1400000);
                    else
                        return mediaMetadataRetriever.getFrameAtTime(mintime*1000);
                } catch (Exception e) 
                {
                	// A failed frame grab yields null, which clears the ImageView.
                	return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                imageview.setImageBitmap(result);
            }
        }.execute();
    }

    /**
     * Formats milliseconds as minutes:seconds and drops the remaining milliseconds. Seconds are
     * always two digits. Minutes get a leading zero only when twoDigitMinutes is true, so 65000
     * gives "01:05" with true and "1:05" with false. Minutes are not wrapped into hours, so
     * 3600000 gives "60:00".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean twoDigitMinutes) {
        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills - minutes * (1000 * 60)) / 1000;
        String output = "";

        if (minutes < 10) {
            if (twoDigitMinutes) {
                output += "0";
            }
        }
        output += minutes;
        output += ":";
        if (seconds < 10) {
            output += "0";
        }
        output += seconds;
        return output;
    }
}
