/*
 * Drives the page-to-app bridge from the store locator's web view. Each test hands a URL to the
 * web view client's shouldOverrideUrlLoading, as a page link would. It then checks what followed:
 * a loaded URL, a recorded intent, an alert, the current tab, a badge or a javascript: callback.
 * setUp opens the tab bar on the backend config with a camera present and taps tab index 2, whose
 * web view is registered under the id storelocator.
 */
package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.renvazo.host.AppHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private static final String PAGES = "http://localhost:8765/pages/";

	private HybridApplication app;
	private HybridAppTabController tabs;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		app = (HybridApplication) AppHost.app();
		AppHost.giveCamera();
		tabs = AppHost.openTabs(AppHost.config());
		AppHost.tap(tabs, 2);
		web = AppHost.web("storelocator");
	}

	/**
	 * Returns true when the client kept the URL for itself and false when it left it to the web
	 * view; idling then runs whatever the call posted to the main looper.
	 */
	private boolean call(String url) {
		boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppHost.idle();
		return handled;
	}

	/**
	 * Robolectric records started intents instead of starting them; each call takes one recorded
	 * intent off that list, or null when none is left.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pageLinksOtherThanTheBridgeAreLeftToTheWebView() throws Exception {
		// A plain page link returns false and is left to the web view, while a tel: link is kept
		// and handed on as an intent.
		assertEquals(false, call(PAGES + "stores/map.html"));
		assertTrue(call("tel:5551234"));
		assertEquals("tel:5551234", started().getDataString());

		// From here an intent that no activity resolves counts as unhandled, as on a device
		// without a dialer; the link is still kept, so the page does not navigate.
		shadowOf(app).checkActivities(true);
		assertTrue("no app for the link: the page stays", call("tel:5551234"));
		WebView shop = AppHost.web("shop");
		assertTrue("the same through the shop tab's delegate",
				shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, "tel:5551234"));
		// The call action asks first, and even after OK no intent is recorded because nothing can
		// handle tel: now.
		call("renvazo://doAction?actiontype=56&phoneNumber=5551234");
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(started());
	}

	@Test
	public void scannerActionsOpenTheScanTab() {
		// Three different bridge calls each switch to tab 1; tab 2 is put back between them so
		// each switch is seen on its own.
		call("renvazo://openscanner");
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		tabs.getTabHost().setCurrentTab(2);
		call("renvazo://scan");
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		tabs.getTabHost().setCurrentTab(2);
		call("renvazo://doAction?actiontype=53");
		assertEquals(1, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void doActionLoadsInThisWebViewOrInTheNamedTab() throws Exception {
		call("renvazo://doAction?actiontype=51&url=" + PAGES + "stores/map.html");
		assertEquals(PAGES + "stores/map.html", shadowOf(web).getLastLoadedUrl());

		// With tabId=shop the URL still ends up in this web view and the current tab stays 2.
		call("renvazo://doAction?actiontype=51&tabId=shop&url=" + PAGES + "bag.html");
		assertEquals(PAGES + "bag.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(2, tabs.getTabHost().getCurrentTab());

		call("renvazo://doAction?actiontype=51&tabId=storelocator&url=" + PAGES + "stores/list.html");
		assertEquals(PAGES + "stores/list.html", shadowOf(web).getLastLoadedUrl());

		// From the shop tab at index 0, a tabId of storelocator does switch to tab 2 and loads the
		// URL in that tab's web view.
		tabs.getTabHost().setCurrentTab(0);
		WebView shop = (WebView) AppHost.currentTab(tabs).findViewById(R.id.webview);
		shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop,
				"renvazo://doAction?actiontype=51&tabId=storelocator&url=" + PAGES + "stores/map.html");
		AppHost.idle();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "stores/map.html", AppHost.lastUrl("storelocator"));
	}

	@Test
	public void doActionOpensBrowserMailSmsCallAndOtherApps() {
		// Action 52 starts an intent whose data is the url parameter. Action 54 builds a mailto:
		// from emailTo, subject and message, and the percent-encoding stays in the result.
		call("renvazo://doAction?actiontype=52&url=" + PAGES + "about.html");
		assertEquals(PAGES + "about.html", started().getDataString());

		call("renvazo://doAction?actiontype=54&emailTo=help%40shop.example&subject=Order&message=Where%20is%20it");
		assertEquals("mailto:help%40shop.example?subject=Order&body=Where%20is%20it", started().getDataString());

		// Action 55 asks first, so nothing is started until the positive button is pressed; with
		// showAlert=no it sends at once, and with no message the body is left off.
		call("renvazo://doAction?actiontype=55&phoneNumber=5551234&message=Hi");
		assertNull("asks first", started());
		assertEquals("Text 5551234?", shadowOf(AppHost.press(AlertDialog.BUTTON_POSITIVE)).getMessage());
		assertEquals("sms:5551234?body=Hi", started().getDataString());
		call("renvazo://doAction?actiontype=55&phoneNumber=5551234&showAlert=no");
		assertEquals("sms:5551234", started().getDataString());

		call("renvazo://doAction?actiontype=56&phoneNumber=5551234");
		assertEquals("Call 5551234?", shadowOf(AppHost.press(AlertDialog.BUTTON_POSITIVE)).getMessage());
		assertEquals("tel:5551234", started().getDataString());

		// The url parameter is decoded once, so geo%3A0%2C0%3Fq%3Dstores becomes geo:0,0?q=stores.
		call("renvazo://doAction?actiontype=58&url=geo%3A0%2C0%3Fq%3Dstores");
		assertEquals("geo:0,0?q=stores", started().getDataString());
	}

	@Test
	public void doActionShowsAlertsAndIgnoresNoneMissingAndUnknown() {
		call("renvazo://doAction?actiontype=57&title=Store&message=Open%20till%209");
		// Action 57 shows an alert built from the title and message parameters.
		AlertDialog alert = AppHost.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Store", shadowOf(alert).getTitle());
		assertEquals("Open till 9", shadowOf(alert).getMessage());

		String before = shadowOf(web).getLastLoadedUrl();
		// Calls with no action type, with a type whose parameters are incomplete, with an unknown
		// type or with an unknown action must all be ignored: no intent, no new alert, no load and
		// no tab change.
		for (String call : new String[] {"doAction?actiontype=50", "doAction?actiontype=52", "doAction?actiontype=54",
				"doAction?actiontype=57&title=Store", "doAction?actiontype=58", "doAction?actiontype=99",
				"doAction", "nosuchaction?x=1"}) {
			call("renvazo://" + call);
		}
		assertNull(started());
		// The alert from above is still the latest, so none of these calls showed one.
		assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(before, shadowOf(web).getLastLoadedUrl());
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void storeInfoReloadPageAndCanGoBack() throws Exception {
		// setstoreinfo keeps its whole query string, in order, as defaultqueryparams in the
		// config.
		call("renvazo://setstoreinfo?storeId=7&lang=fr");
		assertEquals("storeId=7&lang=fr", app.getConfigDetails().getString("defaultqueryparams"));

		web.loadUrl(PAGES + "stores/map.html");
		// reloadPage loads stores/list.html rather than reloading the map page that was current.
		call("renvazo://reloadPage");
		assertEquals(PAGES + "stores/list.html", shadowOf(web).getLastLoadedUrl());

		// cangoback answers through javascript: with the named callback, or with
		// callBackFromNativeAppForCanGoback when none is named; a name with a space in it runs
		// nothing.
		call("renvazo://cangoback?jscallback=onBack");
		assertEquals("javascript:onBack({\"cangoback\":false})", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		call("renvazo://cangoback");
		assertEquals("javascript:callBackFromNativeAppForCanGoback({\"cangoback\":true})", shadowOf(web).getLastLoadedUrl());
		call("renvazo://cangoback?jscallback=go%20back");
		assertEquals("no function name: not run", "javascript:callBackFromNativeAppForCanGoback({\"cangoback\":true})",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void updateBadgeShowsTheValueOnTheNamedTab() {
		// The badge is added as the last child of the shop tab's view, which is index 0 of the
		// bar.
		call("renvazo://updateBadge?tabId=shop&value=2");

		ViewGroup shopTab = (ViewGroup) tabs.getTabWidget().getChildTabViewAt(0);
		View badge = shopTab.getChildAt(shopTab.getChildCount() - 1);
		assertTrue(badge instanceof BadgeView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", ((TextView) badge).getText().toString());
	}

	@Test
	public void tabTapReachesTheDefaultTabsAnalyticsCallback() throws Exception {
		// Tapping tab 3 reports to the shop tab's web view, not to the tapped one, with category
		// and label in the JSON.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		AppHost.idle();

		String js = AppHost.lastUrl("shop");
		assertTrue(js, js.startsWith("javascript:callBackFromNativeAppForAnalytics({"));
		assertTrue(js, js.contains("\"category\":\"Footer Elements\"") && js.contains("\"label\":\"website\""));
	}

	@Test
	public void getCoordsAnswersThePageWithTheFirstFix() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is enabled, so the simulated GPS fix is the first one and is handed to the page
		// with responseCode 0.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		call("renvazo://getcoords?jscallback=onCoords");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.5);
		fix.setLongitude(-73.6);
		shadowOf(locations).simulateLocation(fix);
		AppHost.idle();

		assertEquals("javascript:onCoords({\"responseCode\":0,\"latitude\":45.5,\"longitude\":-73.6})", AppHost.lastUrl("storelocator"));
	}

	@Test
	public void getCoordsFallsBackOrRefuses() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off the refusal comes at once, with responseCode 1 and a message.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		call("renvazo://getcoords");
		String js = AppHost.lastUrl("storelocator");
		assertTrue(js, js.startsWith("javascript:callBackFromNativeAppForUserLocation({\"responseCode\":1,"));
		assertTrue(js, js.contains("\"responseMessage\":\"Network not available\""));

		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		call("renvazo://getcoords");
		// Idling past MyLocation's 20 s wait runs its fallback; with no last known location it
		// hands over null, which reaches the page as responseCode 1 alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals("no fix and nothing known", "javascript:callBackFromNativeAppForUserLocation({\"responseCode\":1})",
				AppHost.lastUrl("storelocator"));

		// With tracking turned off in the app the refusal names that setting, and a callback name
		// with a space runs nothing, so the last URL stays as it was.
		app.setShouldTrackUserLocation(false);
		call("renvazo://getcoords");
		String refused = AppHost.lastUrl("storelocator");
		assertTrue(refused.contains("\"responseMessage\":\"Track location disabled in app settings\""));
		call("renvazo://getcoords?jscallback=on%20coords");
		assertEquals("no function name: not run", refused, AppHost.lastUrl("storelocator"));
	}
}
