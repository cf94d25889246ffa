/*
 * Builds the app's bottom tab bar from the JSON config held by the HybridApplication object and
 * handles every tab tap. onCreate picks a scrolling or fixed layout, then loadTabsBasedOnConfig
 * picks the tab list for the current locale, creates one Intent per visible tab and a spec with
 * title and icon, and attaches a click listener to each indicator. Two maps built there (tab id to
 * index, index to Intent) and the TabHost are stored on the application object, and the listeners
 * read them back from there. The listeners also share currentTabIndex and the back-tab state
 * through this activity and the application object.
 */
package com.renvazo.hybridapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Class : HybridAppTabController
 * 
 *        Class is responsible for showing tabs on the page based on the config
 *        and also helps the user navigating through different tabs based
 *        upon the tabs assigned to them
 */

public class HybridAppTabController extends TabActivity {
	/**
	 * Filled from getTabHost() each time loadTabsBasedOnConfig runs, and also handed to the
	 * application object at the end of that method.
	 */
	public TabHost mTabHost;

	private Intent appIntent;

	private TabHost.TabSpec appSpec;

	/**
	 * True from onCreate until the first onStop, so onResume only checks for a config update when
	 * the activity comes back after being stopped, not on first launch.
	 */
	private boolean isFromOnCreate = false;

	/**
	 * Set only when the scrolling layout is chosen; getTabIndicator pads labels only while this is
	 * true.
	 */
	private boolean isScrollableTabBar = false;

	private HybridApplication appObj;

	/**
	 * Number of tabs added so far, which is also the index the next added tab will get in the
	 * TabHost and in both mapper objects.
	 */
	private int tabCount;

	/**
	 * Index of the tab the listeners treat as active; set to the default tab during loading and
	 * updated when the user switches tabs.
	 */
	private int currentTabIndex;

	private ConfigUpdator configUpdatorObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The application context is cast to HybridApplication, which holds the config and
		// receives the tab state built below.
		appObj = (HybridApplication) getApplicationContext();

		JSONObject configDetails = appObj.getConfigDetails();

		appObj.setTabControllerActivity(this);

