/*
 * Renders MediaItems either as audio rows with name, duration, play and options buttons, or, for
 * items flagged as ads, as native ad views built by NativeAdsManagerDorsalia. The buttons carry
 * the file path in their tag: play opens it through the FileProvider, and options offers sharing
 * or a confirmed delete. The adapter works on the caller's list directly, so addNativeAd changes
 * the list the activity also holds. A delete removes the media store row and the file, then
 * signals AudioListUsingArrayAdapter.handler so the activity reloads.
 */
package com.dorsalia.trimvideotext.audiooutput;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("deprecation")
public class CustomAdapter extends ArrayAdapter<MediaItem>
{

	ArrayList<MediaItem>listOfSongs;
	PopupWindow popupWindowCustom;
	Context context;
	LayoutInflater inflator;
	Settings settings;
	String popUpContents[];

	public CustomAdapter(Context context,int textViewResourceId,ArrayList<MediaItem> Objects) 
	{
		super(context, textViewResourceId, Objects);	
		this.listOfSongs=Objects;
		this.context=context;                                               
		inflator=LayoutInflater.from(context);
		settings = Settings.getSettings(context);
		// AD_INDEX is static and shared by all adapters; with an empty list it keeps its previous
		// value, because setIndex needs at least one item.
		if(Objects.size()>=1){
			AD_INDEX = setIndex();
		}
	}

	String[] proj = { 
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DATE_ADDED
	};

	/**
	 * Counts ad insertions made by either addNativeAd on this adapter; its parity picks the base
	 * slot or one shifted by one.
	 */
	int evenOdd = 0; 


	//Native ads
	private int googleAd = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		//Native ads
		//Native ads
		//Native ads
		if(listOfSongs.get(position).getFlag()){
			// googleAd stays -1 until an addNativeAd call sets it to 1 for Facebook or 0 for
			// Google; with -1, or when no ad view comes back, the item is drawn as an audio row.
			if(googleAd != -1){
				View view =  NativeAdsManagerDorsalia.returnViewForList( googleAd, listOfSongs.get(position).getObj(), getContext() );
				if(view != null){
					return view;
				}else{
					return returnView(position, convertView, parent);
				}
			}else{
				return returnView(position, convertView, parent);
			}
		}else{
			return returnView(position, convertView, parent);
		}

