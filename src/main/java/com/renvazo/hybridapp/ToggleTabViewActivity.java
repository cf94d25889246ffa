/*
 * Reads a tab JSON from the launching intent's "viewDetails" bundle, registers its "toggle" array
 * and a starting index of 0 with the application object, then shows the webview layout with a
 * click listener on the toolbar image. Clicks only log the view id; no toggling happens here.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvazo.helper.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToggleTabViewActivity extends Activity implements View.OnClickListener{
	private HybridApplication appObj;
	public JSONObject tabJson;
	public JSONArray toggleTabArray;
	public int selectedToggleIndex;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{					
			Bundle viewDetails = getIntent().getExtras().getBundle("viewDetails");
			String tabJSonStr = viewDetails.getString("tabJson");
			Log.d("ToggleTabViewActivity - onCreate","The tabJson - "+tabJSonStr);
			tabJson = new JSONObject(tabJSonStr);			
			appObj = (HybridApplication) getApplicationContext();
			// A tab without a toggle array throws here, so neither the index nor the array is
			// registered and no layout is set.
			toggleTabArray = tabJson.getJSONArray("toggle");
			selectedToggleIndex = 0;
			appObj.setCurrentToggleIndexForToggleTab(selectedToggleIndex);
			appObj.setTabToggleJsonArray(toggleTabArray);
			
			setContentView(R.layout.webview);
			ImageView iv = (ImageView) findViewById(R.id.ToolBarImage);
			iv.setOnClickListener(this);
			

		}catch (JSONException e) {
			Log.e("ToggleTabViewActivity-onCreate", "JSONException - "+e.toString());
		}catch (Exception e) {
			Log.e("ToggleTabViewActivity-onCreate", "Exception at reading from view's bundle - "+e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Log.d("ToggleTabViewActivity - Onclick", "button clicked - "+id);

	}

}
