/*
 * Makes a TextView act as a toolbar button. createToolBarButton configures this same instance from
 * a JSON object: its "type" picks the background drawable and the view id, and its "id" string
 * plus the whole JSON are kept for the two getters. It returns the instance, or null for the none,
 * custom or unknown types or when a required JSON field is missing. CommonToolBar later finds
 * buttons by the view id set here, to update the bag count and the back and reload buttons.
 */
package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.hybridapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief : class used to create buttons in the toolbar each token in the 
 * scheme is used to create its corresponding tool bar button.
 */
public class ToolBarButtonView extends TextView
{
	/**
	 * String taken from the JSON "id" field, separate from the numeric view id that setId derives
	 * from the type.
	 */
	private String buttonId;
	private JSONObject buttonDetailsJson;


	public ToolBarButtonView(Context context) {
		super(context);
	}
	
	public ToolBarButtonView(Context applicationContext, AttributeSet attrs,
			int defStyle) {
		super(applicationContext, attrs , defStyle);
	}

	/**
	 * Meant to be called once on a freshly constructed view; it returns this same instance or
	 * null, never a new view.
	 */
	public ToolBarButtonView createToolBarButton(JSONObject toolBarButtonJson,Activity activity,OnClickListener listenerObj) 
	{
		ToolBarButtonView barButton = this;
		
		try {
			int buttonType = toolBarButtonJson.getInt("type");
			
			int buttonImageResId = 0;
			
			switch (buttonType) {
			case Constants._BUTTONTYPE_NONE_:
				return null;
			case Constants._BUTTONTYPE_BACK_: 
				buttonImageResId = R.drawable.back;
				setId(Constants._BUTTONTYPE_BACK_);
				break;
			case Constants._BUTTONTYPE_RELOAD_: 
				buttonImageResId = R.drawable.reload;
				setId(Constants._BUTTONTYPE_RELOAD_);
				break;
			// Starts with the reload image; CommonToolBar.updateReloadBackButton swaps it to the
			// back image when the WebView can go back.
			case Constants._BUTTONTYPE_RELOAD_BACK_:
				buttonImageResId = R.drawable.reload;
				setId(Constants._BUTTONTYPE_RELOAD_BACK_);
				break;
			case Constants._BUTTONTYPE_HOME_:
				buttonImageResId = R.drawable.home;
				setId(Constants._BUTTONTYPE_HOME_);
				break;
				
			case Constants._BUTTONTYPE_SHOPPINGBAG_:
				buttonImageResId = R.drawable.bag;
				setId(Constants._BUTTONTYPE_SHOPPINGBAG_);
				break;
			case Constants._BUTTONTYPE_CUSTOM_:
				return null;

			default:
				Log.e("ToolBarButton - creation", "Given button type is invalid :"+buttonType);
				return null;
			}
			
			setOnClickListener(listenerObj);
			setClickable(true);
			setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			Drawable btnImage = activity.getApplicationContext().getResources().getDrawable(buttonImageResId);
			setBackgroundDrawable(btnImage);
			
			if(buttonType == Constants._BUTTONTYPE_SHOPPINGBAG_)
			{
				// The bag count text starts empty and is filled in by
				// CommonToolBar.updateShoppingBag. Right gravity with 7 pixels of right padding
				// places the number near the right edge of the bag image.
				setText("");
				barButton.setTextColor(R.color.transparent);
				setPadding(0, 0, 7, 0);
			}
			
			// Read after the view is already configured, so a missing "id" still sends control to
			// the catch and returns null.
			buttonId = toolBarButtonJson.getString("id");
			
			buttonDetailsJson = toolBarButtonJson;
			
		} 
		catch (JSONException e)
		{
			Log.v("ToolBarButton - buttonCreation", "JSONException - "+e.toString());
			// Failures are logged only at verbose level and turn into a null result, which
			// CommonToolBar treats as no button.
			barButton = null;
		}
		catch (Exception ex)
		{
			Log.v("ToolBarButton - buttonCreation", "Exception - "+ex.toString());
			barButton = null;
		}
		
		return barButton;
	}
	
	/**
	 * @brief method to return the stringid of the button, with which the button can be distinguished from each others 
	 */
	public String getButtonId()
	{
		return buttonId;
	}
	
	/**
	 * @brief method to return the jsonobject used to create the button
	 */
	public JSONObject getButtonDetailsJson() {
		return buttonDetailsJson;
	}
}
