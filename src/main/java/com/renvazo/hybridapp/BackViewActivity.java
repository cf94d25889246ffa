/*
 * Screen that reads a tab description from the launching intent's "viewDetails" bundle, logs it,
 * shows the webview layout and logs the id of the toolbar image when it is tapped.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.renvazo.helper.Log;

public class BackViewActivity extends Activity implements OnClickListener{
	
	public void onCreate(Bundle savedinstance)
	{
		super.onCreate(savedinstance);
		Intent tabDetIntent = getIntent();
		
		// Missing extras land in the catch and only get logged.
		try
		{
		Bundle viewDetails = tabDetIntent.getExtras().getBundle("viewDetails");
		String tabJSON = viewDetails.getString("tabJson");
		Log.d("BackViewActivity - onCreate","The tabJson - "+ tabJSON);
		// The layout must be set before findViewById, which otherwise finds no ToolBarImage; since
		// it follows the bundle reads, missing extras also leave the screen without its layout.
		setContentView(R.layout.webview);
		ImageView iv  = (ImageView)findViewById(R.id.ToolBarImage);
		iv.setOnClickListener(this);
		}
		catch(Exception ex)
		{
			Log.e("BackViewActivity-onCreate", "Exception at reading from view's bundle - "+ex.toString());
		}
	}


	public void onClick(View view)
	{
		// Taps are only logged; the id is that of the tapped view, here the toolbar image.
		int id = view.getId();	
		Log.d("BackViewActivity - Onclick", "button clicked - "+id);
	}
}
