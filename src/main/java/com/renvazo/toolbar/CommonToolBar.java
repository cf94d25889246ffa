package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.hybridapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toolbar that holds at most one left and one right button, built from the "leftButtons" and
 * "rightButtons" arrays.
 */
public class CommonToolBar implements ToolBarInterface
{
	/**
	 * @brief list of button views contained in the toolbar.
	 */
	ArrayList<ToolBarButtonView> toolBarButtonsList;
	
	//@brief :: interface implementation 
	//Creates toolbar in case of toolBarJson contains the (non-empty) buttons
	// left button list and right button list.
	//So the toolbarbutton created are added to the toolbar layout.
	public  ToolBarInterface createToolBar(JSONObject toolBarJson, String tabTitle,Activity activity,View.OnClickListener listenerObj,Context applicationContext)
	{
		Log.d("CommonToolBar", "In create toolBar");
		
		// On any exception this reference is set to null, so callers get null instead of a
		// half-built toolbar.
		CommonToolBar toolBar = this;
		toolBarButtonsList = new ArrayList<ToolBarButtonView>();
		
		/*
		 * RightButtons
		 * check if navigation rightButtons are present
		 * if present, then get the first object of (right) buttons array 
		 * 
		 * LeftButton
		 * check if navigation leftButtons are present
		 * if present, then get the first object of (left) buttons array 
		 * buttons array 	
		 */ 
		
		RelativeLayout toolBarLayout = (RelativeLayout)activity.findViewById(R.id.toolbar);
		
		JSONArray leftButtonsArray = null;
		JSONArray rightButtonsArray = null;
		
		try {
			
			if(toolBarJson.has("leftButtons"))
				leftButtonsArray = toolBarJson.getJSONArray("leftButtons");
			
			if(toolBarJson.has("rightButtons"))
				rightButtonsArray = toolBarJson.getJSONArray("rightButtons");
			
			//create & align leftButton.
			if(leftButtonsArray !=null)
			{
				// Only index 0 is used; extra entries are logged and ignored. An empty array makes
				// get(0) throw, and the whole toolbar is returned as null.
				if(leftButtonsArray.length() > 1)
					Log.d("CommonToolBar - createToolBar", "LeftbuttonsArray has more that 1 button. only the first will get created");
				
				JSONObject buttonDetailsJson = (JSONObject)leftButtonsArray.get(0);
				
				ToolBarButtonView barButton = new ToolBarButtonView(applicationContext);
				barButton = barButton.createToolBarButton(buttonDetailsJson,activity,listenerObj);
				
				// createToolBarButton returns null for type 0, type 6, unknown types or bad JSON;
				// such a button is skipped and the toolbar is still created.
				if(barButton !=null)
				{
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	 					   RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					   param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					   param.addRule(RelativeLayout.CENTER_VERTICAL);
					   param.setMargins(10, 0,0,0);
					   barButton.setLayoutParams(param);
					   
					   toolBarLayout.addView(barButton);
					   toolBarButtonsList.add(barButton);
				}
			}
			   
			//create and align rightButton.
			if(rightButtonsArray !=null)
			{
				if(rightButtonsArray.length() > 1)
					Log.d("CommonToolBar - createToolBar", "RightbuttonsArray has more that 1 button. only the first will get created");
				
				JSONObject buttonDetailsJson = (JSONObject)rightButtonsArray.get(0);
				
				ToolBarButtonView barButton = new ToolBarButtonView(applicationContext);
				barButton = barButton.createToolBarButton(buttonDetailsJson,activity,listenerObj);
				
				if(barButton !=null)
				{
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	 					   RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					   param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					   param.addRule(RelativeLayout.CENTER_VERTICAL);
					   param.setMargins(0,0,10,0);
					   
					   barButton.setLayoutParams(param);
					   
					   toolBarLayout.addView(barButton);
					   toolBarButtonsList.add(barButton);
				}
			}
		} 
		catch (JSONException e) {
			Log.e("CommonToolBar - createToolBar", "JSONException - "+e.toString());
			toolBar =null;
		}
		catch (Exception e) {
			Log.e("CommonToolBar - createToolBar", "Exception - "+e.toString());
			e.printStackTrace();
			toolBar =null;
		}
		
		return toolBar;
	}
	
	/**
	 * Finds the button with view id 5 (the bag button) and shows the count. Null, zero or negative
	 * counts clear the text. A non-numeric count throws, and the error is only logged.
	 */
	public void updateShoppingBag(String strCount)
	{
		try
		{
			if(toolBarButtonsList !=null)
			{
				for(ToolBarButtonView button:toolBarButtonsList)
				{
					if(button.getId() == Constants._BUTTONTYPE_SHOPPINGBAG_)
					{
						if(strCount == null || Integer.parseInt(strCount)<=0)
						{
							button.setText("");
						}
						else
						{
							button.setText(strCount);
						}
						
						break; //return the control once updated the quantity
					}
				}
			}
		}
		catch (Exception e) {
			Log.e("CommonToolBar-UpdateShoppingBag","Exception"+e.toString());
		}
	}

	/**
	 * Switches the button with view id 3 between the back and reload images. Only the first match
	 * is changed.
	 */
	public void updateReloadBackButton(boolean canWebViewGoBack) 
	{
		if(toolBarButtonsList !=null)
		{
			for(ToolBarButtonView button:toolBarButtonsList)
			{
				if(button.getId() == Constants._BUTTONTYPE_RELOAD_BACK_)
				{
					if(canWebViewGoBack)
					{
						button.setBackgroundResource(R.drawable.back);
					}
					else
					{
						button.setBackgroundResource(R.drawable.reload);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Button id 1 is made INVISIBLE, not GONE, so it keeps its space and the toolbar layout does
	 * not shift.
	 */
	public void updateBackButton(boolean canWebViewGoBack) 
	{
		/*
		 * id=1 - button is back button
		 * make the button enable/disable to go to previous view
		 */
		if(toolBarButtonsList !=null)
		{
			for(ToolBarButtonView button:toolBarButtonsList)
			{
				if(button.getId() == Constants._BUTTONTYPE_BACK_)
				{
					if(canWebViewGoBack)
						button.setVisibility(View.VISIBLE);
					else
						button.setVisibility(View.INVISIBLE);
					
					break;
				}
			}
		}
	}
}
