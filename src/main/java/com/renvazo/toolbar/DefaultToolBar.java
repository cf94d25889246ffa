/*
 * A toolbar that builds nothing: createToolBar always returns null, the same result CommonToolBar
 * gives on failure, and each update method ignores its argument.
 */
package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class DefaultToolBar implements ToolBarInterface {

	public DefaultToolBar() {
		
	}

	public ToolBarInterface createToolBar(JSONObject toolBarJson,
			String tabTitle, Activity activity,
			android.view.View.OnClickListener listenerObj, Context applicationContext) {

		return null;
		
	}

	
	public void updateShoppingBag(String strCount) {
			
	}

	public void updateReloadBackButton(boolean canWebViewGoBack) {
		
		
	}

	public void updateBackButton(boolean canWebViewGoBack) {
		
	}

}
