package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * @brief : interface for creating toolbar in the Plain/TabBar navigation
 */
public interface ToolBarInterface {
	
	//Creates ToolBarButtons from toolBarJSonObj.
	public ToolBarInterface createToolBar(JSONObject toolBarJsonObj,String tabTitle, final Activity activity, View.OnClickListener listenerObj,Context applicationContext);
	
	/**
	 * @brief interface method to update the shopping bag's quantity.
	 */
	public void updateShoppingBag(String strCount);
	
	/**
	 * @brief interface method to swtch between back and reload button, based on the webview go back value.
	 */
	public void updateReloadBackButton(boolean canWebViewGoBack);

	/**
	 * @brief interface method to update the back button. to enable/disable.
	 */
	public void updateBackButton(boolean canWebViewGoBack);
}
