package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;

// Lets the user write text or draw free hand on a pad laid over a frame of the video.
public class TextWriteActivity extends Activity {

	private VideoView textImageView; // Shows the video frame under the drawing pad
	private RelativeLayout mDrawingPad; // The drawing pad which is layed upon the frame
	private EditText et;
	private DrawingView drawingView;
	private DrawingSettings dSettings;

	private String uri; // Video to be trimmed and text is to be drawn
	private int orientation;

	private int index;

	/**
	 * Set to 1 while a label is being dragged, back to 0 on ACTION_UP.
	 */
	private int status = 0;

	// All the user drawn images, one position per entry of TryAddText.cutList
	public static ArrayList<Bitmap> userBitmap = new ArrayList<Bitmap>();

	// Used for absoluteLayout which is placed in the DrawingPad
	private AbsoluteLayout aLayout;
	private TextView textView = null;

	// Buttons for setting the text colour and style
	private LinearLayout layColor;
	private LinearLayout layFont;
	private LinearLayout freeLayColor;
	private Button settingButton;

	private Settings setting; //the controlling variable for the ad and app loading 
	private AdView adView;

	/**
	 * Initial selections; each has to match a tag that changeSettings assigns or a font button
	 * tag.
	 */
	private String checkfreeColorId = "fc11";
	private String checkColorId = "c11";
	private String checkFontId = "Boogaloo_Regular.ttf";

	/**
	 * Chooses which settings dialog changeSettings opens.
	 */
	private boolean isTextView = true;
	
