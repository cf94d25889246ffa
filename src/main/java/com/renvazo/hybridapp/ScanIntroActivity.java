/*
 * Shows a scan intro screen configured by a tab JSON from the launching intent's "viewDetails"
 * bundle, offering a camera scan, a manual barcode entry panel and an optional clickable logo.
 * onCreate parses the JSON, styles views from "scanTabInfo" through the application's image
 * mapper, builds or hides the toolbar, and adds a helper view that re-spaces the two buttons once
 * sizes are known. A camera scan starts ScanActivity with request code 1, and onActivityResult
 * then passes the scan result stored on the application object to handleScannedData; manual entry
 * goes through handleDecode instead. tabJson and appObj are set in onCreate and read by every
 * later callback, while editText is set only when the entry panel opens.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.helper.UrlSchemeParser;
import com.renvazo.toolbar.DefaultToolBar;
import com.renvazo.toolbar.ToolBarInterface;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanIntroActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener{
	private JSONObject tabJson;
	private HybridApplication appObj;
	private ToolBarInterface toolBarObj;
	private boolean hasToolBar = false;
	/**
	 * Taken from data.scanResultType in onCreate, or the server-call constant when that key is
	 * absent; passed along with every decoded barcode.
	 */
	private int scanResultType;
	/**
	 * Set only when scanTabInfo enables logo clicks; while set, onActivityResult leaves the brand
	 * image alone instead of showing the scanned bitmap.
	 */
	private boolean isLogoClickEnabled = false;
	/**
	 * Looked up only when the manual entry panel is opened; the cancel and submit branches read
	 * it, so they depend on that branch having run first.
	 */
	private EditText editText;
	private String homeUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{			
			// A missing extras or viewDetails bundle throws here and lands in the generic catch
			// below, before setContentView has run.
			Bundle viewDetails = getIntent().getExtras().getBundle("viewDetails");
			String tabJSonStr = viewDetails.getString("tabJson");
			homeUrl = viewDetails.getString("URL");
			Log.v("ScanIntroActivity - onCreate","The tabJson - "+tabJSonStr);
			tabJson = new JSONObject(tabJSonStr);

			JSONObject dataObj = tabJson.getJSONObject("data");
			// The default applies only when data lacks scanResultType; a tab with no data object
			// at all throws JSONException before any view is set.
			if(dataObj.has("scanResultType")){
				scanResultType = dataObj.getInt("scanResultType");
			}else{
				scanResultType = Constants._SCAN_RESULT_TYPE_SERVER_CALL_;
			}			
			setContentView(R.layout.scan_intro);
			appObj = (HybridApplication) getApplicationContext();
			// Must run after setContentView and after appObj is set, because it looks up views and
			// the image mapper.
			loadIconsBasedOnConfig();		
			findViewById(R.id.scanbtn).setOnClickListener(this);
			findViewById(R.id.manualscanbtn).setOnClickListener(this);
			findViewById(R.id.cancelbtnid).setOnClickListener(this);
			findViewById(R.id.submitbtnid).setOnClickListener(this);
			checkAndCreateToolBar();

			//adding an onclicklistener to the logo
			if(tabJson.has("scanTabInfo")){
				JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
				// The flag is accepted as the string "1" or as "true" in any letter case; any
				// other value leaves the logo unclickable.
				if(scanTabInfo.has("logoClickEnabled") && (scanTabInfo.getString("logoClickEnabled").equals("1") || scanTabInfo.getString("logoClickEnabled").equalsIgnoreCase("true"))){
					findViewById(R.id.brandImgView).setOnClickListener(this);
					isLogoClickEnabled = true;
					Log.e("ScanIntroActivity-onCreate","have set on click for brand image view");
				}
			}

			RelativeLayout scanIntroLayout = (RelativeLayout) findViewById(R.id.scanIntroLayout);
			// This view is added so its onSizeChanged callback runs once the layout has real
			// widths, which is when the button margins can be computed.
			scanIntroLayout.addView(new MyCustomView(getApplicationContext()));

		}catch (JSONException e) {
			Log.v("ScanIntroActivity-onCreate", "JSONException - "+e.toString());
		}catch (Exception e) {
			Log.v("ScanIntroActivity-onCreate", "Exception at reading from view's bundle - "+e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each branch records a tracking event before acting.
		if(v.getId()==R.id.scanbtn){
			Log.e("ScanIntroActivity-onClick", "scan button clicked");
			appObj.trackOnclickEvents("Scan Page","Scan Barcode Button","1");

			// ScanActivity receives the same URL and tab JSON this activity was started with, and
			// request code 1 is the value onActivityResult checks for.
			Intent startCaptureIntent = new Intent(Intent.ACTION_VIEW);
			startCaptureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startCaptureIntent.setClassName(this, ScanActivity.class.getName());

			Bundle bundle = new Bundle();
			bundle.putString("URL", homeUrl);
			bundle.putString("tabJson", tabJson.toString());
			startCaptureIntent.putExtra("viewDetails", bundle);

			Log.d("ScanIntroActivity", "Redirecting to capture activity");
			ScanIntroActivity.this.startActivityForResult(startCaptureIntent, 1);

		}else if(v.getId()==R.id.manualscanbtn){
			Log.e("ScanIntroActivity-onClick", "manual scan button clicked");
			appObj.trackOnclickEvents("Scan Page","Enter Barcode Button","1");
			
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper);
			vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(),R.anim.slide_in_up));
			vf.showNext();
			editText = (EditText) findViewById(R.id.editText1);
			editText.requestFocus();
			// The keyboard request is delayed 200 ms so it runs after the flip and the focus
			// request have been processed.
			editText.postDelayed(new Runnable(){
				@Override
				public void run() {
					InputMethodManager keyboard = (InputMethodManager)ScanIntroActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(editText, 0);				
				}
			}, 200);

		}else if(v.getId()==R.id.cancelbtnid){
			Log.e("ScanIntroActivity-onClick", "cancel btn clicked");
			appObj.trackOnclickEvents("Scan Enter Barcode Screen","Cancel Button","1");
			
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper);
			// Returns to the intro panel, hides the keyboard and clears the entry so the next
			// opening starts empty.
			vf.showPrevious();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			editText.setText("");
		}else if(v.getId()==R.id.submitbtnid){
			Log.e("ScanIntroActivity-onClick", "submit btn clicked");
			appObj.trackOnclickEvents("Scan Enter Barcode Screen","Submit Button","1");
			String barcode = editText.getText().toString();
			Log.d("ScanIntroActivity", "submit button clicked. Barcode entered : "+barcode);
			// An empty entry shows a localized error alert and keeps the entry panel open; any
			// non-empty text, even only spaces, is passed on.
			if(barcode.length()>0){
				handleDecode(barcode);
				ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper);
				vf.showPrevious();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				editText.setText("");
			}else{
				showAlertDialog(appObj.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_"));				
			}
		}else if(v.getId()==R.id.brandImgView){
			Log.e("ScanIntroActivity-onClick", "brand image clicked");
			appObj.trackOnclickEvents("Scan Page","Brand Logo","1");
			try{
				if(tabJson.has("scanTabInfo")){
					JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
					if(scanTabInfo.has("logoClickAction")){
						String logoClickAction = scanTabInfo.getString("logoClickAction");
						// The action string is turned into an action object by UrlSchemeParser and
						// handed to the application to perform; any failure is only printed.
						if(logoClickAction!=null){
							UrlSchemeParser parser = new UrlSchemeParser(appObj);
							JSONObject jObj = parser.parseURLScheme(logoClickAction);
							Log.e("ScanIntroActivity-onClick", "call is being made to checkAndPerformActions of the application object");
							appObj.checkAndPerformActions(jObj, this,false,false);
						}	
					}				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {
			// Any result other than cancel is handled; the scanned data comes from the application
			// object, and the result intent is not read.
			if (resultCode != RESULT_CANCELED) {
				try {
					Log.d("ScanIntroActivity-onActivityResult", "resultCode : "+resultCode);
					JSONObject data = tabJson.getJSONObject("data");	
					// With logo clicks off, the brand image shows the stored scanned bitmap, which
					// is then cleared on the application object.
					if(!isLogoClickEnabled){
						Bitmap br = appObj.getScannedImage();
						if(br!=null){
							ImageView imgView = (ImageView) findViewById(R.id.brandImgView);
							imgView.setBackgroundDrawable(null);
							imgView.setImageBitmap(br);
							appObj.setScannedImage(null);
						}
					}	
					Log.d("ScanIntroActivity - onActivityResult", "!!!calling handlescanneddata of app obj !!!!");
					// When the image was shown and cleared just above, getScannedImage returns
					// null here, so handleScannedData receives no image in that case.
					appObj.handleScannedData(appObj.getScannedRawResult(),appObj.getScannedImage() ,scanResultType, data,this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}

	/**
	 * Button callback for the alert built in showAlertDialog; closing is left to the dialog
	 * itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//don't do anything
	}


	/**
	 * Styles the screen only when the tab type parses to the scan view controller type and both
	 * scanTabInfo and the image mapper exist; any exception stops the styling part way and leaves
	 * later views at their layout defaults.
	 */
	private void loadIconsBasedOnConfig() {
		try {
			if(tabJson!=null){
				String type = tabJson.getString("type");			
				if(Integer.parseInt(type)==Constants._TAB_TYPE_SCANVIEWCONTROLLER_){
					JSONObject imageMapper = appObj.getImageMapper();
					if(tabJson.has("scanTabInfo") && imageMapper!=null){
						JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
						// Logo and scan button icons are required keys: a missing one throws and
						// skips all the styling after it.
						setBackgroundIconFor(R.id.brandImgView, "logoIcons", scanTabInfo, imageMapper, false);
						setBackgroundIconFor(R.id.scanbtn, "scanButtonIcons", scanTabInfo, imageMapper, true);
						if(scanTabInfo.has("manualButtonIcons")){
							setBackgroundIconFor(R.id.manualscanbtn, "manualButtonIcons", scanTabInfo, imageMapper,true);
						}else{
							ImageButton scanBtn = (ImageButton) findViewById(R.id.scanbtn);
							RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							rlp.addRule(RelativeLayout.BELOW,R.id.scanTextView);
							int dps = 20;
							int marginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
							rlp.topMargin = marginInPixels;
							rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
							scanBtn.setLayoutParams(rlp);
						}
						if(scanTabInfo.has("infoText")){
							TextView scanInfoTextView = (TextView) findViewById(R.id.scanTextView);
							scanInfoTextView.setText(scanTabInfo.getString("infoText"));
						}
						if(scanTabInfo.has("backGroundRgba")){
							Integer color = getLayoutBackgroundColor(scanTabInfo);
							Log.d(" SCAN TAB INFO RGBA : ", scanTabInfo.getString("backGroundRgba")+":color:"+color);
							if(color!=null){
								View mainContainer = findViewById(R.id.scanIntroLayout);
								mainContainer.setBackgroundColor(color);
							}					
						}
						if(scanTabInfo.has("submitIcons")){
							setBackgroundIconFor(R.id.submitbtnid, "submitIcons", scanTabInfo, imageMapper,true);
						}
						if(scanTabInfo.has("cancelIcons")){
							setBackgroundIconFor(R.id.cancelbtnid, "cancelIcons", scanTabInfo, imageMapper,true);
						}
						if(scanTabInfo.has("enterBarcodeText")){
							TextView scanInfoTextView = (TextView) findViewById(R.id.text1);
							scanInfoTextView.setText(scanTabInfo.getString("enterBarcodeText"));							
						}
					}
				}
			}			
		} catch (Exception e) {
			Log.e("Exception in ScanIntroActivity-loadIconsBasedOnConfig",e.toString());
			 e.printStackTrace();
		}
	}

	/**
	 * Builds an ARGB int from the array [r, g, b, a]. For example, [255, 0, 0, 255] gives
	 * 0xFFFF0000. It returns null when the array is missing, too short or not made of ints.
	 */
	public Integer getLayoutBackgroundColor(JSONObject scanTabInfo){
		int red,green,blue,alpha;
		int color = 0;
		try{
			//the rgba value is an array of the form [r, g, b, a]
			JSONArray ja = scanTabInfo.getJSONArray("backGroundRgba");
			red = ja.getInt(0);
			green = ja.getInt(1);
			blue = ja.getInt(2);
			alpha = ja.getInt(3);
			// Color.argb takes alpha first, so the array's fourth element becomes the top byte.
			color = Color.argb(alpha, red, green, blue);
			Log.d("ScanIntroActivity-getLayoutBackGroundColor", "red,green,blue,alpha : "+red+" "+green+" "+blue+" "+alpha+" Color : "+color);
			return color;
		}catch(Exception e){
			Log.e("ScanIntroActivity-getLayoutBackgroundColor", "Exception in extracting color info");
		}
		return null;
	}

	/**
	 * Picks the first entry in the iconLabel array that the image mapper knows, then loads that
	 * file through the application object; buttons get it as their image with the background
	 * cleared, other views get it as their background. A missing iconLabel key throws
	 * JSONException to the caller.
	 */
	public void setBackgroundIconFor(int resId,String iconLabel,JSONObject scanTabInfo,JSONObject imageMapper,boolean button) throws JSONException, MalformedURLException, IOException {
		JSONArray scanButtons = scanTabInfo.getJSONArray(iconLabel);
		String imgFileName = "";
		if(scanButtons!=null)
		{
			for (int j = 0; j < scanButtons.length(); j++) {
				String imageUrl = scanButtons.getString(j);
				if (imageMapper.has(imageUrl))
				{
					imgFileName = imageMapper.getString(imageUrl);
					break;
				}
			}
			BitmapDrawable image = appObj.getDrawableImg(imgFileName);
			if(image!=null){
				// Buttons need a Bitmap rather than the drawable, so the same file is loaded again
				// with getDrawableBitmap.
				if(button){
					Bitmap bp = appObj.getDrawableBitmap(imgFileName);
					if(bp!=null){
						((ImageButton) findViewById(resId)).setImageBitmap(bp);
						((ImageButton) findViewById(resId)).setBackgroundResource(0);
					}					
				}else{
					findViewById(resId).setBackgroundDrawable(image);
				}
			}
		}
	}	

	/**
	 * hasToolBar ends true only when topNav exists and getToolBarObj returns non-null; in every
	 * other case the toolbar container is hidden below.
	 */
	public void checkAndCreateToolBar() {
		try{
			if(tabJson.has("topNav")){
				hasToolBar = true;
				toolBarObj = getToolBarObj(); 
				if(toolBarObj==null){
					hasToolBar = false;
				}				
			}else{
				hasToolBar = false;
				Log.e("ScanIntroActivity-checkAndCreateToolBar","tab doesnt have hasToolBar");
			}
		}catch(Exception e){
			Log.e("ScanIntroActivity-checkAndCreateToolBar", "Exception - "+e.toString());
		}
		if(hasToolBar==false){
			((RelativeLayout) findViewById(R.id.toolbar)).setVisibility(View.GONE);
		}
	}

	/**
	 * A "custom" type with a "toolBarClass" is created by reflection, and the class needs a public
	 * no-argument constructor. In every other case a DefaultToolBar is built. The toolbar is what
	 * createToolBar returns, null for a DefaultToolBar; that or any exception hides the toolbar.
	 */
	public ToolBarInterface getToolBarObj() {
		String type = null;
		String toolBarClass = null;
		ToolBarInterface tbi = null;
		// This local hides the field and is still true when checked below, so the default toolbar
		// is built whenever the custom branch did not return.
		boolean hasToolBar = true;
		try{
			JSONObject toolBarJson = tabJson.getJSONObject("topNav");
			String tabTitle = tabJson.getString("title");
			Log.d("ScanIntroActivity-getToolBarObj", "tab : "+tabTitle +" hasToolBar. "+toolBarJson.toString());
			if(toolBarJson.has("type")){
				type = toolBarJson.getString("type");
			}
			if(type==null){
				type = "default";		
			}
			if(toolBarJson.has("toolBarClass")){
				toolBarClass = toolBarJson.getString("toolBarClass");
				Log.d("ScanIntroActivity-getToolBarObj", "ToolBarClass "+toolBarClass);
			}
			// A custom type without toolBarClass falls through to the default toolbar.
			if(type.equals("custom") && toolBarClass!=null){
				// A missing class, failed construction or a class of the wrong type throws and is
				// caught below, returning null instead of a default toolbar.
				tbi = (ToolBarInterface) Class.forName(toolBarClass).newInstance();
				if(tbi instanceof ToolBarInterface){
					tbi = tbi.createToolBar(toolBarJson, tabTitle, this, this,this);
					Log.d("ScanIntroActivity-getToolBarObj", "created a custom tool bar");
					hasToolBar = false;
					return tbi;
				}
			}
			if(hasToolBar){
				tbi = new DefaultToolBar();
				tbi = tbi.createToolBar(toolBarJson, tabTitle, this, this,this);
				Log.d("ScanIntroActivity-getToolBarObj", "created a default tool bar");
				return tbi;
			}
		}catch(JSONException e){
			Log.e("ScanIntroActivity-getToolBarObj", "JSONException - "+e.toString());
			return null;
		}catch(Exception e){
			Log.e("ScanIntroActivity-getToolBarObj", "Exception - "+e.toString());
			return null;
		}
		return null;
	}

	/**
	 * Passes a manually entered barcode to the application with the tab's data and result type;
	 * unlike the camera path, this overload takes no image.
	 */
	public void handleDecode(String barcode) {
		try {
			JSONObject data = tabJson.getJSONObject("data");
			appObj.handleScannedData(barcode, scanResultType, data, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAlertDialog(String msgToShow) {
		// Skipped while the activity is finishing, since a dialog shown then can fail to attach to
		// a window.
		if(!isFinishing()){
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Error");
			alert.setMessage(msgToShow);
			alert.setButton("OK", this);
			alert.show();
		}
	}

	/**
	 * Helper view added in onCreate only to receive onSizeChanged after the layout is measured;
	 * onDraw just defers to View.
	 */
	class MyCustomView extends View{
		int viewWidth=0,viewHeight=0;
		public MyCustomView(Context cxt){

			super(cxt);
		}
		// spaces the scan and enter-barcode buttons evenly across the screen width
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			Log.e("ScanIntroActivity-MyCustomView","onSizeChanged");
			try{

				// tabJson.get throws when scanTabInfo is absent, and the catch below absorbs it,
				// leaving the margins unchanged.
				JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
				if(scanTabInfo.has("scanButtonIcons") && scanTabInfo.has("manualButtonIcons")){
					ImageButton scanBarcodeBtn = (ImageButton) ScanIntroActivity.this.findViewById(R.id.scanbtn);
					ImageButton enterBarcodeBtn = (ImageButton) ScanIntroActivity.this.findViewById(R.id.manualscanbtn);
					
					RelativeLayout.LayoutParams scanrlp = (RelativeLayout.LayoutParams) scanBarcodeBtn.getLayoutParams();
					int scanbtnWidth = scanBarcodeBtn.getWidth();

					RelativeLayout.LayoutParams enterrlp = (RelativeLayout.LayoutParams) enterBarcodeBtn.getLayoutParams();
					int enterbtnwidth = enterBarcodeBtn.getWidth();
					
					int totalWidth = appObj.getDeviceWidth();
					// Splits the width left after both buttons into thirds; with a 720 px device
					// and buttons of 200 and 240 px, (720 - 440) / 3 gives 93 px, set as the two
					// outer margins.
					int widthDiffByThird = (totalWidth - (scanbtnWidth+enterbtnwidth))/3;
					Log.d("ScanIntroActivity - onSizeChanged",totalWidth+" :: "+widthDiffByThird+" :: "+scanbtnWidth+" :: "+enterbtnwidth);
					// Floored at 5 px so narrow screens keep a gap; the PX conversion that follows
					// returns the value unchanged.
					widthDiffByThird = widthDiffByThird<5?5:widthDiffByThird;
					widthDiffByThird = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, widthDiffByThird, getResources()
							.getDisplayMetrics());
					scanrlp.leftMargin = widthDiffByThird;
					enterrlp.rightMargin = widthDiffByThird;
					scanBarcodeBtn.setLayoutParams(scanrlp);
					enterBarcodeBtn.setLayoutParams(enterrlp);
					View scanIntroLayout = ScanIntroActivity.this.findViewById(R.id.scanIntroLayout);
					scanIntroLayout.invalidate();
					Handler handler = new Handler();
					// requestLayout is posted so it runs in a later message, outside the
					// size-change callback that triggered it.
					handler.post(new Runnable()
					{
						@Override
						public void run() 
						{

							View scanIntroLayout = ScanIntroActivity.this.findViewById(R.id.scanIntroLayout);
							scanIntroLayout.requestLayout();
						}

					});					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

	}
}
