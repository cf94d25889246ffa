package com.renvazo.hybridapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.helper.UrlSchemeParser;
import com.renvazo.toolbar.DefaultToolBar;
import com.renvazo.toolbar.ToolBarButtonView;
import com.renvazo.toolbar.ToolBarInterface;

import java.lang.reflect.Method;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the logo image and for the toolbar it passes itself to, so
 * toolbar button view ids must match the Constants button types that onClick tests.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Found in onCreate after the layout is inflated; every navigation method below needs it set.
	 */
	private WebView mWebView;
	/**
	 * The application context cast to HybridApplication; it supplies config details, tab switching
	 * and the registry of WebViews per tab.
	 */
	public HybridApplication appObj;
	public UrlSchemeParser schemeParser;
	/**
	 * Stays null unless tabJson names a "delegate" class that loads; when set, it alone decides
	 * URL routing and is told of page start, finish and errors.
	 */
	private DelegateInterface webviewDelegateInterface;
	/**
	 * Null when the tab has no "topNav" or the toolbar could not be built; callers check it before
	 * updating buttons.
	 */
	private ToolBarInterface toolBarObj;
	/**
	 * Parsed tab description; the keys read here are id, title, topNav, delegate,
	 * showBottomEmptySpace and scalesPageToFit.
	 */
	private JSONObject tabJson;
	private boolean hasToolBar;
	/**
	 * Starts as the intent's "URL" extra and may gain query parameters in checkAndSetStoreInfo;
	 * showHome and the reloadPage action both load it.
	 */
	private String homeUrl;
	private boolean showWebviewSpace;
	private boolean scalesPageToFit;
	private ProgressBar progBar;
	private RelativeLayout webViewSpacer;
	/**
	 * Key for registering the WebView with the application and for reporting back-navigation state
	 * to it.
	 */
	private String tabId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Missing extras or a missing "viewDetails" bundle throw here; the generic catch below
			// logs it and the remaining setup is skipped.
			Bundle viewDetails = getIntent().getExtras().getBundle("viewDetails");
			String tabJsonString = viewDetails.getString("tabJson");
			homeUrl = viewDetails.getString("URL");
			Log.d("WebViewActivity - onCreate", "The tabJson - " + tabJsonString);
			tabJson = new JSONObject(tabJsonString);
			// "id" is required: getString throws JSONException when it is absent, which skips all
			// later setup.
			tabId = tabJson.getString("id");
			if (tabJson.has("showBottomEmptySpace")) {
				// Only "1" or "true" in any letter case count as on, so "0", "yes" or "" give
				// false; with the key absent the spacer is shown.
				showWebviewSpace = tabJson.getString("showBottomEmptySpace").equals("1")
						|| tabJson.getString("showBottomEmptySpace").equalsIgnoreCase("true");
			} else {
				showWebviewSpace = true;
			}
			if (tabJson.has("scalesPageToFit")) {
				// Same parsing rule as above, but an absent key means no zoom or wide viewport.
				scalesPageToFit = tabJson.getString("scalesPageToFit").equals("1")
						|| tabJson.getString("scalesPageToFit").equalsIgnoreCase("true");
			} else {
				scalesPageToFit = false;
			}

			// appObj must be assigned before checkAndSetDelegate, which passes it to the delegate,
			// and before checkAndSetStoreInfo, which reads its config.
			appObj = (HybridApplication) getApplicationContext();
			schemeParser = new UrlSchemeParser(appObj);
			// The layout has to be inflated before any findViewById call, including those inside
			// checkAndCreateToolBar.
			setContentView(R.layout.webview);
			webViewSpacer = (RelativeLayout) findViewById(R.id.webviewspacer);
			// The spacer is looked up first because this call may hide it.
			checkAndCreateToolBar();
			checkAndSetDelegate();
			// Runs before loadUrl at the end so the first page load already carries the default
			// query parameters.
			checkAndSetStoreInfo();
			ImageView iv = (ImageView) findViewById(R.id.ToolBarImage);
			// A tap on the logo reaches onClick and goes to showHome.
			iv.setOnClickListener(this);

			progBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebView = (WebView) findViewById(R.id.webview);
			// Turns on pinch zoom and fits wide pages to the screen only when the tab asks for it.
			if (scalesPageToFit) {
				Log.e("WebViewActivity-oncreate", "enabling pinch zoom");
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setUseWideViewPort(true);
			} else
				Log.e("WebViewActivity-oncreate", "no pinch zoom");

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setGeolocationEnabled(true);
			// Pages may not open new windows without a user gesture.
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			mWebView.getSettings().setDatabaseEnabled(true);
			Log.e("WebViewActivity-onCreate", "database path - /data/data/" + getPackageName() + "/databases/");
			// Web SQL databases go under the app's own databases directory, built from the package
			// name.
			mWebView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
			mWebView.getSettings().setDomStorageEnabled(true);
			// Both clients are attached before the first loadUrl so that the first load's
			// callbacks and dialogs are handled here.
			mWebView.setWebViewClient(new gapWebViewClient());
			mWebView.setWebChromeClient(new gapWebChromeViewClient());
			mWebView.loadUrl(homeUrl);
			// The WebView is registered only after every earlier step has succeeded, because an
			// exception jumps past this line.
			appObj.addWebviewObject(tabId, mWebView);
		} catch (JSONException e) {
			Log.e("WebViewActivity-onCreate", "JSONException - " + e.toString());
		} catch (Exception e) {
			Log.e("WebViewActivity-onCreate", "Exception at reading from view's bundle - " + e.toString());
		}
	}

	/**
	 * The toolbar is shown only when "topNav" exists and getToolBarObj returns an object;
	 * otherwise the toolbar layout is hidden. The spacer below the WebView is hidden independently
	 * when showWebviewSpace is false.
	 */
	public void checkAndCreateToolBar() {
		try {
			if (tabJson.has("topNav")) {
				hasToolBar = true;
				toolBarObj = getToolBarObj();
				if (toolBarObj == null)
					hasToolBar = false;
			} else {
				hasToolBar = false;
				Log.d("WebViewActivity-checkAndCreateToolBar", "tab doesnt have hasToolBar");
			}
		} catch (Exception e) {
			Log.e("WebViewActivity-checkAndCreateToolBar", "Exception - " + e.toString());
		}

		if (!hasToolBar) {
			RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolbar);
			toolBarLayout.setVisibility(View.GONE);
		}

		if (showWebviewSpace == false) {
			Log.d("WebViewActivity-checkAndCreateToolBar", "shouldnt show webviewspace. hiding it");
			webViewSpacer.setVisibility(View.GONE);
		}
	}

	public void checkAndSetDelegate() {
		try {
			if (tabJson.has("delegate")) {
				String delegateClassName = tabJson.getString("delegate");
				// Created by reflection through its no-argument constructor; a class that is
				// missing or does not implement DelegateInterface throws, the error is logged and
				// the delegate stays null.
				webviewDelegateInterface = (DelegateInterface) Class.forName(delegateClassName).newInstance();
				Log.e("WebViewActivity-checkAndSetDelegate", "Delegate of class set to " + delegateClassName);
				// The new delegate is called at once with this activity, so it runs before the
				// WebView is found or configured.
				webviewDelegateInterface.showTabletAlertDialog(this, appObj, this);
			}
		} catch (JSONException e) {
			Log.e("WebViewActivity-checkAndSetDelegate", "JSONException - " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("WebViewActivity-checkAndSetDelegate", "Exception - " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds the toolbar from tabJson "topNav", using the tab "title" as its caption. A custom
	 * class is used only when "type" is "custom" and "toolBarClass" is given. Example:
	 * {"type":"custom"} without a class gives a default toolbar. If the custom class fails to
	 * load, the exception is caught and null is returned, so no default is built and the toolbar
	 * is hidden.
	 */
	public ToolBarInterface getToolBarObj() {
		String toolBarType = null;
		String toolBarClassName = null;
		boolean createDefaultToolBar = true;
		try {
			JSONObject toolBarJson = tabJson.getJSONObject("topNav");
			String tabTitle = tabJson.getString("title");
			Log.d("WebViewActivity-getToolBarObj", "tab : " + tabTitle + " hasToolBar. " + toolBarJson.toString());
			// A missing "type" counts as "default".
			if (toolBarJson.has("type"))
				toolBarType = toolBarJson.getString("type");
			if (toolBarType == null)
				toolBarType = "default";

			if (toolBarJson.has("toolBarClass")) {
				toolBarClassName = toolBarJson.getString("toolBarClass");
				Log.d("ToolBar - checkAndCreate", "ToolBarClass " + toolBarClassName);
			}

			if (toolBarType.equals("custom") && toolBarClassName != null) {
				ToolBarInterface tbi = (ToolBarInterface) Class.forName(toolBarClassName).newInstance();
				if (tbi instanceof ToolBarInterface) {
					tbi = tbi.createToolBar(toolBarJson, tabTitle, this, this, this);
					Log.d("ToolBar - checkAndCreate", "created a custom tool bar");
					return tbi;
				}
			}

			// createDefaultToolBar never changes from true, so null comes back only after an
			// exception, for instance a missing "title".
			if (createDefaultToolBar) {
				ToolBarInterface defaultToolBar = new DefaultToolBar();
				defaultToolBar = defaultToolBar.createToolBar(toolBarJson, tabTitle, this, this, this);
				Log.d("ToolBar - checkAndCreate", "created a default tool bar");
				return defaultToolBar;
			}
		} catch (JSONException e) {
			Log.e("ToolBar-checkAndCreate", "JSONException - " + e.toString());
		} catch (Exception e) {
			Log.e("ToolBar-checkAndCreate", "Exception - " + e.toString());
		}

		return null;
	}

	public void checkAndSetStoreInfo() {
		String defaultQueryParams = null;
		try {
			JSONObject configDetailsJson = appObj.getConfigDetails();
			if (configDetailsJson.has("defaultqueryparams")) {
				defaultQueryParams = configDetailsJson.getString("defaultqueryparams");
				if (defaultQueryParams != null) {
					if (homeUrl.indexOf("?") == -1)
						homeUrl = homeUrl + "?";
					else
						homeUrl = homeUrl + "&";
					homeUrl = homeUrl + defaultQueryParams;
					Log.d("WebViewAcitivity-checkAndSetStoreInfo", "The home url is changed as :" + homeUrl);
				}
			}
		} catch (Exception e) {
			Log.e("WebViewAcitivity-checkAndSetStoreInfo", "Exception - " + e.toString());
		}
	}

	/**
	 * Routes clicks by view id. The logo's resource id and the Constants button types share one
	 * if-chain, so the first match wins.
	 */
	public void onClick(View view) {
		int clickedId = view.getId();
		Log.d("WebViewActivity - Onclick", "button clicked - " + clickedId);
		if (clickedId == Constants._BUTTONTYPE_BACK_) {
			goBack();
		} else if (clickedId == Constants._BUTTONTYPE_RELOAD_) {
			reloadPage();
		} else if (clickedId == Constants._BUTTONTYPE_RELOAD_BACK_) {
			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				reloadPage();
		} else if (clickedId == R.id.ToolBarImage || clickedId == Constants._BUTTONTYPE_HOME_) {
			showHome();
		} else if (clickedId == Constants._BUTTONTYPE_SHOPPINGBAG_) {
			// The view must be a ToolBarButtonView whose details JSON has a "url"; a wrong view
			// type or a missing key throws and is only logged.
			try {
				ToolBarButtonView tv = (ToolBarButtonView) view;
				String url = tv.getButtonDetailsJson().getString("url");
				if (url != null)
					mWebView.loadUrl(url);
				else
					Log.d("WebViewActivity-OnClick-ShoppingBag",
							"There is no url associated with this shopping bag button");
			} catch (Exception e) {
				Log.e("WebViewActivity-OnClick-Shoppingbag", "Exception -" + e.toString());
			}

		}
	}

	/**
	 * Back walks the WebView history first; only at the start of history is the key passed to the
	 * default activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public void goForward() {
		if (mWebView.canGoForward())
			mWebView.goForward();
	}

	/**
	 * Reloads in place when the current URL parses as a java.net.URL with a host. A null URL, or
	 * one whose scheme java.net.URL has no handler for, throws and falls back to loading homeUrl.
	 */
	public void reloadPage() {
		boolean reload = false;
		try {
			String urlString = mWebView.getUrl();
			URL url = new URL(urlString);
			if (url.getHost() != null)
				reload = true;
			if (reload)
				mWebView.reload();
			else
				showHome();
		} catch (Exception e) {
			Log.e("WebViewActivity-reloadPage", "Exception - " + e.toString());
			showHome();
		}

	}

	public void stopWebViewLoading() {
		mWebView.stopLoading();
	}

	public void showHome() {
		mWebView.loadUrl(homeUrl);
	}

	/**
	 * Maps the case-sensitive "action" name to a method type, then dispatches it. An unknown name
	 * stays as METHODTYPE_NONE and is logged. A missing "action" returns at once. Any other
	 * exception, including a null argument object, is caught by the outer try.
	 */
	public void checkAndPerformActions(JSONObject argumentsJson) {
		try {
			String actionName = null;
			int actionType = Constants._METHODTYPE_NONE_;
			try {
				actionName = argumentsJson.getString("action");
				if (actionName.equals("openscanner")) {
					actionType = Constants._METHODTYPE_OPENSCANNER_;
				} else if (actionName.equals("updatebag")) {
					actionType = Constants._METHODTYPE_UPDATEBAG_;
				} else if (actionName.equals("doAction")) {
					actionType = Constants._METHODTYPE_DOACTION_;
				} else if (actionName.equals("setstoreinfo")) {
					actionType = Constants._METHODTYPE_SETSTOREINFO_;
				} else if (actionName.equals("reloadPage")) {
					actionType = Constants._METHODTYPE_RELOADPAGE_;
				} else if (actionName.equals("scan")) {
					actionType = Constants._METHODTYPE_SCAN_;
				} else if (actionName.equals("updateBadge")) {
					actionType = Constants._METHODTYPE_UPDATE_TABBADGE_;
				} else if (actionName.equals("setlocale")) {
					actionType = Constants._METHODTYPE_SETLOCALE_;
				} else if (actionName.equals("getcoords")) {
					actionType = Constants._METHODTYPE_GET_COORDINATES_;
				} else if (actionName.equals("cangoback")) {
					actionType = Constants._METHODTYPE_CHECK_WEBVIEW_GOBACK_;
				}
			} catch (JSONException e) {
				Log.e("CheckAndPerformActions", "Exception reading JSONObject : " + e.toString());
				return;
			}

			switch (actionType) {
			case Constants._METHODTYPE_NONE_:
				Log.e("WebViewActivity - checkAndPerformActions", "The given action is invalid :" + actionName);
				break;
			// "openscanner" and "scan" both switch to the application's scan tab.
			case Constants._METHODTYPE_OPENSCANNER_:
			case Constants._METHODTYPE_SCAN_:
				appObj.switchTabFor(appObj.getScanTabId());
				break;
			// The bag count defaults to "0" when absent. An optional "url" is then loaded, and
			// nothing happens when there is no toolbar.
			case Constants._METHODTYPE_UPDATEBAG_:
				try {
					if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
						if (argumentsJson.has("count")) {
							String strCount = argumentsJson.getString("count");
							toolBarObj.updateShoppingBag(strCount);
						} else {
							Log.e("WebViewActivity-checkAndPerformActions", "updateBag has no count param");
							toolBarObj.updateShoppingBag("0");
						}

						if (argumentsJson.has("url")) {
							String url = argumentsJson.getString("url");
							mWebView.loadUrl(url);
						} else {
							Log.e("WebViewActivity-checkAndPerformActions", "updateBag has no url param");
						}
					}
				} catch (Exception e) {
					Log.e("WebViewActivity-UpdateBag", "Exception - " + e.toString());
				}
				break;
			case Constants._METHODTYPE_DOACTION_:
				doActions(argumentsJson);
				break;
			// Saves the new parameters in the application config. Only homeUrls built later in
			// onCreate pick them up; this activity's homeUrl does not change.
			case Constants._METHODTYPE_SETSTOREINFO_:

				try {
					String queryParams = argumentsJson.getString("defaultqueryparams");
					if (queryParams != null) {
						JSONObject configDetailsJson = appObj.getConfigDetails();
						configDetailsJson.put("defaultqueryparams", queryParams);
						appObj.setConfigDetails(configDetailsJson);
					}
				} catch (Exception e) {
					Log.e("WebViewActivity-checkAndPerformActions",
							"SetStoreInfo - Exception -" + e.toString());
				}
				break;
			// Loads homeUrl again rather than reloading the current page, which is what the error
			// page's reload link relies on.
			case Constants._METHODTYPE_RELOADPAGE_:
				mWebView.loadUrl(homeUrl);
				break;
			case Constants._METHODTYPE_UPDATE_TABBADGE_:
				appObj.updateTabBadge(argumentsJson);
				break;
			case Constants._METHODTYPE_SETLOCALE_:
				appObj.setLocale(argumentsJson, appObj.getTabControllerActivity());
				break;
			case Constants._METHODTYPE_GET_COORDINATES_:
				appObj.getCoords(argumentsJson);
				break;
			case Constants._METHODTYPE_CHECK_WEBVIEW_GOBACK_:
				canWebviewGoBack(argumentsJson);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls back into the page with a javascript: URL. Example: jscallback "onBack" with history
	 * present loads javascript:onBack({"cangoback":true}). Without "jscallback" the name
	 * callBackFromNativeAppForCanGoback is used. A name that fails _JS_FUNCTION_NAME_PATTERN_ is
	 * logged and nothing is loaded.
	 */
	public void canWebviewGoBack(JSONObject argumentsJson) {
		try {
			String jsfunction = "callBackFromNativeAppForCanGoback";
			if (argumentsJson.has("jscallback")) {
				jsfunction = argumentsJson.getString("jscallback");
			}
			if (!jsfunction.matches(Constants._JS_FUNCTION_NAME_PATTERN_)) {
				Log.e("WebViewActivity-canWebviewGoBack", "Not a function name : " + jsfunction);
				return;
			}
			JSONObject resultJson = new JSONObject();
			resultJson.put("cangoback", mWebView.canGoBack());
			String toLoad = "javascript:" + jsfunction + "(" + resultJson.toString() + ")";
			Log.d("WebViewActivity-canWebviewGoBack", "URL : " + toLoad);
			mWebView.loadUrl(toLoad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAlertDialog(String msgToShow) {
		// No dialog is shown while the activity is finishing, since showing one then would fail;
		// the OK handler is empty, so pressing it only dismisses.
		if (!isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Updatebag");
			alert.setMessage(msgToShow);
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
	}

	/**
	 * "actiontype" is read as a string and parsed as an int; a non-numeric value throws
	 * NumberFormatException, caught by the generic catch. One ACTION_VIEW intent is created up
	 * front and handed to whichever scheme-parser method the type selects.
	 */
	public void doActions(JSONObject argumentsJson) {
		try {
			int actionType = Integer.parseInt(argumentsJson.getString("actiontype"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			switch (actionType) {
			case Constants._ACTIONTYPE_NONE_:
				Log.d("webviewactivity - doActions", "Action type none");
				break;
			// The url loads in this WebView when "tabId" is absent or equals the config's
			// "defaultTabId"; any other tab id is handed to schemeParser.openInWebView.
			case Constants._ACTIONTYPE_LOAD_IN_WEBVIEW_:
				String url = null;
				if (argumentsJson.has("url"))
					url = argumentsJson.getString("url");
				if (argumentsJson.has("tabId")) {
					String tabId = argumentsJson.getString("tabId");
					// The config must contain "defaultTabId"; without it a JSONException is logged
					// and nothing loads.
					String defaultTabId = appObj.getConfigDetails().getString("defaultTabId");
					if (tabId.equals(defaultTabId)) {
						if (url != null)
							mWebView.loadUrl(url);
					} else {
						schemeParser.openInWebView(argumentsJson, this, false, false);
					}
				} else {
					mWebView.loadUrl(url);					
				}

				break;
			case Constants._ACTIONTYPE_LOAD_IN_BROWSER_:
				schemeParser.openInAndroidBrowser(argumentsJson, intent, this, false, false);
				break;
			case Constants._ACTIONTYPE_LOAD_SCANNER_:
				appObj.switchTabFor(appObj.getScanTabId());
				break;

			case Constants._ACTIONTYPE_OPEN_EMAIL_:
				schemeParser.openEmail(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_OPEN_SMS_:
				schemeParser.openSMS(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_MAKE_CALL_:
				schemeParser.makeCall(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_SHOW_ALERT_:
				schemeParser.showAlert(argumentsJson, this, false, false);
				break;
			case Constants._ACTIONTYPE_OTHER_:
				schemeParser.otherActions(argumentsJson, intent, this, false, false);
				break;

			default:
				Log.e("webviewactivity - doActions", "The given actionType : " + actionType + " is invalid");
				break;
			}
		} catch (JSONException e) {
			Log.e("webviewactivity - doActions", "Exception reading JSONObject : " + e.toString());
		} catch (Exception e) {
			Log.e("webviewactivity - doActions", "Exception : " + e.toString());
		}
	}

	/**
	 * Replaces the toolbar logo with the given drawable resource.
	 */
	public void setLogoImage(int drawableId) {
		ImageView imageView = (ImageView) findViewById(R.id.ToolBarImage);
		imageView.setImageResource(drawableId);
	}

	public JSONObject getTabJson() {
		return tabJson;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * Asks Configuration.isLayoutSizeAtLeast(SCREENLAYOUT_SIZE_XLARGE) by reflection, so only
	 * xlarge screens count. Below Honeycomb, or if the reflective call throws, the result is
	 * false.
	 */
	public boolean isTabletDevice() {
		boolean isTablet = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Configuration config = getResources().getConfiguration();
			try {
				Method mIsLayoutSizeAtLeast = config.getClass().getMethod("isLayoutSizeAtLeast", int.class);
				Boolean layoutResult = (Boolean) mIsLayoutSizeAtLeast.invoke(config, Configuration.SCREENLAYOUT_SIZE_XLARGE);
				isTablet = layoutResult.booleanValue();
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
		return isTablet;
	}

	/**
	 * Returns true whenever the system reports an active network; it does not look at that
	 * network's connection state.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	public WebView getWebView() {
		return mWebView;
	}

	/** Hands a page's mailto:, sms: or tel: link to the app that takes it; with no such app the page stays. */
	public void openLinkInApp(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("WebViewActivity-openLinkInApp", "No app for " + url + " - " + e.toString());
		}
	}

	/**
	 * Routes each navigation. Returning true stops the WebView from loading the URL itself, and
	 * returning false lets it load as usual.
	 */
	private class gapWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			boolean overridden = true;

			Log.d("WebViewClient - shouldOverrideUrlLoading", " Url : " + url);
			if (webviewDelegateInterface != null) {
				Log.e("WebViewActivity - shouldOverrideUrlLoading", "delegate is set");
				// With a delegate set, its answer is returned unchanged and no built-in routing
				// runs.
				overridden = webviewDelegateInterface.shouldOverrideUrlLoading(webView, url, WebViewActivity.this,
						appObj);

			} else {
				Log.e("WebViewActivity - shouldOverrideUrlLoading", "delegate is not set");

				if (url.startsWith("renvazo://")) {
					Log.d("shouldOverrideUrlLoading", "url starts with renvazo :  " + url);
					JSONObject argumentsJson = schemeParser.parseURLScheme(url);
					checkAndPerformActions(argumentsJson);
				} else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
					openLinkInApp(url);
				} else {
					overridden = false;
				}
			}
			return overridden;
		}

		public void onLoadResource(WebView webView, String url) {
			shouldOverrideUrlLoading(webView, url);
		}

		/**
		 * Shows the progress bar and reports the current history state to the application and to
		 * the toolbar back buttons before telling the delegate.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progBar.setVisibility(View.VISIBLE);
			appObj.updateBackViewController(mWebView.canGoBack(), tabId);
			try {
				if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
					toolBarObj.updateBackButton(view.canGoBack());
					toolBarObj.updateReloadBackButton(view.canGoBack());
				}
				if (webviewDelegateInterface != null)
					webviewDelegateInterface.onPageStarted(WebViewActivity.this, view, url, favicon);
			} catch (Exception e) {
				Log.e("WebViewActivity-OnPageStarted", "Exception - " + e.toString());
			}
		}

		/**
		 * Mirrors onPageStarted but hides the progress bar, so the back buttons reflect the
		 * history once the page is complete.
		 */
		public void onPageFinished(WebView view, String url) {
			progBar.setVisibility(View.GONE);
			appObj.updateBackViewController(mWebView.canGoBack(), tabId);
			try {
				if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
					toolBarObj.updateBackButton(view.canGoBack());
					toolBarObj.updateReloadBackButton(view.canGoBack());
				}
				if (webviewDelegateInterface != null)
					webviewDelegateInterface.onPageFinished(view, url, WebViewActivity.this, appObj);
			} catch (Exception e) {
				Log.e("WebViewActivity-OnPageStarted", "Exception - " + e.toString());
			}
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			progBar.setVisibility(View.GONE);
			appObj.updateBackViewController(mWebView.canGoBack(), tabId);
			try {
				if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
					toolBarObj.updateBackButton(view.canGoBack());
					toolBarObj.updateReloadBackButton(view.canGoBack());
				}
				if (webviewDelegateInterface != null)
					webviewDelegateInterface.onReceivedError(view, errorCode, description, failingUrl,
							WebViewActivity.this, appObj);
				else {
					Log.d("WebViewActivity-OnReceivedError", "Error- code " + errorCode);
					Log.d("WebViewActivity-OnReceivedError", "description " + description);
					Log.d("WebViewActivity-OnReceivedError", "failingUrl " + failingUrl);
					String html = "<html><body style='font-size:18px;font-family:Helvetica;'><br><br><br><br><center>Unable to load the content from the server. Please check you network connectivity and try again later.<br> Click ";
					html = html + "<a href=\"renvazo://reloadPage\">here</a> to reload the page</body></center></html>";
					view.loadData(html, "text/html", "UTF-8");
				}
			} catch (Exception e) {
				Log.e("WebViewActivity-OnReceivedError", "Exception - " + e.toString());
			}
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.e("WebViewActivity-onReceivedSslError",
					"SSLERROR - " + error.toString() + " :: " + error.getPrimaryError());
		}

	}

	/**
	 * Replaces the WebView's built-in JavaScript dialogs with AlertDialogs titled with the page's
	 * host. Any exception returns false, so the WebView falls back to its own handling.
	 */
	private class gapWebChromeViewClient extends WebChromeClient {

		/**
		 * The alert cannot be cancelled, so only OK resolves it, through result.confirm.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			boolean handled;
			Log.d("WebViewActivity-onJsAlert", "Received call");
			try {
				String domain = new URL(url).getHost();
				if (!isFinishing()) {
					new AlertDialog.Builder(WebViewActivity.this).setTitle(domain).setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
				}
				handled = true;
			} catch (Exception ex) {
				handled = false;
				Log.e("WebViewActivity-webchromeclient-onJsAlert", "Exception : " + ex.toString());
			}

			return handled;
		}

		/**
		 * OK confirms, while Cancel or the back key cancels, so the page's confirm() always gets
		 * an answer from a dialog that is shown.
		 */
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			boolean handled = false;
			Log.d("WebViewActivity-onJsConfirm", "Received call");
			try {
				String domain = new URL(url).getHost();
				if (!isFinishing()) {
					new AlertDialog.Builder(WebViewActivity.this).setTitle(domain).setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
				}
				handled = true;
			} catch (Exception e) {
				handled = false;
				Log.e("WebViewActivity-webchromeclient-onJsConfirm", "Exception : " + e.toString());
			}

			return handled;
		}

		/**
		 * Inflates the prompt layout with the message and default text; OK returns whatever is in
		 * the input field, and Cancel or back cancels.
		 */
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				final JsPromptResult result) {
			boolean handled = false;
			Log.d("WebViewActivity-onJsPrompt", "Received call");
			try {
				String domain = new URL(url).getHost();
				LayoutInflater factory = LayoutInflater.from(WebViewActivity.this);
				final View v = factory.inflate(R.layout.js_prompt_dialog,
						(ViewGroup) WebViewActivity.this.findViewById(R.id.js_prompt));
				((TextView) v.findViewById(R.id.js_prompt_text)).setText(message);
				((EditText) v.findViewById(R.id.js_prompt_input_field)).setText(defaultValue);
				if (!isFinishing()) {
					new AlertDialog.Builder(WebViewActivity.this).setTitle(domain).setView(v)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String value = ((EditText) v.findViewById(R.id.js_prompt_input_field)).getText()
											.toString();
									result.confirm(value);
								}
							}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									result.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).show();
				}
				handled = true;
			} catch (Exception e) {
				handled = false;
				Log.e("WebViewActivity-webchromeclient-onJsPrompt", "Exception : " + e.toString());
			}

			return handled;
		}

		/**
		 * Grants location to every origin that asks; retain is false, so the grant is not
		 * remembered and each later request comes back through here.
		 */
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			Log.d("WebViewActivity-onGeolocationPermissions", "Received call : " + origin);
			callback.invoke(origin, true, false);
		}
	}

}
