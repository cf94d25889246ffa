package com.renvazo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvazo.hybridapp.HybridAppTabController;
import com.renvazo.hybridapp.HybridApplication;
import com.renvazo.hybridapp.staplescaen.StaplesCAENActivity;
import com.renvazo.stubs.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a run: the backend stand-in on a copy of its data, a device that has a
 * camera, the launcher started as Android starts it, and the main looper held (bounded) until
 * the tab bar or an alert shows. Started activities are only recorded by Robolectric, so this
 * builds the tab controller when the splash asks for it.
 */
public class AppHost {

	/**
	 * Both waiting loops give up after 20 s.
	 */
	private static final long WAIT_MILLIS = 20000;

	public HttpServer backend;
	public File dataDir;
	/** The tab bar's controller from the last launch. */
	public static ActivityController<HybridAppTabController> tabsController;

	public void startBackend() throws IOException {
		// A copy, so editData rewrites it and the files under stubs/backend/data stay as they are.
		dataDir = Files.createTempDirectory("backend").toFile();
		// The relative path is resolved against the working directory.
		for (File file : new File("stubs/backend/data").listFiles()) {
			Files.copy(file.toPath(), new File(dataDir, file.getName()).toPath());
		}
		backend = Backend.start(Backend.DEFAULT_PORT, dataDir);
	}

	public void stopBackend() {
		if (backend != null) {
			// Zero: stops at once, without waiting for exchanges in progress.
			backend.stop(0);
			backend = null;
		}
	}

	/** Rewrites a text in the backend's data, as its owner would edit the file. */
	public void editData(String fileName, String from, String to) throws IOException {
		File file = new File(dataDir, fileName);
		// Every occurrence is replaced; text that isn't there leaves the file as it was.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(from, to));
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void giveCamera() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The backend's config with its address filled in, to start the tab bar on a variant. */
	public static JSONObject config() throws Exception {
		// "${base}" is replaced as plain text wherever it occurs.
		return new JSONObject(Files.readString(new File("stubs/backend/data/app_config.json").toPath())
				.replace("${base}", "http://localhost:" + Backend.DEFAULT_PORT));
	}

	/** Opens the tab bar on the given config, as the splash does once it has one. */
	public static HybridAppTabController openTabs(JSONObject config) {
		((HybridApplication) app()).setConfigDetails(config);
		// setup takes the activity through create, start and resume; idle then runs what that
		// posted.
		tabsController = Robolectric.buildActivity(HybridAppTabController.class).setup();
		idle();
		return tabsController.get();
	}

	/** Starts the launcher and returns the tab bar, or null when an alert shows first. */
	public static HybridAppTabController launch() {
		// Built as the launcher builds it, so the activity's getIntent has ACTION_MAIN and the
		// launcher category.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app(), StaplesCAENActivity.class.getName());
		Robolectric.buildActivity(StaplesCAENActivity.class, main).setup();
		return awaitTabsOrAlert();
	}

	public static HybridAppTabController awaitTabsOrAlert() {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			idle();
			// Each call takes one recorded intent off the queue, so starts of other activities are
			// passed over and lost.
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null && HybridAppTabController.class.getName().equals(next.getComponent().getClassName())) {
				tabsController = Robolectric.buildActivity(HybridAppTabController.class, next).setup();
				idle();
				return tabsController.get();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				return null;
			}
			// A real pause lets background threads, such as backend requests, move on between
			// idles.
			sleep(20);
		}
		throw new AssertionError("neither the tab bar nor an alert showed within " + WAIT_MILLIS + " ms");
	}

	/** Holds the main looper until the condition holds, or fails after the wait. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!condition.getAsBoolean()) {
			// The condition is checked first, so one that already holds returns without idling.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what);
			}
			idle();
			sleep(20);
		}
	}

	public static void idle() {
		// Runs the main looper's tasks due at the current clock; later delayed ones wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity of the tab bar's current tab. */
	public static Activity currentTab(HybridAppTabController tabs) {
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab of the bar and returns the activity of the tab that is then current. */
	public static Activity tap(HybridAppTabController tabs, int index) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		idle();
		return currentTab(tabs);
	}

	/** A tab's label as it stands, padding included. */
	public static String title(HybridAppTabController tabs, int index) {
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title)).getText().toString();
	}

	/** The web view of the tab with this id. */
	public static WebView web(String tabId) throws JSONException {
		return (WebView) ((HybridApplication) app()).getWebViewObjects().get(tabId);
	}

	public static String lastUrl(String tabId) throws JSONException {
		return shadowOf(web(tabId)).getLastLoadedUrl();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Presses a button of the latest alert and returns the alert. */
	public static AlertDialog press(int button) {
		// An alert must be showing, or there is no button to press.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(button).performClick();
		idle();
		return alert;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that callers still see it.
			Thread.currentThread().interrupt();
		}
	}
}