		Log.e("HybridAppTabController-onCreate", "" + configDetails);
		try {

			// The flag counts as on for "1" or any casing of "true"; a missing key, another value
			// or any exception (for example a null config) falls back to the plain main layout.
			if (configDetails.has("isScrollableTabBar")) {
				boolean showScrollTabBar = false;

				if (configDetails.getString("isScrollableTabBar")
						.equals("1")
						|| configDetails
								.getString("isScrollableTabBar")
								.equalsIgnoreCase("true")) {
					showScrollTabBar = true;

				} else {
					showScrollTabBar = false;
				}

				if (showScrollTabBar) {
					Log.e("HybridAppTabController-onCreate",
							"setting main_scrolltab : " + showScrollTabBar);
					setContentView(R.layout.main_scrolltab);
					isScrollableTabBar = true;
				} else {
					Log.e("HybridAppTabController-onCreate",
							"setting main : " + showScrollTabBar);
					setContentView(R.layout.main);
				}
			} else {
				Log.e("HybridAppTabController-onCreate",
						"setting main : no scrolltabbar key");
				setContentView(R.layout.main);
			}
		} catch (Exception e) {
			Log.e("HybridAppTabController-onCreate",
					"setting main in exception" + e.toString());
			setContentView(R.layout.main);
			isScrollableTabBar = false;
		}
		// Reset before loading because tab indices must start at 0 to match the TabWidget
		// children.
		tabCount = 0;
		isFromOnCreate = true;
		loadTabsBasedOnConfig();
	}

	@Override
	protected void onResume() {

		Log.d("tabcontroller - onResume", "delaying");

		super.onResume();
		// On a resume that follows onStop, a ConfigUpdator is created and asked to check for a
		// newer config.
		if (!isFromOnCreate) {
			configUpdatorObj = new ConfigUpdator(appObj, this, this, null, true);
			configUpdatorObj.checkForUpdate();
		}

	}

	public void showDebugAlert() {
		// The dialog is skipped when the activity is finishing, since showing one then would use a
		// window that is going away.
		if (!isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("ALERT");
			alert.setMessage("app is resumed");
			alert.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			alert.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cleared here so the next onResume runs the config update check.
		isFromOnCreate = false;
	}

	/**
	 * Loads the tabs based upon the config, creates an intent for each tab
	 * and stores the tab index map, intent map and the tab host in
	 * HybridApplication.
	 */
	public void loadTabsBasedOnConfig() {
		mTabHost = getTabHost();

		currentTabIndex = 0;

		JSONObject configDetails = appObj.getConfigDetails();
		JSONObject tabIdIndexMapper = new JSONObject();
		JSONObject tabIndexIntentMapper = new JSONObject();

		try {

			// May be null when no locale entry matches; then no tab is added and tabCount stays 0.
			JSONArray tabs = findTabsBasedOnCurrentLocale();

			if (tabs != null) {
				for (int i = 0; i < tabs.length(); i++) {
					JSONObject tab = (JSONObject) tabs.get(i);

					// Only entries whose showInTabBar is exactly "1" are built; every other entry
					// is ignored and takes no index.
					if (tab.getString("showInTabBar").equals("1")) {
						JSONObject data = null;
						// A non-numeric type makes parseInt throw, and the outer catch then ends
						// the whole loop, keeping only the tabs already added.
						int tabTypeId = Integer.parseInt(tab.getString("type"));
						/*
						 * 1 - WebView 2 - Scan 3 - Tabbar icons for external
						 * links 4 - Tabbar Icons for Toggle Tabs 5 - Back
						 */
						if (tabTypeId == Constants._TAB_TYPE_WEBVIEWCONTROLLER_) {
							appIntent = new Intent(this,
									com.renvazo.hybridapp.WebViewActivity.class);
							if (tab.getString("id").equals("storelocator")
									&& (tab.getString("showInTabBar").equals(
											"1") || tab.getString(
											"showInTabBar").equalsIgnoreCase(
											"true"))) {

								// The index this tab will get is recorded now because tabCount is
								// only incremented after the tab is added.
								appObj.setStoreTabId(tabCount);
							} else if (tab.getString("id").equals("shop")
									&& (tab.getString("showInTabBar").equals(
											"1") || tab.getString(
											"showInTabBar").equalsIgnoreCase(
											"true"))) {

								appObj.setShopTabId(tabCount);
							}

						} else if (tabTypeId == Constants._TAB_TYPE_SCANVIEWCONTROLLER_) {

							boolean isCameraPresent = appObj
									.checkIfCameraPresent();

							if (isCameraPresent) {

								appIntent = new Intent(this,
										ScanIntroActivity.class);
							} else {
								// Without a camera the scan tab is skipped before tabCount
								// changes, so later tabs still get contiguous indices.
								continue;
							}

							appObj.setScanTabId(tabCount);

						} else if (tabTypeId == Constants._TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_) { // external link

							appIntent = new Intent(this,
									com.renvazo.hybridapp.ExternalLinkViewActivity.class);

						} else if (tabTypeId == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {

							appIntent = new Intent(this,
									com.renvazo.hybridapp.ToggleTabViewActivity.class);

						} else if (tabTypeId == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {

							appIntent = new Intent(this,
									com.renvazo.hybridapp.BackViewActivity.class);
							appObj.setBackTabId(tabCount);
						}

						String tabTitle = null;
						if (tab.has("title"))
							tabTitle = tab.getString("title");

						// The title is used as the tab's tag.
						appSpec = mTabHost.newTabSpec(tabTitle);

						JSONObject imageMapper = appObj.getImageMapper();
						String imageNameLocal = null;

						String url = null;
						if (tab.has("data")) {
							data = (JSONObject) tab.get("data");
							if (data.has("url"))
								url = data.getString("url");
						}

						// Every tab activity gets its full JSON, home URL, index and type inside
						// one "viewDetails" bundle; the click listener reads the same bundle back
						// through the intent mapper.
						Bundle bundle = new Bundle();
						bundle.putString("tabJson", tab.toString());
						bundle.putString("URL", url);
						bundle.putInt("tabIndex", tabCount);
						bundle.putInt("tabType", tabTypeId);

						appIntent.putExtra("viewDetails", bundle);
						// Keys are the index as a string, for example "2", because JSONObject keys
						// are strings.
						tabIndexIntentMapper.put("" + tabCount, appIntent);

						JSONArray iconsArray;
						if (tabTypeId == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
							// A toggle tab starts in the state of its first toggle entry, so the
							// title and icons are taken from index 0.
							JSONArray toggleTabArray = tab
									.getJSONArray("toggle");
							JSONObject selectedToggleObject = toggleTabArray
									.getJSONObject(0);
							String selectedTabTitle = selectedToggleObject
									.getString("tabTitle");

							if (selectedToggleObject.has("icons")
									&& imageMapper != null) {
								iconsArray = selectedToggleObject
										.getJSONArray("icons");

								// The first icon URL that has a local image name in the mapper
								// wins; later URLs are not checked.
								for (int j = 0; j < iconsArray.length(); j++) {

									String imageUrl = iconsArray.getString(j);
									if (imageMapper.has(imageUrl)) {
										imageNameLocal = imageMapper
												.getString(imageUrl);
										break;
									}
								}
								BitmapDrawable imageForTab = appObj
										.getDrawableImg(imageNameLocal);

								appSpec.setIndicator(
										getTabIndicator(selectedTabTitle),
										imageForTab);
								// Stores the toggle list and its starting position 0; the click
								// listener flips between entries using these values.
								appObj.setCurrentToggleIndexForToggleTab(0);
								appObj.setTabToggleJsonArray(toggleTabArray);

							} else {
								appSpec.setIndicator(getTabIndicator(selectedTabTitle));
								
							}

							// The current tab is read before and set back after, so the selected
							// tab ends where it started.
							int whichTabIsCurrent = mTabHost
									.getCurrentTab();
							mTabHost.setCurrentTab(tabCount);
							mTabHost.setCurrentTab(whichTabIsCurrent);

						} else {
							if (tab.has("icons") && imageMapper != null) {

								iconsArray = tab.getJSONArray("icons");

								for (int j = 0; j < iconsArray.length(); j++) {

									String imageUrl = iconsArray.getString(j);
									if (imageMapper.has(imageUrl)) {
										imageNameLocal = imageMapper
												.getString(imageUrl);
										break;
									}
								}
								BitmapDrawable imageForTab = appObj
										.getDrawableImg(imageNameLocal);

								// The back tab starts faded (alpha 30 of 255) because at launch no
								// page can go back yet.
								if (tabTypeId == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {
									// fade the back icon or disable it at start
									imageForTab.setAlpha(30);
								}

								appSpec.setIndicator(
										getTabIndicator(tabTitle), imageForTab);

							} else {
								appSpec.setIndicator(getTabIndicator(tabTitle));
								
							}

						}
						if (tab.getString("showInTabBar").equals("1")
								|| tab.getString("showInTabBar")
										.equalsIgnoreCase("true")) {
							appSpec.setContent(appIntent);
							mTabHost.addTab(appSpec);

							// Right after addTab the new indicator is child number tabCount.
							// Setting a listener on it routes every tap on this tab through the
							// handler below.
							getTabWidget().getChildAt(tabCount)
									.setOnClickListener(new View.OnClickListener() {

										// Initialised when the listener is created, so it keeps
										// this tab's index while tabCount keeps growing.
										int tabIndex = tabCount;

										public void onClick(View view) {
											Log.d(
													"HybridAppTabController-OnclickListenerClass",
													"Tab index clicked : "
															+ tabIndex + "::"
															+ tabCount);

											String tabUrl = null;
											String tabJsonString = null;
											int tabType = -1;

											try {
												// The intent is looked up through the mapper stored
												// on the application object, which is set only when
												// loading has finished.
												Intent currentTabIntent = (Intent) appObj
														.getTabIndexIntentMapper()
														.get("" + tabIndex);
												Bundle viewDetails = currentTabIntent
														.getExtras()
														.getBundle(
																"viewDetails");
												tabUrl = viewDetails
														.getString("URL");
												tabJsonString = viewDetails
														.getString("tabJson");
												tabType = viewDetails
														.getInt("tabType");

												JSONObject tabJson = new JSONObject(
														tabJsonString);
												String tabId = tabJson
														.getString("id");
												appObj.trackOnclickEvents(
														"Footer Elements",
														tabId, "1");

											} catch (Exception e) {
												// If the lookup fails, tabType stays -1 and the tap
												// falls through to the normal web tab branch.
												e.printStackTrace();
											}
											// Check for toggle Tab and change
											// the title
											if (tabType == Constants._TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_) {
												// external link
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												// External link tabs do not switch tabs; the URL is
												// opened in another app through ACTION_VIEW.
												intent.setData(Uri.parse(tabUrl));
												startActivity(intent);
											} else if (tabType == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
												try {
													// The index flips between the first two toggle
													// entries: 0 gives abs(-1) = 1, and 1 gives 0.
													int currentToggleTabIndex = appObj
															.getCurrentToggleIndexForToggleTab() - 1;
													currentToggleTabIndex = Math
															.abs(currentToggleTabIndex);
													JSONObject toToggleDict = appObj
															.getTabToggleJsonArray()
															.getJSONObject(
																	currentToggleTabIndex);
													String titleStr = toToggleDict
															.getString("tabTitle");
													TextView tv = (TextView) mTabHost
															.getTabWidget()
															.getChildAt(
																	tabIndex)
															.findViewById(
																	android.R.id.title);

													// The tab's own title and icon views are changed in
													// place to show the new toggle state.
													tv.setText(titleStr);
													String imageNameLocal = null;
													JSONObject imageMapper = appObj
															.getImageMapper();

													JSONArray iconsArray = toToggleDict
															.getJSONArray("icons");
													for (int j = 0; j < iconsArray
															.length(); j++) {

														String imageUrl = iconsArray
																.getString(j);
														if (imageMapper
																.has(imageUrl)) {
															imageNameLocal = imageMapper
																	.getString(imageUrl);
															break;
														}
													}
													BitmapDrawable imageForTab = appObj
															.getDrawableImg(imageNameLocal);
													ImageView v = (ImageView) mTabHost
															.getTabWidget()
															.getChildAt(
																	tabIndex)
															.findViewById(
																	android.R.id.icon);
													v.setImageDrawable(imageForTab);

													Log.e(
															"HybridAppTabController-OnclickListenerClass",
															"URL : " + tabUrl);

													// The new position is saved so the next tap flips it
													// back.
													appObj.setCurrentToggleIndexForToggleTab(currentToggleTabIndex);

													// update the url and do
													// load for the webview
													String tabIdToLoadUrl = toToggleDict
															.getString("tabId");
													String urlToLoad = toToggleDict
															.getString("url");

													// getInt throws if the target tabId has no index;
													// the catch below then skips the tab switch and URL
													// load.
													int tabIndexToSwitch = appObj
															.getTabIdIndexMapper()
															.getInt(tabIdToLoadUrl);
													Intent switchTabintent = (Intent) appObj
															.getTabIndexIntentMapper()
															.get(""
																	+ tabIndexToSwitch);

													if (switchTabintent != null) {
														// The tab is switched first so getCurrentView
														// returns the target tab's content, whose WebView
														// then loads the toggle URL.
														mTabHost.setCurrentTab(tabIndexToSwitch);

														WebView wv = (WebView) mTabHost
																.getCurrentView()
																.findViewById(
																		R.id.webview);
														if (wv != null) {
															Log.d(
																	"HybridAppTabController-OnclickListenerClass",
																	"URL : "
																			+ urlToLoad);
															wv.loadUrl(urlToLoad);

														} else {
															Log.d(
																	"HybridAppTabController-OnclickListenerClass",
																	"wv is null");

														}

													}

												} catch (Exception e) {
													e.printStackTrace();
												}
											} else if (tabType == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {
												// back button
												try {

													WebView wv = (WebView) mTabHost
															.getCurrentView()
															.findViewById(
																	R.id.webview);
													if (wv != null) {
														Log.d(
																"HybridAppTabController-OnclickListenerClass",
																"URL : "
																		+ tabUrl);
														// The back tab only moves history in the WebView of
														// the tab currently shown; it never changes the
														// selected tab.
														if (wv.canGoBack())
															wv.goBack();
														else
															Log.d(
																	"HybridAppTabController-OnclickListenerClass",
																	"wv is cannot go back");
													} else {
														Log.d(
																"HybridAppTabController-OnclickListenerClass",
																"wv is null");

													}
												} catch (Exception e) {
													Log.d(
															"HybridAppTabController",
															e.toString());
												}
											} else {
												// normal web tab
												mTabHost.setCurrentTab(tabIndex);
												try {
													// A second tap on the already active tab sends its
													// WebView back to the tab's home URL.
													if (currentTabIndex == tabIndex) {
														// tapping the active
														// tab loads its home url
														WebView wv = (WebView) mTabHost
																.getCurrentView()
																.findViewById(
																		R.id.webview);
														if (wv != null) {
															Log.d(
																	"HybridAppTabController-OnclickListenerClass",
																	"URL : "
																			+ tabUrl);
															wv.loadUrl(tabUrl);

														} else {
															Log.d(
																	"HybridAppTabController-OnclickListenerClass",
																	"wv is null");

														}
													} else {
														// switching to another
														// tab, apply its
														// doActionOnSingleClick
														// setting if present
														currentTabIndex = tabIndex;
														JSONObject tabJsonObj = new JSONObject(
																tabJsonString);
														if (tabJsonObj
																.has("doActionOnSingleClick")) {
															int action = tabJsonObj
																	.getInt("doActionOnSingleClick");

															// doActionOnSingleClick only applies when arriving
															// from another tab: one value reloads the current
															// page and another loads the home URL.
															if (action == Constants._DOACTION_SINGLECLICK_RELOAD_) {
																// 1 - reload
																// the same url
																WebView wv = (WebView) mTabHost
																		.getCurrentView()
																		.findViewById(
																				R.id.webview);
																if (wv != null) {
																	wv.reload();

																} else {
																	Log.d(
																			"HybridAppTabController-OnclickListenerClass",
																			"wv is null");

																}

															} else if (action == Constants._DOACTION_SINGLECLICK_RELOAD_HOME_) {
																// 2 - send it
																// to home url of
																// the tab
																WebView wv = (WebView) mTabHost
																		.getCurrentView()
																		.findViewById(
																				R.id.webview);
																if (wv != null) {
																	Log.d(
																			"HybridAppTabController-OnclickListenerClass",
																			"URL : "
																					+ tabUrl);
																	wv.loadUrl(tabUrl);

																} else {
																	Log.d(
																			"HybridAppTabController-OnclickListenerClass",
																			"wv is null");

																}

															}

														}

													}
													// -1 means no back tab was built. Otherwise the back
													// tab is enabled at full opacity only when a WebView
													// tab is shown and its WebView has history to go
													// back to; in every other case it is disabled and
													// faded.
													if (appObj
															.getBackTabId() != -1) {
														int backTabId = appObj
																.getBackTabId();
														ImageView v = (ImageView) mTabHost
																.getTabWidget()
																.getChildAt(
																		backTabId)
																.findViewById(
																		android.R.id.icon);
														if (tabType == Constants._TAB_TYPE_WEBVIEWCONTROLLER_) {
															// webview
															WebView wv = (WebView) mTabHost
																	.getCurrentView()
																	.findViewById(
																			R.id.webview);
															if (wv != null
																	&& wv.canGoBack()) {

																mTabHost.getTabWidget()
																		.getChildTabViewAt(
																				backTabId)
																		.setEnabled(
																				true);
																TextView title = (TextView) mTabHost
																		.getTabWidget()
																		.getChildAt(
																				backTabId)
																		.findViewById(
																				android.R.id.title);

																v.setAlpha(255);

															} else {
																mTabHost.getTabWidget()
																		.getChildTabViewAt(
																				backTabId)
																		.setEnabled(
																				false);
																v.setAlpha(30);
															}
														} else {
															// other tab
															// types
															mTabHost.getTabWidget()
																	.getChildTabViewAt(
																			backTabId)
																	.setEnabled(
																			false);
															v.setAlpha(30);
														}

													}

												} catch (Exception e) {
													Log.d(
															"HybridAppTabController-OnclickListenerClass",
															"Exception : "
																	+ e.toString());
													e.printStackTrace();
												}
											}
										}
									});
							// Maps the config id to the TabHost index; the toggle listener uses it
							// to find the target tab.
							tabIdIndexMapper.put(tab.getString("id"), tabCount);
							// defaultTabId must exist in the config: getString throws otherwise,
							// and the outer catch then stops the loop after the first added tab.
							if (configDetails.getString("defaultTabId").equals(
									tab.getString("id"))) {
								// set to that tab
								mTabHost.setCurrentTab(tabCount);
								currentTabIndex = tabCount;
							}

							tabCount++;

						}

					}

				}
			}

		} catch (Exception e) {
			Log.e("HybridAppTabController", "Exception when loading tabs >>>>"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			Log.e("HybridAppTabController-loadTabsBasedOnConfig",
					"tab count:" + tabCount);
			// With a single tab the tab bar is hidden, since there is nothing to switch between.
			if (tabCount == 1) {
				// only one tab hide hybrid tab bar
				findViewById(android.R.id.tabs).setVisibility(View.GONE);
			}
			// showTabBar hides the bar unless it is "1" or "true" in any casing; a missing key
			// leaves it visible.
			if (configDetails.has("showTabBar")) {

				boolean isTabBarShown = false;

				if (configDetails.getString("showTabBar").equals("1")
						|| configDetails.getString("showTabBar")
								.equalsIgnoreCase("true")) {
					isTabBarShown = true;

				} else {
					isTabBarShown = false;
				}
				Log.e("HybridAppTabController-loadTabsBasedOnConfig",
						"showtabbar:" + isTabBarShown);

				if (!isTabBarShown) {
					findViewById(android.R.id.tabs).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log.e("HybridAppTabController-loadTabsBasedOnConfig",
					"Exception" + e.toString());
			e.printStackTrace();
		}

		// Stored even if loading failed part way, so the maps hold exactly the tabs that were
		// added.
		appObj.setTabIdIndexMapper(tabIdIndexMapper);
		appObj.setTabIndexIntentMapper(tabIndexIntentMapper);
		appObj.setTabHost(mTabHost);

		// The back tab is disabled at start, matching its faded icon; the click listener enables
		// it later.
		if (appObj.getBackTabId() != -1) {
			mTabHost.getTabWidget()
					.getChildTabViewAt(appObj.getBackTabId()).setEnabled(false);
			TextView title = (TextView) mTabHost
					.getTabWidget().getChildAt(appObj.getBackTabId())
					.findViewById(android.R.id.title);
			if(title !=null) {
					Log.e("Hybridapptabcontroller", "back title is not null");
					
			}
			else {
				Log.e("Hybridapptabcontroller", "back title is null");
			}
		}
		TabWidget tabWidget = mTabHost.getTabWidget();
		// Makes the tab bar at least as wide as the device width reported by the application
		// object.
		tabWidget.setMinimumWidth(appObj.getDeviceWidth());
	}

	public void updateBackViewController(boolean canWebViewGoBack) {

	}

	public void hideTitleAndStatusBar() {
		// Android requires window features to be requested before setContentView, so this must run
		// before a layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Returns the base "tabs" array when no defaultLocale is set, when the current locale equals
	 * it, or when no localizedTabs exist. Otherwise it returns the tabs of the first localizedTabs
	 * entry whose locale matches exactly. It returns null when no entry matches or when reading
	 * the config throws.
	 */
	public JSONArray findTabsBasedOnCurrentLocale() {
		String currentLocale = appObj.getCurrentLocale();
		JSONObject configDetails = appObj.getConfigDetails();

		try {

			if (!configDetails.has("defaultLocale")) {
				return configDetails.getJSONArray("tabs");
			}
			String defaultLocale = configDetails.getString("defaultLocale");
			if (defaultLocale.equals(currentLocale)) {
				return configDetails.getJSONArray("tabs");
			} else {
				// check if localizedtabs is present
				if (configDetails.has("localizedTabs")) {
					JSONArray localizedtabs = configDetails
							.getJSONArray("localizedTabs");
					if (localizedtabs != null && localizedtabs.length() > 0) {
						Log.e(
								"Hybridapptabcontroller - findTabsBasedOnCurrentLocale",
								"localized tabs present");
						for (int i = 0; i < localizedtabs.length(); i++) {
							JSONObject localeObj = localizedtabs
									.getJSONObject(i);
							Log.e(
									"Hybridapptabcontroller - findTabsBasedOnCurrentLocale",
									"localized obj at index " + " " + i + " :: "
											+ localeObj);
							// locale check here
							String supportedLocale = localeObj
									.getString("locale");
							if (supportedLocale.equals(currentLocale)) {
								return localeObj.getJSONArray("tabs");
							}

						}

					}
				} else {
					return configDetails.getJSONArray("tabs");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only on the scrolling bar are labels shorter than 12 characters centred with spaces. For
	 * example, "Home" (4) needs 8 spaces and gets 4 on each side, giving 12 characters. Longer
	 * labels, a null label or the fixed bar return the label unchanged.
	 */
	public String getTabIndicator(String tabLabel) {
		String label = null;
		if(isScrollableTabBar) {
			final int constantLength = 12; 
			if(tabLabel!=null && tabLabel.length()<constantLength ) {
				String spacedLabel="";
				int spaceReqd= constantLength - tabLabel.length();
				// An odd gap is rounded up so both sides get the same count. For example, a
				// 5-character label needs 7, which becomes 8, giving 4 spaces per side and a
				// 13-character result.
				if(spaceReqd%2 != 0) {
					spaceReqd+=1;
				}
				for(int i=0;i<spaceReqd/2;i++) {
					spacedLabel+=" ";
				}
				spacedLabel+=tabLabel;
				for(int i=0;i<spaceReqd/2;i++) {
					spacedLabel+=" ";
				}
				label=spacedLabel;
			}
			if(label==null) {
				label=tabLabel;
			}
			
		}
		else {
			label=tabLabel;
		}
		
		return label;
	}
}
