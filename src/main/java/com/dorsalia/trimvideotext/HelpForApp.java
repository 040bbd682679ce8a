/*
 * Steps through help screenshots named scrn2 to scrn4 on each press, then closes. On first use it
 * also clears the first-use flag and opens PickVideoActivity, and back is ignored until that flag
 * is cleared.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HelpForApp extends Activity {
	
	int count = 1;
	Bitmap bm;
	ImageView img;
	Settings setting; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_for_app);

		img = (ImageView) findViewById(R.id.screenshots);
		setting = Settings.getSettings(HelpForApp.this);
		PickVideoActivity.buttonEffect(findViewById(R.id.Buttongotit));

	}

	public void gotIt(View v) {

		// count starts at 1, so presses load scrn2, scrn3 and scrn4, and the fourth press ends the
		// tour.
		count += 1;
		// The previous bitmap is recycled before the next decode to free its memory.
		if (bm != null)
			bm.recycle();
		Runtime.getRuntime().gc();
		if (count <= 4) {
			int m_idImage = getResources().getIdentifier("scrn" + count,
					"drawable", getPackageName());
			bm = BitmapFactory.decodeResource(getResources(), m_idImage);
			img.setImageBitmap(bm);
		} else {
			if (setting.getFirstUseFlag()) {
				setting.setFirstUseFlag(false);
				startActivity(new Intent(HelpForApp.this,
						PickVideoActivity.class));
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!setting.getFirstUseFlag())
			super.onBackPressed();
	}
}
