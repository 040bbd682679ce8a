/*
 * Lists the audio files returned by UtilFunctions.listOfSongs, shows an empty-state text when
 * there are none, and opens a tapped item in an external player. The activity keeps itself and its
 * views in static fields, so the static init, setListItems and the shared handler can rebuild the
 * list from other threads or from CustomAdapter after a delete. init needs context and emptyText
 * to be set, which onCreate provides and the handler's null check guards. Before the first load,
 * onCreate raises three stored counters and, unless a purchase is recorded, passes them to
 * MyResources.adsDisplayFlag.
 */
package com.dorsalia.trimvideotext.audiooutput;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;

import java.io.File;

public class AudioListUsingArrayAdapter extends Activity{

	public static AudioListUsingArrayAdapter context;
	/**
	 * Songs loaded by the last init, counted before setListItems inserts any ad rows into the same
	 * list.
	 */
	static int count;
	public static ListView mediaListView;
	static TextView emptyText;

	public static CustomAdapter customAdapter;

	/**
	 * Created when the class first loads and tied to that thread's looper; any message triggers a
	 * reload, sent by onStart's waiting thread and by CustomAdapter after a delete or rescan.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reload that arrives after the screen is destroyed has nothing to show.
			if (context != null) {
				init();
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_list);

		setting = Settings.getSettings(this);
		context = this;

		// Each counter grows only while it is at or under its limit, so this one stops at 100001
		// and the next two at 1001.
		if(setting.get_AudioList_activity_interstitial_counter_app() <= 100000 ){
			setting.set_AudioList_activity_interstitial_counter_app((setting.get_AudioList_activity_interstitial_counter_app()) + 1);
		}
		if(setting.get_AudioList_activity_init_interstitial_app() <= 1000 ){
			setting.set_AudioList_activity_init_interstitial_app((setting.get_AudioList_activity_init_interstitial_app()) + 1);					
		}
		if(setting.get_AudioList_activity_init_banner_app() <= 1000 ){
			setting.set_AudioList_activity_init_banner_app((setting.get_AudioList_activity_init_banner_app()) + 1);
		}
		if(!setting.getPurchaseFlag()){
			MyResources.adsDisplayFlag(setting.get_AudioList_activity_interstitial(), setting.get_AudioList_activity_interstitial_counter_app(), setting.get_AudioList_activity_interstitial_counter_parse(), setting.get_AudioList_activity_init_interstitial_app(), setting.get_AudioList_activity_init_interstitial_parse(), setting.get_AudioList_activity_interstitial_app_only_once(),context, 108);
		}
		emptyText = (TextView)findViewById(R.id.textAudioList);
		init();
		if(count < 1){

			emptyText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onStart(){
		super.onStart();

		// Polls the flag every two seconds on a background thread, then posts to the handler so
		// init runs on the handler's thread rather than this one; if the flag never clears the
		// thread keeps polling.
		if(MyResources.isVideoConversionProgress){
			// wait for the running conversion to finish, then reload the list
			new Thread(new Runnable() {

				public void run() {
					while(MyResources.isVideoConversionProgress){
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the statics only when this instance is the current one, so a newer instance
		// created before this one is destroyed keeps its references.
		if (context == this) {
			context = null;
			mediaListView = null;
			emptyText = null;
			customAdapter = null;
		}
	}



	private static void init() {      
		System.gc();   
		// Each reload re-fetches the list view and replaces UtilFunctions.SONGS_LIST, which the
		// item click listener indexes by position.
		mediaListView = (ListView)context.findViewById(R.id.PhoneAudioList);
		mediaListView.setOnItemClickListener(audiogridlistener);
		UtilFunctions.SONGS_LIST = UtilFunctions.listOfSongs(context);
		count= UtilFunctions.SONGS_LIST.size();
		// Toggles the empty text only when its state disagrees with count, e.g. visible with 3
		// songs becomes GONE.
		if(emptyText.isShown() && count > 0){
			emptyText.setVisibility(View.GONE);
		}else if(!emptyText.isShown() && count < 1){
			emptyText.setVisibility(View.VISIBLE);
		}
		
		setListItems();	
	}



	public static void setListItems(){

		// A fresh adapter is built on every reload over SONGS_LIST itself, so ads it inserts land
		// in the list the click listener reads.
		customAdapter = new CustomAdapter(context, R.layout.adaptor_videolistitem, UtilFunctions.SONGS_LIST);			

		mediaListView.setAdapter(customAdapter);

		//native ads
		//native ad
		//native ads
		if(!Settings.getSettings(context).getPurchaseFlag()){

			if(Settings.getSettings(context).get_ActivityAudioList_activity_native_ads_1()){
				if(Settings.getSettings(context).get_native_ads_on_off_flag()){
					// One ad object is requested, and size 0 tells addNativeAd to place it across
					// the whole list.
					Object obj = NativeAdsManagerDorsalia.getNativeAdsForList("SCREEN_2", context );
					if(obj != null){
						if(obj instanceof NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo){
							customAdapter.addNativeAd( (NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo)obj, 0 );
						}else if(obj instanceof NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo){
							customAdapter.addNativeAd( (NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo)obj, 0 );
						}
					}
				}
					//native ad End
					//native ad End
					//native ad End
				}
		}
		customAdapter.notifyDataSetChanged();
	}

	private static AdapterView.OnItemClickListener audiogridlistener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, 
				int position, long id) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Runtime.getRuntime().gc();
			} else {
				System.gc();
			}
			System.gc();

			// The path is turned into a content URI under this app's ".provider" authority with
			// read permission granted, so the outside player can open it; a missing player is
			// ignored.
			String selectedAudioPath = UtilFunctions.SONGS_LIST.get(position).getPath();
			Intent audioPlayingItntent = new Intent(Intent.ACTION_VIEW);
			File file = new File(selectedAudioPath);
			audioPlayingItntent.setDataAndType( FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), "audio/*");
			audioPlayingItntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(audioPlayingItntent);
			} catch (ActivityNotFoundException ex) {
			}

		}
	};



	int currentListItemPosition=0;
	Settings setting;
}