		//native end
		//native end
		//native end
	}

	private View returnView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views that are not LinearLayouts or carry no holder tag, such as ad views, are
		// replaced by a fresh inflation rather than reused.
		if(convertView==null || !( convertView instanceof LinearLayout) || convertView.getTag() == null )
		{
			convertView =inflator.inflate(R.layout.adaptor_videolistitem, parent, false);

			holder=new ViewHolder();
			holder.textViewSongName=(TextView)convertView.findViewById(R.id.videoName);
			holder.textViewDuration =(TextView)convertView.findViewById(R.id.videoSize);
			holder.audioImage = (ImageView)convertView.findViewById(R.id.imageView1);

			holder.audioImage.setPadding(5, 5, 5, 5);

			holder.imgPlay = (ImageView)convertView.findViewById(R.id.imgPlay);
			holder.imgMoreOpt = (ImageView)convertView.findViewById(R.id.imgMoreOpt);

			holder.audioImage.setImageResource(R.drawable.music_icon);

			convertView.setTag(holder);
		}else
		{
			holder =(ViewHolder)convertView.getTag();
		}

		MediaItem currentVideo=listOfSongs.get(position);

		holder.textViewSongName.setText(currentVideo.toString());

		long duration  = currentVideo.getDuration();			
		holder.textViewDuration.setText(UtilFunctions.getDuration(duration));
		// The path rides on the button tags, so each click listener reads it from the view it was
		// set on.
		holder.imgMoreOpt.setTag(currentVideo.getPath());
		holder.imgPlay.setTag(currentVideo.getPath());
		buttonEffect(holder.imgMoreOpt);
		buttonEffect(holder.imgPlay);
		holder.imgMoreOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView ivMoreOpt = (ImageView)((View)v.getParent()).findViewById(R.id.imgMoreOpt);
				String FilePath = ivMoreOpt.getTag().toString();
				ContextMenuList(FilePath);
			}
		});

		holder.imgPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView moreImage = (ImageView)((View)v.getParent()).findViewById(R.id.imgPlay);
				String selectedAudioPath = moreImage.getTag().toString();					

				Intent audioPlayingItntent = new Intent(Intent.ACTION_VIEW);
				File file = new File(selectedAudioPath);
				audioPlayingItntent.setDataAndType( FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), "audio/*");
				audioPlayingItntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					context.startActivity(audioPlayingItntent);
				}
				catch (ActivityNotFoundException ex) {
				}
			}
		});

		return convertView;
	}


	private class ViewHolder
	{		
		TextView textViewSongName;
		TextView textViewDuration;			

		ImageView audioImage;
		ImageView imgMoreOpt;
		ImageView imgPlay;
	}

	private void buttonEffect(View button){
		button.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Tints the button background while pressed and clears it on release or
					// cancel; returning false lets the click listener still receive the touch.
					v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});}


	public void ContextMenuList(final String FilePath) {
		CharSequence options[] = new CharSequence[] {"Share", "Delete"};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choose Options");
		builder.setIcon(R.drawable.ic_launcher);

		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which follows the order of options, so 0 is Share and 1 is Delete.
				if(which == 0)
					shareAudio(FilePath);
				else if(which == 1)
					alertForDelete(FilePath);

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	public void shareAudio(final String FilePath){

		// Posting to a handler made on the calling thread runs the share after this dialog
		// callback returns, on that same thread.
		final Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {

				String contentUri = getAudioContentUriFromFilePath(context, FilePath);
				Intent shareAudioFile = new Intent(Intent.ACTION_SEND);
				shareAudioFile.putExtra(Intent.EXTRA_SUBJECT, "Video Editor");
				shareAudioFile.setType("audio/mp3");			
				// A file the media store has no row for is shared through the FileProvider instead.
				shareAudioFile.putExtra(Intent.EXTRA_STREAM, contentUri != null ? Uri.parse(contentUri) : FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FilePath)));
				shareAudioFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try { 
					context.startActivity(Intent.createChooser(shareAudioFile, "Upload audio via:"));
				}	
				catch (ActivityNotFoundException ex) {
				}
			}
		});	
	}

	/**
	 * Finds the MediaStore audio id for the path and appends it to the external audio URI. For
	 * example, id 42 gives that URI plus "/42". With no row for the path it returns null.
	 */
	public static String getAudioContentUriFromFilePath(Context context, String audioPath) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = MediaStore.Audio.Media.getContentUri("external");
		String[] projection = {MediaStore.Audio.Media._ID};
		// The path is used as the LIKE pattern, so any % or _ in it acts as a wildcard.
		Cursor cursor = contentResolver.query(uri, projection, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{ audioPath }, null);

		int columnIndex = cursor.getColumnIndex(projection[0]);
		// -1 marks that no row matched, which turns into a null result below.
		long fileId = cursor.moveToFirst() ? cursor.getLong(columnIndex) : -1;
		cursor.close();
		return fileId != -1 ? uri.toString() + "/" + fileId : null;
	}

	public void alertForDelete(final String FilePath){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Delete");
		alertDialogBuilder.setMessage("Do you really want to delete this audio");
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// deleteFileFromSDCard already triggers a reload; the scan below triggers a second
				// one once the media store has processed the removed path.
				deleteFileFromSDCard( FilePath );

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						MediaScannerConnection.scanFile(
								context,
								new String[] { FilePath },
								null,
								new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
										AudioListUsingArrayAdapter.handler.sendEmptyMessage(0);
									}
								});
					}
				});
				thread.start();

			}
		});						                          
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){

			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();                          
		alertDialog.show();
	}

	private void deleteFileFromSDCard( String mediaItemPath ) {
		// The media store row is removed first, then the file only if it still exists, so a
		// missing file still gets its row cleared.
		context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , MediaStore.Audio.Media.DATA + "=?", new String[]{ mediaItemPath });
		File file = new File(mediaItemPath);
		if(file.exists()) {
			file.delete();
		}
		AudioListUsingArrayAdapter.handler.sendEmptyMessage(0);
	}


	//NATIVE ADS
	//NATIVE ADS
	//NATIVE ADS
	//NATIVE ADS

	public static int AD_INDEX = 2;

	/********FACEBOOK********/

	public void addNativeAd(NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo obj,int size ){
		// Locked on the adapter so the Facebook and Google variants never rebuild the list at
		// once.
		synchronized (this) {
			Log.e("ADS", "start");

			// Tells getView to render ad items as Facebook views.
			googleAd = 1; //facebook
			int start =0;
			// Earlier ad items are removed before new ones go in, so repeated calls do not stack
			// ads.
			for (int i = 0; i < listOfSongs.size(); i++) {
				if(listOfSongs.get(i).getFlag()){
					listOfSongs.remove(i);
				}
			}
			notifyDataSetChanged();
			int end = listOfSongs.size();
			// A nonzero size limits ads to the first size*18 positions, e.g. size 2 gives 36; size
			// 0 covers the whole list.
			if(size!=0){
				int temp = 0;
				for (int j = 0; j < size; j++) {
					temp = temp + 18;
				}
				end = temp ;
			}

			// One ad per 20 positions. With AD_INDEX 2 and 45 songs: i=0 is an even turn and
			// inserts at 2 (46 items); i=20 is odd with an even AD_INDEX, so it inserts at 23;
			// i=40 is even again and inserts at 42. With an odd AD_INDEX the odd turns insert at
			// AD_INDEX+i-1 instead. Exceptions from add are swallowed.
			for (int i = start; i < listOfSongs.size() && i < end; i= i + 20) {
				try {
					if(AD_INDEX + i<=listOfSongs.size()){
						if(evenOdd%2 == 0){				
							evenOdd++;
							listOfSongs.add(AD_INDEX + i, new MediaItem(obj, true) );						
						}else{							
							evenOdd++;
							if((AD_INDEX)%2==0){
								if((AD_INDEX + i +1) < listOfSongs.size()){
									listOfSongs.add(AD_INDEX + i +1, new MediaItem(obj, true) );			
								}
							}
							else{
								listOfSongs.add(AD_INDEX + i -1, new MediaItem(obj, true) );
							}
						}
					}

				} catch (Exception e) {
				}
			}
			notifyDataSetChanged();
			Log.e("ADS", "end");

		}
	}
	/********GOOGLE********/

	public void addNativeAd(NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo obj, int size ){
		synchronized (this) {
			Log.e("ADS", "start");

			int start =0;
			// Tells getView to render ad items as Google views; placement below matches the
			// Facebook variant.
			googleAd = 0; //google
			for (int i = 0; i < listOfSongs.size(); i++) {
				if(listOfSongs.get(i).getFlag()){
					listOfSongs.remove(i);
				}
			}
			notifyDataSetChanged();

			int end = listOfSongs.size();
			// Same limit as the Facebook variant: nonzero size caps ads to the first size*18
			// positions.
			if(size != 0 ){
				int temp = 0;
				for (int j = 0; j < size; j++) {
					temp = temp + 18;
				}
				end = temp ;
			}

			// Same one-per-20 stepping with the shared evenOdd parity choosing the slot, as traced
			// in the Facebook variant.
			for (int i = start; i < listOfSongs.size() && i < end; i= i + 20) {
				try {
					if(AD_INDEX + i<=listOfSongs.size()){
						if(evenOdd%2 == 0){				
							evenOdd++;
							listOfSongs.add(AD_INDEX + i,  new MediaItem(obj, true) );						
						}else{							
							evenOdd++;

							if((AD_INDEX)%2==0){
								if((AD_INDEX + i +1) < listOfSongs.size()){
									listOfSongs.add(AD_INDEX + i +1,  new MediaItem(obj, true) );			
								}
							}
							else{
								listOfSongs.add(AD_INDEX + i -1,  new MediaItem(obj, true) );
							}
						}
					}

				} catch (Exception e) {
				}
			}
			notifyDataSetChanged();
			Log.e("ADS", "end");

		}
	}

	/**
	 * Draws 1 to 3 and redraws until the value fits the list size, e.g. a one-item list always
	 * yields 1; the list must not be empty or the loop never ends, which the constructor's size
	 * check ensures.
	 */
	public int setIndex(){
		int index = 2;
		do{
			index = new Random().nextInt(3) + 1;
		}while(listOfSongs.size() < index); 
		return index;
	}
	//NATIVE ADS END
	//NATIVE ADS END
	//NATIVE ADS END
	//NATIVE ADS END
}//class