	private IplImage frame = null; // Frame to be displayed
	private IplImage image = null; // Used for intermediate
												// calculation when
												// creating the frame
	private IplImage transposeImage;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_write);

		setting=Settings.getSettings(this);
		// Add null to each index position that the userBitmap list lacks
		if (userBitmap.size() < TryAddText.cutList.size()) {
			for (int i = userBitmap.size(); i < TryAddText.cutList.size(); i++) {
				userBitmap.add(i, null);
			}
		}

		
		// Position in userBitmap that createTextImage replaces; it has to be below the list size.
		this.index = getIntent().getIntExtra("index", 0);

		// Orientation of the images
		// 0 is landscape
		// otherwise portrait
		orientation = getIntent().getIntExtra("orientation", 0);

		// All the settings about drawing, like size, colour, font, etc.
		dSettings = DrawingSettings.getDrawingSettings(this);

		// Disable the setting button;
		settingButton = (Button) findViewById(R.id.settings);
		settingButton.setEnabled(false);
		settingButton.setBackgroundResource(R.drawable.settingdiable);

		textImageView = (VideoView) findViewById(R.id.textImageView);
		mDrawingPad = (RelativeLayout) findViewById(R.id.view_drawing_pad);

		Button b = (Button) findViewById(R.id.fingerDraw);
		b.requestFocus();

		// Get the path to the video
		uri = getIntent().getStringExtra("videoUri");

		// Determine the orientation of the extracted frame
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				MediaMetadataRetriever m = new MediaMetadataRetriever();
				m.setDataSource(uri);

				orientation = Short
						.parseShort(m
								.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
				m.release();
			} catch (Exception e) {
			}
		}

		// |-------Extract the frame
		// Initialize
		OpenCVFrameConverter.ToIplImage iplConv = new OpenCVFrameConverter.ToIplImage();
		FFmpegFrameGrabber ff = new FFmpegFrameGrabber(uri); // Load the video
		
		// createTextImage reads the size of transposeImage, so it relies on this block having
		// completed.
		try {
			ff.start();	// Start the video

			// The grab and conversion can yield null before a video image arrives, so grabbing
			// repeats until a frame is available.
			frame = iplConv.convert(ff.grab()); // Extract frame

			// In a loop run till the frame is loaded; a stream that ends first has no frame to show
			while (frame == null) {
				Frame grabbed = ff.grab();
				if (grabbed == null)
					throw new FrameGrabber.Exception("No video frame in " + uri);
				frame = iplConv.convert(grabbed);
			}
			
			// Initialize images
			image = IplImage.create(frame.width(), frame.height(),
					frame.depth(), 4);
			opencv_imgproc.cvCvtColor(frame, image,
					opencv_imgproc.CV_BGR2RGBA);

			// Correct the orientation
			transposeImage = IplImage.create(image.height(),
					image.width(), image.depth(), image.nChannels());

			opencv_core.cvTranspose(image, transposeImage);
			opencv_core.cvFlip(transposeImage, transposeImage, 1);

			// Only transposeImage is needed after this point; it is kept until onDestroy.
			if (image != null) // Release 'image'
				image.release();

			ff.stop(); // Stop looking for frames
			ff.release(); // release 'ff'

		} catch (FrameGrabber.Exception e) {
			try {
				ff.release();
			} catch (FrameGrabber.Exception e1) {
			}
			// Without the frame there is nothing to scale the drawing to, so the screen closes.
			if (transposeImage == null) {
				Toast.makeText(this, "Error!, Please check the selected video", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}

		textImageView.setVideoURI(Uri.parse(uri)); // Add URI to videoVIew
		
		// Take the start seek position provided in the previous activity
		int time = getIntent().getIntExtra("start", 1);
		// A start of 0 is moved to 1 ms, the same value used when the extra is absent.
		if (time == 0)
			time = 1;
		textImageView.seekTo(time); // Seek to position

		// Set orientation according to the determined orientation	
		if (orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		textImageView.requestFocus();
		 
		// Update the ad counters
		if(setting.get_TextWriteActivity_activity_interstitial_counter_app()<=100000){
			setting.set_TextWriteActivity_activity_interstitial_counter_app(setting.get_TextWriteActivity_activity_interstitial_counter_app()+1);
		
		}
		if(setting.get_TextWriteActivity_activity_init_interstitial_app()<=1000){
			setting.set_TextWriteActivity_activity_init_interstitial_app(setting.get_TextWriteActivity_activity_init_interstitial_app()+1);
		
		}
		
		if(setting.get_TextWriteActivity_activity_init_banner_app()<=1000){
			setting.set_TextWriteActivity_activity_init_banner_app(setting.get_TextWriteActivity_activity_init_banner_app()+1);
					}
		//to display the ad
		if(!setting.getPurchaseFlag())
		{
		MyResources.adsDisplayFlag(setting.get_TextWriteActivity_activity_interstitial(), setting.get_TextWriteActivity_activity_interstitial_counter_app(), setting.get_TextWriteActivity_activity_interstitial_counter_parse(),setting.get_TextWriteActivity_activity_init_interstitial_app(), setting.get_TextWriteActivity_activity_init_interstitial_parse(),setting.get_TextWriteActivity_activity_interstitial_app_only_once(),TextWriteActivity.this, 104);

		// The banner appears only when enabled and once the local launch count reaches the _parse
		// threshold.
		if(setting.get_TextWriteActivity_activity_banner() && setting.get_TextWriteActivity_activity_init_banner_app()>=setting.get_TextWriteActivity_activity_init_banner_parse())
		{
			adView = (AdView)this.findViewById(R.id.textwriteadView);
		    adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("2B07BF62C0016441FB031810EE1B7417").addTestDevice("1AB534A7684C904AE1BAE9E5F2B94078").build();
				    adView.loadAd(adRequest);
				    adView.setAdListener(new AdListener(){

						@Override
						public void onAdFailedToLoad(int errorCode){
							
						}
					}); // Register for listening to the events
		
		}
		}//End of if purchase_ Flag is set

		MyTracker application=(MyTracker) getApplication();
		application.getTracker(MyTracker.TrackerName.APP_TRACKER);
		
	}

	// Methods for adding the text and providing other photo editing features to
	// the frame--------------------------------------------------------------------

	// Saves the content of the drawing pad as the user bitmap for this index,
	// scaled to the frame size, and finishes the activity
	public void createTextImage(View view) {
		// The drawing cache has to be enabled before getDrawingCache returns the pad content:
		// labels, edit box and free hand drawing.
		mDrawingPad.setDrawingCacheEnabled(true);
		Bitmap drawn=mDrawingPad.getDrawingCache();
		// Both branches end with a bitmap the size of transposeImage: for 720x1280 the landscape
		// branch scales to 1280x720 and the 90 degree rotation turns it back into 720x1280,
		// matching the portrait branch.
		if (orientation == 0)// landscape position
        {
			// Removing and re-adding at the same index keeps the list size and the positions of
			// the other cuts unchanged; index must already exist in the list or remove throws.
			userBitmap.remove(index); //Remove old entry
			userBitmap.add(
					index,
					Bitmap.createScaledBitmap(drawn, transposeImage.height(),
							transposeImage.width(), true));

			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap rotatedBitmap = Bitmap.createBitmap(userBitmap.get(index), 0, 0, userBitmap.get(index).getWidth(),
					userBitmap.get(index).getHeight(), matrix, true);
			userBitmap.remove(index); //Remove old entry
			userBitmap.add(
					index,
					rotatedBitmap);
		} else {
			userBitmap.remove(index); //Remove old entry
			userBitmap.add(
					index,
					Bitmap.createScaledBitmap(drawn, transposeImage.width(),
							transposeImage.height(), true));
		}
		drawn.recycle(); //clean-up
		System.gc();
		finish(); // Finish the activity

	}

	// Called when the user wants to write text. A blank EditText is placed on
	// the drawing pad, styled with the DrawingSettings
		public void textDraw(View view) {
		// The settings button stays disabled until a mode is chosen, since the dialog depends on
		// isTextView.
		if (!settingButton.isEnabled()) {
			settingButton.setEnabled(true);
			settingButton.setBackgroundResource(R.drawable.settingenable);
		}

		isTextView = true; // Set that text control is sleected

		// Remove any earlier instances
		if (et != null) {

			// removeEditText also turns the typed text into a movable label, so earlier text stays
			// on the pad before a new box is added.
			if (et.getParent() != null)
				removeEditText();
		}

		textView = null;

		et = new EditText(this);
		et.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setGravity(Gravity.TOP | Gravity.LEFT);

		et.setTypeface(dSettings.getTypeface());
		et.setTextSize(dSettings.getFontSize());
		et.setTextColor(dSettings.getFontColor());
		et.requestFocus();

		// Up to API 28 editing ends on the search or done action or on Enter; later versions end
		// it when the box loses focus.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			// When user presses enter or the search / done action
			et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					try {
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| (event != null
										&& event.getAction() == KeyEvent.ACTION_DOWN && event
										.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// Shift+Enter returns false so the key gets its normal handling; for
							// IME actions event is null and editing ends.
							if (event == null || !event.isShiftPressed()) {

								// the user is done typing.
								removeEditText(); // Remove the edit box and
													// place
								// the text on its place

								return true;
							} else
								return false;
						} else
							return false;
					} catch (Exception e) {
						return false;
					}
				}
			});
		} else {

			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// Get
																				// keyboard
																				// down
						removeEditText();
					}
				}
			});
		}

		mDrawingPad.addView(et);

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);// Show
																	// keyboard
		} catch (Exception e) {
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }


	// Operation for when user selects to draw using free hand
	public void fingerDraw(View view) {

		if (!settingButton.isEnabled()) {
			settingButton.setEnabled(true);
			settingButton.setBackgroundResource(R.drawable.settingenable);
		}

		isTextView = false; // Set that free hand drawing is happening

		// Remove the Edit text box if present
		if (et != null) {
			if (et.getParent() != null)
			{
				// Getting the text
				removeEditText();
			}
		}

		drawingView = new DrawingView(this);
		drawingView.requestFocus();
		mDrawingPad.addView(drawingView);

		mDrawingPad.invalidate();
	}

	/**
	 * Requires et to be set; every call adds another full size AbsoluteLayout holding one label on
	 * top of the pad.
	 */
	private void setLabel() {
		aLayout = new AbsoluteLayout(this);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
		aLayout.setLayoutParams(params);

		textView = new TextView(this);
		textView.setText(et.getText().toString());

		textView.setTypeface(dSettings.getTypeface());
		textView.setTextSize(dSettings.getFontSize());
		textView.setTextColor(dSettings.getFontColor());

		// Returning false lets the touch pass on to the enclosing AbsoluteLayout, whose listener
		// does the dragging once status is 1.
		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				status = 1;
				return false;
			}
		});

		// Move the text with the touch point while it is being dragged
		aLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (status == 1) {
					// Centres the label on the finger: a touch at (300, 200) with a 100x40 label
					// puts its top left at (250, 180).
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							(int) event.getX() - (textView.getWidth() / 2),
							(int) event.getY() - (textView.getHeight() / 2));
					textView.setLayoutParams(params);
				}
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					status = 0;
					textView.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning true keeps the move and up events of the gesture coming to this
				// listener.
				return true;
			}
		});
		aLayout.addView(textView);

		aLayout.invalidate();
		mDrawingPad.addView(aLayout);
		mDrawingPad.invalidate();
	}

	// To remove the edit text edit box as soon as user is done editing the text
	private void removeEditText() {
		// Failures here, such as a null current focus, are swallowed so the label is still created
		// below.
		try {
			mDrawingPad.removeView(et); // Remove edit text
			mDrawingPad.invalidate();

			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}

		// Replacing the blank edit box by the text which can be moved with
		// touch (setLabel()  )
		try {
			setLabel();
		} catch (Exception e) {
		}

	}

	// Clear everything written or drawn by the user
	public void resetImage(View view) {
		// Removes the edit box, labels and drawing view alike; et, textView and drawingView still
		// refer to the removed views.
		if (mDrawingPad != null && mDrawingPad.getChildCount() > 0) {
			mDrawingPad.removeAllViews();
			mDrawingPad.invalidate();
		}
	}

	// To chnage the settings of the text like font size and colour
	public void changeSettings(View view) {

		if (isTextView) // Display setting options of text
		{
			final Dialog settingDialog = new Dialog(TextWriteActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar); // Inflated
																	// dialog
																	// for the
																	// settings
			settingDialog.setContentView(R.layout.settings_layout);

			// Size the dialog window
			ViewGroup.LayoutParams layoutParams = settingDialog.getWindow()
					.getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			settingDialog.setCanceledOnTouchOutside(false);

			final ColorListener cListener = new ColorListener();
			final FontListener fListener = new FontListener();

			layColor = (LinearLayout) settingDialog
					.findViewById(R.id.colorLayout);
			// Tags follow the child position ("c0", "c1", ...), so the preset checkColorId "c11"
			// needs at least twelve children, or findViewWithTag returns null.
			for (int i = 0; i < layColor.getChildCount(); i++) {
				layColor.getChildAt(i).setOnClickListener(cListener);
				layColor.getChildAt(i).setTag("c" + String.valueOf(i));
			}

			if (checkColorId.equals("c4"))
				((Button) layColor.findViewWithTag(checkColorId))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								R.drawable.checkmarkwhite);
			else
				((Button) layColor.findViewWithTag(checkColorId))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								R.drawable.checkmark);

			layFont = (LinearLayout) settingDialog
					.findViewById(R.id.styleLayout);
			// Pointing dSettings at each font in turn lets each button be drawn in its own
			// typeface; the call after the loop puts the selected font back, so it has to come
			// last.
			for (int i = 0; i < layFont.getChildCount(); i++) {
				layFont.getChildAt(i).setOnClickListener(fListener);

				dSettings.setFontTypeface(layFont.getChildAt(i).getTag()
						.toString()); // Set font style
				// To set font in button
				((Button) layFont.getChildAt(i))
						.setTypeface(dSettings.getTypeface());
			}

			// For selecting the font styles
			dSettings.setFontTypeface(((Button) layFont
					.findViewWithTag(checkFontId)).getTag().toString()); // Set
																			// font
																			// style
			Drawable dr = getResources().getDrawable(R.drawable.checkmark);
			dr.setBounds(0, 0, 30, 30);
			((Button) layFont.findViewWithTag(checkFontId))
					.setCompoundDrawables(dr, null, null, null);

			SeekBar seek = (SeekBar) settingDialog
					.findViewById(R.id.textSeekBar);
			seek.setProgress(dSettings.getFontSize()); // Set progress of seek
														// bar to the previously
														// set value
			seek.setMax(100); // Maximum size
			seek.setOnSeekBarChangeListener(new SeekBarListener()); // Seekbar
																	// events

			settingDialog.findViewById(R.id.buttonCloseSettings)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							settingDialog.dismiss(); // Closing the dialog
						}
					});

			settingDialog.show(); // Displaing the dialog
		} else // Free hand option
		{
			final Dialog settingDialog = new Dialog(TextWriteActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar); // Inflated
																	// dialog
																	// for the
																	// settings
			settingDialog.setContentView(R.layout.settings_freehand);

			// Size the dialog window
			ViewGroup.LayoutParams layoutParams = settingDialog.getWindow()
					.getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			settingDialog.setCanceledOnTouchOutside(false);

			final FreeColorListener cListener = new FreeColorListener();

			freeLayColor = (LinearLayout) settingDialog
					.findViewById(R.id.freecolorLayout);
			// Same tagging by position as the text colours, with the "fc" prefix; "fc11" needs at
			// least twelve children.
			for (int i = 0; i < freeLayColor.getChildCount(); i++) {
				freeLayColor.getChildAt(i).setOnClickListener(cListener);
				freeLayColor.getChildAt(i).setTag("fc" + String.valueOf(i));
			}

			if (checkfreeColorId.equals("fc4"))
				((Button) freeLayColor.findViewWithTag(checkfreeColorId))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								R.drawable.checkmarkwhite);
			else
				((Button) freeLayColor.findViewWithTag(checkfreeColorId))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								R.drawable.checkmark);

			SeekBar freeSeek = (SeekBar) settingDialog
					.findViewById(R.id.freeSeekBar);
			freeSeek.setProgress(dSettings.getFreeHandsize()); // Set progress
																// of seek bar
																// to the
																// previously
																// set value
			freeSeek.setMax(70); // Maximum size
			freeSeek.setOnSeekBarChangeListener(new FreeSeekBarListener()); // Seekbar
																			// events

			settingDialog.findViewById(R.id.freebuttonCloseSettings)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							settingDialog.dismiss(); // Closing the dialog
						}
					});

			settingDialog.show(); // Displaing the dialog
		}
	}

	// ------------------Listeners

	private class ColorListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			// The colour is read from the button background, so every colour button needs a
			// ColorDrawable background; this listener has no catch around the cast.
			dSettings.setFontColor(((ColorDrawable) view.getBackground())
					.getColor()); // Set Colour

			// Apply colour
			if (et != null)
				et.setTextColor(dSettings.getFontColor());
			if (textView != null)
				textView.setTextColor(dSettings.getFontColor());
			// The free hand paint also takes the text colour when it is chosen here.
			if (drawingView != null)
				drawingView.setPaintColor(dSettings.getFontColor());

			((Button) layColor.findViewWithTag(checkColorId))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// Button "c4" gets a white checkmark, the others the default one.
			if (((Button) view).getTag().equals("c4"))
				((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.drawable.checkmarkwhite);
			else
				((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.drawable.checkmark);

			checkColorId = (String) view.getTag();

		}
	}

	private class FreeColorListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				dSettings.setFreeHandColor(((ColorDrawable) view
						.getBackground()).getColor()); // Set Colour

				// Apply colour
				if (drawingView != null)
					drawingView.setPaintColor(dSettings.getFreeHandColor());

				((Button) freeLayColor.findViewWithTag(checkfreeColorId))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				if (((Button) view).getTag().equals("fc4"))
					((Button) view).setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, R.drawable.checkmarkwhite);
				else
					((Button) view).setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, R.drawable.checkmark);

				checkfreeColorId = (String) view.getTag();
			} catch (Exception e) {
			}
		}
	}

	private class FontListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				// The button tag serves both as the typeface name and as the checkmark id.
				dSettings.setFontTypeface(view.getTag().toString());

				if (et != null)
					et.setTypeface(dSettings.getTypeface());
				if (textView != null)
					textView.setTypeface(dSettings.getTypeface());

				Drawable dr = getResources().getDrawable(R.drawable.checkmark);
				dr.setBounds(0, 0, 30, 30);

				((Button) layFont.findViewWithTag(checkFontId))
						.setCompoundDrawables(null, null, null, null);
				((Button) view).setCompoundDrawables(dr, null, null, null);

				checkFontId = (String) view.getTag();
			} catch (Exception e) {
			}
		}
	}

	// Text change size
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		   // Sizes of 17 or less are not applied while dragging.
		   if (et != null && progress > 17)
				et.setTextSize(progress);
			if(textView!=null && progress>17)
				textView.setTextSize(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release a size of 17 or less snaps to 18, so the stored font size is never below
			// 18.
			if (seekBar.getProgress() > 17) {
				dSettings.setFontSize(seekBar.getProgress());
				if (et != null)
					et.setTextSize(dSettings.getFontSize());
				if(textView !=null)
					textView.setTextSize(dSettings.getFontSize());
			} else {
				seekBar.setProgress(18);
				dSettings.setFontSize(18);
			}
		}
	}

	// FreeHandSeekBar
	private class FreeSeekBarListener implements
			SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Sizes of 5 or less are raised to 6; setting progress here calls this listener again
			// with 6.
			if (seekBar.getProgress() > 5) {
				dSettings.setFreeHandSize(seekBar.getProgress());
				if (drawingView != null)
					drawingView.setPaintSize(dSettings.getFreeHandsize());
			} else {
				seekBar.setProgress(6);
				dSettings.setFreeHandSize(6);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getProgress() > 5) {
				dSettings.setFreeHandSize(seekBar.getProgress());
				if (drawingView != null)
					drawingView.setPaintSize(dSettings.getFreeHandsize());
			} else {
				seekBar.setProgress(6);
				dSettings.setFreeHandSize(6);
			}
		}
	}

	// ----------------- End of listeners

	// Call to the back button
	@Override
	public void onBackPressed() {
	}

	// Activity display events
	@Override
	protected void onResume() {
		super.onResume();
		textImageView.resume(); // Resume video

		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onPause() {
		// The ad is paused before the activity itself.
		if (adView != null)
			adView.pause();

		super.onPause();
		textImageView.stopPlayback(); // Stop video playback
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();

		// Clear the OpenCv object from memory
		if (transposeImage != null && !transposeImage.isNull()) {
			transposeImage.release();
		}
	}
}
