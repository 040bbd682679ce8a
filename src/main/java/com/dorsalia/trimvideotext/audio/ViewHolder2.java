/*
 * Caches a list row's child views and position so AudioListAdapter can rebind a reused row without
 * looking its views up again.
 */
package com.dorsalia.trimvideotext.audio;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder2 {
	ImageView imageview, imagecheck, imageuncheck;
	TextView textView, texttype, textsize;
	LinearLayout linearv;
	int id;
}
