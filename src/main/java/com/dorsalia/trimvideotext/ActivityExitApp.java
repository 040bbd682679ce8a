/*
 * Shows an exit confirmation popup and passes the user's choice back to the activity that started
 * it. When the purchase flag is off and a network is connected, it first shows the interstitial
 * held in PickVideoActivity, but only if that ad has finished loading. Cancel closes without a
 * result, Exit closes with RESULT_OK, and Back is ignored.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActivityExitApp extends Activity
{

	Button btnCancel;
	Button btnExit;
	private LinearLayout nativeAdContainer;
	private Settings setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_ads_popup);

		setting = Settings.getSettings(this);

		if (!setting.getPurchaseFlag()) {

			if (isOnline()) {
				if (PickVideoActivity.interstitialAd != null && PickVideoActivity.interstitialAd.isLoaded())
				PickVideoActivity.interstitialAd.show();

			}
		}


		final Button btnCancel = (Button) findViewById(R.id.btnCancel);
		final Button btnExit   = (Button) findViewById(R.id.btnExit);

		btnCancel.setOnClickListener(new OnClickListener() 
		{

			public void onClick(View view) 
			{
				// No setResult call is made here, so the caller receives RESULT_CANCELED.
				finish();


			}
		});

		btnExit.setOnClickListener(new OnClickListener()
		{

			public void onClick(View arg0) 
			{

				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);        
				finish();


			}
		});


	}

	/**
	 * The empty body swallows Back, so the two buttons are the only way to close the popup.
	 */
	@Override
	public void onBackPressed() {
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}



	
	
	public int convertToDp(int input){
		// Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
		// nearest whole number: 3 at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (input*getResources().getDisplayMetrics().density + 0.5f);
		
	}

	@Override
	protected void onDestroy() {
		if (nativeAdContainer != null) {
			nativeAdContainer.removeAllViews();
		}
		super.onDestroy();
	}
}
