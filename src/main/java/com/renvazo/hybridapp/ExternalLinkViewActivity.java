/*
 * Shows the web view layout for a link and logs the tab JSON passed in the intent's viewDetails
 * bundle; clicks on the toolbar image are only logged.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvazo.helper.Log;

public class ExternalLinkViewActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras or a missing bundle throw here and are only logged, so no layout is set
		// if that happens.
		try {
			Bundle viewDetails  = this.getIntent().getExtras().getBundle("viewDetails");
			String tabJsonString = viewDetails.getString("tabJson");
			Log.d("ExternalLinkViewActivity - onCreate","The tabJson - " +tabJsonString);
			setContentView(R.layout.webview);
			ImageView iv = (ImageView)findViewById(R.id.ToolBarImage);
			iv.setOnClickListener(this);
		}
		catch(Exception e) {
			Log.e("ExternalLinkViewActivity-onCreate","Exception at reading from view's bundle - " +e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The click only logs the view id.
		int id = v.getId();
		Log.d("ExternalLinkViewActivity - Onclick","button clicked - "+id);
	}

}
