/*
 * Drives the app's start-up through a local test backend to check how the config and its tab icons
 * are downloaded, cached and refreshed. Each test launches through AppHost, sometimes with the
 * backend stopped, edited or stripped of its icons. It then checks the tab bar, or the alert shown
 * in its place, and the files written to the app's files directory. A launch that ends in an alert
 * returns null, and after the alert's button is pressed, awaitTabsOrAlert yields the next screen.
 * setUp starts the backend and grants the camera before every test, and tearDown stops the backend
 * again.
 */
package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.renvazo.host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

	/**
	 * A new host for each test instance: setUp starts its backend and tearDown stops it, and tests
	 * stop, edit or strip it in between to force failures or new data.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		host.startBackend();
		AppHost.giveCamera();
	}

	@After
	public void tearDown() {
		host.stopBackend();
	}

	private static HybridApplication app() {
		return (HybridApplication) AppHost.app();
	}

	/**
	 * Returns the dialog the app showed last, and fails the test unless one exists and is still on
	 * screen.
	 */
	private static AlertDialog alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("alert", alert);
		assertTrue(alert.isShowing());
		return alert;
	}

	@Test
	public void firstLaunchDownloadsConfigAndIconsAndOpensTabs() throws Exception {
		HybridAppTabController tabs = AppHost.launch();

		assertNotNull("tab bar", tabs);
		File files = AppHost.app().getFilesDir();
		// The downloaded config is saved as config_local.json, and "1" is the version the backend
		// serves until a test edits it.
		JSONObject saved = new JSONObject(Files.readString(new File(files, "config_local.json").toPath()));
		assertEquals("1", saved.getString("version"));
		// ImageMapper.txt maps each icon URL to the file name it was saved under, and each saved
		// file must be non-empty.
		JSONObject imageMap = new JSONObject(Files.readString(new File(files, "ImageMapper.txt").toPath()));
		assertEquals("shop_medium.png", imageMap.getString("http://localhost:8765/icons/shop_medium.png"));
		assertTrue(new File(files, "shop_medium.png").length() > 0);
		assertTrue(new File(files, "logo_medium.png").length() > 0);
		assertEquals(6, tabs.getTabWidget().getTabCount());
		// Titles in the scrollable bar are padded with spaces, hence the trim.
		assertEquals("Shop", AppHost.title(tabs, 0).trim());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void nonLatinTextsOfTheConfigSurviveTheDownloadAndTheCache() throws Exception {
		host.editData("app_config.json", "\"Shop\"", "\"Épicerie\"");
		assertEquals("Épicerie", AppHost.title(AppHost.launch(), 0).trim());

		// With the backend down, the second launch can only read the cached file, so the non-ASCII
		// title must survive both the download and the save.
		host.stopBackend();
		assertEquals("Épicerie", AppHost.title(AppHost.launch(), 0).trim());
	}

	@Test
	public void laterLaunchInsideTheIntervalUsesTheCacheWithoutDownloading() {
		assertNotNull(AppHost.launch());
		// Any download would now fail, so tabs on the second launch show that the cache was used
		// without a check.
		host.stopBackend();

		HybridAppTabController tabs = AppHost.launch();

		assertNotNull("tab bar from the cache, no alert", tabs);
		assertEquals(6, tabs.getTabWidget().getTabCount());
		assertNotNull("cached icons", app().getImageMapper());
	}

	@Test
	public void failedDownloadWithoutCacheOffersRetryThatTriesAgain() throws Exception {
		host.stopBackend();
		// With no cache and no backend, launch gives no tabs and the update-failed alert appears
		// instead.
		assertNull(AppHost.launch());
		AlertDialog alert = alert();
		assertEquals(app().getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"), shadowOf(alert).getMessage());

		// The backend is back before the positive button is pressed, so the retry succeeds.
		host.startBackend();
		AppHost.press(AlertDialog.BUTTON_POSITIVE);

		HybridAppTabController tabs = AppHost.awaitTabsOrAlert();
		assertNotNull("tab bar after retry", tabs);
		assertEquals(6, tabs.getTabWidget().getTabCount());
	}

	@Test
	public void failedIconDownloadKeepsNoConfigAndRetryDownloadsTheIcons() throws Exception {
		// Only the icon handler is removed, so the config itself still downloads and the failure
		// comes from the icons.
		host.backend.removeContext("/icons/");
		assertNull(AppHost.launch());
		AlertDialog alert = alert();
		assertEquals(app().getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"), shadowOf(alert).getMessage());
		// A config whose icons failed is not kept, so the next start still has no cache.
		assertFalse(new File(AppHost.app().getFilesDir(), "config_local.json").exists());

		// Restarting gives the retry a backend that serves /icons/ again.
		host.stopBackend();
		host.startBackend();
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		HybridAppTabController tabs = AppHost.awaitTabsOrAlert();
		assertNotNull("tab bar after retry", tabs);
		assertTrue(new File(AppHost.app().getFilesDir(), "config_local.json").exists());
	}

	@Test
	public void failedDownloadWithAnOldCacheAsksToContinueWithIt() {
		assertNotNull(AppHost.launch());
		// A last-check stamp of zero makes the cache look out of date, so this launch tries a
		// download and fails.
		app().putLastCheckTimeStamp(0);
		host.stopBackend();

		assertNull(AppHost.launch());
		AlertDialog alert = alert();
		assertEquals(app().getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_"),
				shadowOf(alert).getMessage());
		// Choosing to continue opens the tabs from the old cache.
		AppHost.press(AlertDialog.BUTTON_POSITIVE);

		HybridAppTabController tabs = AppHost.awaitTabsOrAlert();
		assertNotNull("old tabs", tabs);
		assertEquals("Shop", AppHost.title(tabs, 0).trim());
	}

	@Test
	public void newerVersionFoundOnResumeIsUsedOnTheNextStart() throws Exception {
		assertNotNull(AppHost.launch());
		// The served config gets a higher version and a new first title while the running app
		// still holds version 1.
		host.editData("app_config.json", "\"version\": \"1\"", "\"version\": \"2\"");
		host.editData("app_config.json", "\"Shop\"", "\"Offers\"");

		// Cycling the tab activity through pause and resume triggers the background check.
		AppHost.tabsController.pause().stop().restart().start().resume();
		AppHost.await("new version alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = alert();
		assertEquals(app().getLocalizer().getObjectForKey("_STR_ALERT_NEWCONFIG_ONRESUME_"), shadowOf(alert).getMessage());
		// Ok ends the process, and the next launch then shows the new title and has version 2
		// saved.
		pressExitingButton(alert);

		HybridAppTabController tabs = AppHost.launch();
		assertNotNull(tabs);
		assertEquals("Offers", AppHost.title(tabs, 0).trim());
		String saved = Files.readString(new File(AppHost.app().getFilesDir(), "config_local.json").toPath());
		assertEquals("2", new JSONObject(saved).getString("version"));
	}

	@Test
	public void sameVersionOnResumeStaysQuietAndKeepsTheCache() {
		assertNotNull(AppHost.launch());
		// The stamp changes only when a check runs, so waiting for it to differ shows that the
		// resume check finished.
		long stamp = app().getLastCheckTimeStamp();

		AppHost.tabsController.pause().stop().restart().start().resume();
		AppHost.await("the check", () -> app().getLastCheckTimeStamp() != stamp);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(AppHost.launch());
	}

	/** Ok ends the process; the host stops that at System.exit so that the run goes on. */
	@SuppressWarnings("removal")
	private static void pressExitingButton(AlertDialog alert) {
		// Kept so that the finally block can put it back for the rest of the run.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps the manager from blocking anything but the exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			AppHost.press(AlertDialog.BUTTON_POSITIVE);
			// Reached only if pressing the button returned without exiting.
			fail("Ok should end the process");
		} catch (SecurityException expected) {
			// The app must exit with status 0.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void tabIconsAreChosenForTheScreenDensity() throws Exception {
		// Built directly, only so that its density helpers can be called.
		ConfigUpdator updator = new ConfigUpdator(app(), app(), null, null, false);
		JSONArray icons = new JSONArray().put("http://h/i_medium.png").put("http://h/i_high.png").put("http://h/i_xhigh.png");

		// Icons are picked by suffix: ldpi and mdpi both take _medium, hdpi takes _high and xhdpi
		// takes _xhigh.
		assertEquals("http://h/i_medium.png", updator.extractTabIcons("ldpi", icons));
		assertEquals("http://h/i_medium.png", updator.extractTabIcons("mdpi", icons));
		assertEquals("http://h/i_high.png", updator.extractTabIcons("hdpi", icons));
		assertEquals("http://h/i_xhigh.png", updator.extractTabIcons("xhdpi", icons));
		// With no _medium icon in the array, mdpi gets null rather than some other density.
		assertNull(updator.extractTabIcons("mdpi", new JSONArray().put("http://h/i_high.png")));
		// For hdpi, the list of images to fetch leaves out the shop tab's _xhigh icon.
		assertFalse(updator.getImagesForTabArray(AppHost.config().getJSONArray("tabs"), "hdpi").contains("http://localhost:8765/icons/shop_xhigh.png"));
	}
}
