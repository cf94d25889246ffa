/*
 * Checks the tab bar built from the config: its layout, which tabs it shows, and what a tap does
 * on each kind of tab. Most tests open the tabs straight from AppHost.config() without a backend.
 * The two that need downloaded icons start the backend and launch. Tab indexes follow the config:
 * 0 shop, 1 scan, 2 store locator, 3 an external link, 4 a toggle and 5 back.
 */
package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.renvazo.host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	private static final String PAGES = "http://localhost:8765/pages/";

	private final AppHost host = new AppHost();
	private HybridApplication app;

	@Before
	public void setUp() throws Exception {
		app = (HybridApplication) AppHost.app();
		AppHost.giveCamera();
	}

	@After
	public void tearDown() {
		host.stopBackend();
	}

	private static View tab(HybridAppTabController tabs, int index) {
		return tabs.getTabWidget().getChildTabViewAt(index);
	}

	private static ImageView icon(HybridAppTabController tabs, int index) {
		return (ImageView) tab(tabs, index).findViewById(android.R.id.icon);
	}

	@Test
	public void tabBarIsBuiltFromTheConfigWithIconsFromTheImageMap() throws Exception {
		host.startBackend();
		HybridAppTabController tabs = AppHost.launch();

		TabWidget bar = tabs.getTabWidget();
		assertEquals(6, bar.getTabCount());
		// A scrollable bar sits inside a HorizontalScrollView.
		assertTrue("scrollable bar", bar.getParent() instanceof HorizontalScrollView);
		// In the scrollable bar each title is padded with spaces on both sides: four around Shop
		// and five around Map.
		assertEquals("    Shop    ", AppHost.title(tabs, 0));
		assertEquals("     Map     ", AppHost.title(tabs, 4));
		for (int i = 0; i < 6; i++) {
			assertNotNull("icon of tab " + i, icon(tabs, i).getDrawable());
		}
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "shop.html", shadowOf(AppHost.web("shop")).getLastLoadedUrl());
		// The back tab is disabled while the shop page has nothing to go back to.
		assertFalse("back tab starts disabled", tab(tabs, 5).isEnabled());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void configRulesForTheBarAndItsTabs() throws Exception {
		JSONObject config = AppHost.config();
		JSONArray oneTab = new JSONArray().put(config.getJSONArray("tabs").get(0));
		config.put("tabs", oneTab);
		// A bar with a single tab is hidden.
		assertEquals("one tab: no bar", View.GONE, AppHost.openTabs(config).getTabWidget().getVisibility());

		config = AppHost.config();
		// defaultTabId picks the tab shown first, and isScrollableTabBar "0" leaves the titles
		// unpadded and the bar outside a scroll view.
		config.put("defaultTabId", "storelocator").put("isScrollableTabBar", "0");
		HybridAppTabController tabs = AppHost.openTabs(config);
		assertEquals("default tab", 2, tabs.getTabHost().getCurrentTab());
		assertEquals("unpadded label", "Shop", AppHost.title(tabs, 0));
		assertFalse(tabs.getTabWidget().getParent() instanceof HorizontalScrollView);

		config = AppHost.config();
		// showTabBar "0" hides the bar even with all six tabs.
		config.put("showTabBar", "0");
		assertEquals(View.GONE, AppHost.openTabs(config).getTabWidget().getVisibility());

		config = AppHost.config();
		config.getJSONArray("tabs").getJSONObject(3).put("showInTabBar", "0");
		// Without a camera the scan tab is left out as well, so 6 minus 2 leaves 4 tabs and Stores
		// moves up to index 1.
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, false);
		tabs = AppHost.openTabs(config);
		assertEquals("no camera: no scan tab; hidden tab left out", 4, tabs.getTabWidget().getTabCount());
		assertEquals("   Stores   ", AppHost.title(tabs, 1));
	}

	@Test
	public void webTabTapsSwitchReloadAndGoHome() throws Exception {
		HybridAppTabController tabs = AppHost.openTabs(AppHost.config());
		AppHost.web("shop").loadUrl(PAGES + "products/stapler.html");

		AppHost.tap(tabs, 0);
		// Tapping the tab already shown loads its home page again.
		assertEquals("tap on the current tab loads home", PAGES + "shop.html", shadowOf(AppHost.web("shop")).getLastLoadedUrl());

		AppHost.tap(tabs, 2);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// As the assertions note, a doActionOnSingleClick of 1 reloads on switching, while 2 loads
		// the home page.
		assertEquals("doActionOnSingleClick 1 reloads", 1, shadowOf(AppHost.web("storelocator")).getReloadInvocations());

		AppHost.web("shop").loadUrl(PAGES + "products/stapler.html");
		AppHost.tap(tabs, 0);
		assertEquals("doActionOnSingleClick 2 loads home", PAGES + "shop.html", shadowOf(AppHost.web("shop")).getLastLoadedUrl());
	}

	@Test
	public void externalLinkTabOpensTheBrowser() throws Exception {
		HybridAppTabController tabs = AppHost.openTabs(AppHost.config());

		AppHost.tap(tabs, 3);

		Intent browser = shadowOf(app).getNextStartedActivity();
		// The link tab opens the browser with a view intent and leaves the shop tab current.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(PAGES + "about.html", browser.getDataString());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void toggleTabSwapsItsTitleAndLoadsItsUrlInItsTargetTab() throws Exception {
		host.startBackend();
		HybridAppTabController tabs = AppHost.launch();
		android.graphics.drawable.Drawable mapIcon = icon(tabs, 4).getDrawable();

		AppHost.tap(tabs, 4);
		// Each tap swaps the title and icon, makes the store locator tab current and loads the
		// matching page there; swapped titles are unpadded.
		assertEquals("List", AppHost.title(tabs, 4));
		assertTrue("icon swapped", mapIcon != icon(tabs, 4).getDrawable());
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "stores/list.html", shadowOf(AppHost.web("storelocator")).getLastLoadedUrl());

		AppHost.tap(tabs, 4);
		assertEquals("Map", AppHost.title(tabs, 4));
		assertEquals(PAGES + "stores/map.html", shadowOf(AppHost.web("storelocator")).getLastLoadedUrl());
	}

	@Test
	public void backTabGoesBackAndIsFadedWhenItCannot() throws Exception {
		HybridAppTabController tabs = AppHost.openTabs(AppHost.config());
		WebView shop = AppHost.web("shop");

		// The back tab is refreshed when a page finishes loading, and it is enabled with full
		// alpha while the page can go back.
		shadowOf(shop).setCanGoBack(true);
		shadowOf(shop).getWebViewClient().onPageFinished(shop, PAGES + "shop.html");
		assertTrue(tab(tabs, 5).isEnabled());
		assertEquals(255, icon(tabs, 5).getImageAlpha());
		// Tapping it calls goBack on the shop tab's web view.
		AppHost.tap(tabs, 5);
		assertEquals(1, shadowOf(shop).getGoBackInvocations());

		shadowOf(shop).setCanGoBack(false);
		// Tapping the shop tab refreshes the back tab again, which now turns disabled and fades to
		// alpha 30.
		AppHost.tap(tabs, 0);
		assertFalse(tab(tabs, 5).isEnabled());
		assertEquals(30, icon(tabs, 5).getImageAlpha());
	}

	@Test
	public void linkToggleAndBackTabsWireTheirToolbarImage() throws Exception {
		HybridAppTabController tabs = AppHost.openTabs(AppHost.config());

		for (int i = 3; i <= 5; i++) {
			// The link, toggle and back tabs are each made current in turn, so that the toolbar
			// image can be found and checked for a click handler.
			tabs.getTabHost().setCurrentTab(i);
			assertTrue("tab " + i, AppHost.currentTab(tabs).findViewById(R.id.ToolBarImage).hasOnClickListeners());
		}
	}
}
