/*
 * Exercises a hybrid app's tab controller under Robolectric, opened from a config whose default
 * query parameters are storeId=101. The tests fire WebViewClient and WebChromeClient callbacks by
 * hand and then read what the shadow WebView or the shadow dialogs recorded. They cover the home
 * URL, toolbar visibility, the toolbar buttons and badge, the failed-page content and JavaScript
 * dialogs. Views with ids 1, 3, 4 and 5 are toolbar buttons; the tests only check which WebView
 * call each one triggers.
 */
package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvazo.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

	/**
	 * The page root that the config's tab URLs are expected to resolve to; tests append a page
	 * name to compare against the last loaded URL.
	 */
	private static final String PAGES = "http://localhost:8765/pages/";

	private HybridAppTabController tabs;

	/**
	 * Runs before each test, so every test starts from a newly opened controller.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.giveCamera();
		JSONObject config = AppHost.config();
		// This value is what the asserted URLs end with, such as shop.html?storeId=101 and
		// stores/list.html?storeId=101.
		config.put("defaultqueryparams", "storeId=101");
		tabs = AppHost.openTabs(config);
	}

	/**
	 * The cast assumes each tab's layout holds its WebView under R.id.webview.
	 */
	private static WebView web(Activity tab) {
		return (WebView) tab.findViewById(R.id.webview);
	}

	@Test
	public void homeUrlCarriesTheStoredQueryParamsAndTheDefaultToolbarIsHidden() throws Exception {
		Activity shop = AppHost.currentTab(tabs);
		assertEquals(PAGES + "shop.html?storeId=101", shadowOf(web(shop)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.toolbar).getVisibility());

		JSONObject config = AppHost.config();
		// The change is made on a newly read config and opened as a second controller, so the
		// shared tabs field keeps the visible toolbar.
		config.getJSONArray("tabs").getJSONObject(0).getJSONObject("topNav").put("type", "default");
		Activity plain = AppHost.currentTab(AppHost.openTabs(config));
		assertEquals("a default toolbar is no toolbar", View.GONE, plain.findViewById(R.id.toolbar).getVisibility());
	}

	@Test
	public void toolbarButtonsGoBackReloadGoHomeAndShowTheBag() throws Exception {
		Activity shop = AppHost.currentTab(tabs);
		WebView shopWeb = web(shop);
		// Without history, finishing a load must hide the back button (INVISIBLE, not GONE) and
		// the progress bar.
		shadowOf(shopWeb).getWebViewClient().onPageFinished(shopWeb, PAGES + "shop.html");
		assertEquals("back hidden without history", View.INVISIBLE, shop.findViewById(1).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.progressBar).getVisibility());
		shadowOf(shopWeb).setCanGoBack(true);
		// With history, starting a load shows both again.
		shadowOf(shopWeb).getWebViewClient().onPageStarted(shopWeb, PAGES + "bag.html", null);
		assertEquals(View.VISIBLE, shop.findViewById(1).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.progressBar).getVisibility());
		AppHost.click(shop, 1);
		assertEquals(1, shadowOf(shopWeb).getGoBackInvocations());

		AppHost.click(shop, 5);
		assertEquals(PAGES + "bag.html", shadowOf(shopWeb).getLastLoadedUrl());
		// A count of 3 puts "3" on the badge, and a count of 0 clears it to an empty string.
		shadowOf(shopWeb).getWebViewClient().shouldOverrideUrlLoading(shopWeb, "renvazo://updatebag?count=3");
		assertEquals("3", ((TextView) shop.findViewById(5)).getText().toString());
		shadowOf(shopWeb).getWebViewClient().shouldOverrideUrlLoading(shopWeb, "renvazo://updatebag?count=0");
		assertEquals("", ((TextView) shop.findViewById(5)).getText().toString());

		// Switches to tab 2. Its reload count is read first because opening the tab may already
		// have reloaded it.
		Activity stores = AppHost.tap(tabs, 2);
		WebView storesWeb = web(stores);
		int reloads = shadowOf(storesWeb).getReloadInvocations();
		// Button 3 reloads when the view can't go back and goes back when it can.
		AppHost.click(stores, 3);
		assertEquals("reload/back reloads without history", reloads + 1, shadowOf(storesWeb).getReloadInvocations());
		shadowOf(storesWeb).setCanGoBack(true);
		AppHost.click(stores, 3);
		assertEquals("reload/back goes back with history", 1, shadowOf(storesWeb).getGoBackInvocations());
		// Navigating away first shows that button 4 and the toolbar image return to the tab's home
		// URL, query included.
		storesWeb.loadUrl(PAGES + "stores/map.html");
		AppHost.click(stores, 4);
		assertEquals(PAGES + "stores/list.html?storeId=101", shadowOf(storesWeb).getLastLoadedUrl());
		storesWeb.loadUrl(PAGES + "stores/map.html");
		AppHost.click(stores, R.id.ToolBarImage);
		assertEquals(PAGES + "stores/list.html?storeId=101", shadowOf(storesWeb).getLastLoadedUrl());
	}

	@Test
	public void failedPageShowsTheDelegatesLocalizedPageOrTheBuiltInOne() throws Exception {
		WebView shopWeb = web(AppHost.currentTab(tabs));
		// Error code -2 matches WebViewClient.ERROR_HOST_LOOKUP. The shop tab loads a page with a
		// base URL containing the localized network alert text.
		shadowOf(shopWeb).getWebViewClient().onReceivedError(shopWeb, -2, "host lookup", PAGES + "shop.html");
		String text = ((HybridApplication) AppHost.app()).getLocalizer().getObjectForKey("_STR_WEBVIEW_NETWORK_ALERT_");
		assertTrue(shadowOf(shopWeb).getLastLoadDataWithBaseURL().data.contains(text));

		WebView storesWeb = web(AppHost.tap(tabs, 2));
		// The stores tab instead gets a built-in page through loadData, which offers a reload
		// link.
		shadowOf(storesWeb).getWebViewClient().onReceivedError(storesWeb, -2, "host lookup", PAGES + "stores/list.html");
		String page = shadowOf(storesWeb).getLastLoadData().data;
		assertTrue(page.contains("Unable to load the content from the server"));
		assertTrue(page.contains("renvazo://reloadPage"));
	}

	@Test
	public void pageAlertConfirmAndPromptShowAsDialogs() throws Exception {
		WebView shopWeb = web(AppHost.currentTab(tabs));
		WebChromeClient chrome = shadowOf(shopWeb).getWebChromeClient();
		// The receiver does nothing; outcomes are read from each JsResult and its shadow.
		JsResult.ResultReceiver ignore = result -> { };

		JsResult alertResult = new JsResult(ignore);
		assertTrue(chrome.onJsAlert(shopWeb, PAGES + "shop.html", "Added to bag", alertResult));
		AlertDialog alert = AppHost.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Added to bag", shadowOf(alert).getMessage());
		// The alert's title is the host of the page's URL.
		assertEquals("localhost", shadowOf(alert).getTitle());
		assertTrue(alertResult.getResult());

		JsResult confirmResult = new JsResult(ignore);
		assertTrue(chrome.onJsConfirm(shopWeb, PAGES + "shop.html", "Empty the bag?", confirmResult));
		AppHost.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shadowOf(confirmResult).wasCancelled());
		JsResult backResult = new JsResult(ignore);
		chrome.onJsConfirm(shopWeb, PAGES + "shop.html", "Leave the page?", backResult);
		// Backing out of a confirm dialog must cancel it; idle lets the queued work run before
		// checking.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		AppHost.idle();
		assertTrue("back key answers the page", shadowOf(backResult).wasCancelled());

		JsPromptResult promptResult = new JsPromptResult(ignore);
		// The prompt uses a custom layout, and the typed text becomes the result's string.
		assertTrue(chrome.onJsPrompt(shopWeb, PAGES + "shop.html", "Quantity?", "1", promptResult));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quantity?", ((TextView) prompt.findViewById(R.id.js_prompt_text)).getText().toString());
		((EditText) prompt.findViewById(R.id.js_prompt_input_field)).setText("4");
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("4", promptResult.getStringResult());
	}
}
