/*
 * Exercises the scan tab from its intro screen to the result. Barcodes are either typed or scanned
 * with the camera, and each result is handed on one of three ways: into a tab's URL, to a page's
 * JavaScript function, or as a link. Typed barcodes go through the manual entry view of the
 * intro's ViewFlipper and are looked up on the local backend. For camera scans, ScanActivity is
 * started by hand from the intent the scan button requests, then fed synthetic NV21 frames through
 * the shadow camera. Two shadows, applied per test with @Config, make the camera fail to open or
 * make web views report a page's load progress.
 */
package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.renvazo.camera.CameraManager;
import com.renvazo.host.AppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private static final String PAGES = "http://localhost:8765/pages/";
	/**
	 * When looked up, this barcode leads to products/stapler.html in the shop tab.
	 */
	private static final String STAPLER = "4006381333931";

	/** A device whose camera can't be opened. */
	@Implements(Camera.class)
	public static class BrokenCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** The host's web view loads nothing; this one reports how far its page has loaded. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		/**
		 * Static so that a test can change it while a page loads; every shadowed WebView reports
		 * the same value.
		 */
		static int progress;

		@Implementation
		protected int getProgress() {
			return progress;
		}
	}

	private final AppHost host = new AppHost();
	private HybridApplication app;
	private HybridAppTabController tabs;
	/**
	 * Set by openCamera so that tearDown can pause the camera screen; a test that has already
	 * closed the screen sets it back to null.
	 */
	private ActivityController<ScanActivity> camera;

	@Before
	public void setUp() throws Exception {
		app = (HybridApplication) AppHost.app();
		AppHost.giveCamera();
		host.startBackend();
	}

	@After
	public void tearDown() {
		if (camera != null) {
			camera.pause();
		}
		host.stopBackend();
	}

	private Activity scanTab() {
		// The scan tab is the config's second tab.
		return AppHost.tap(tabs, 1);
	}

	private Activity scanTab(JSONObject scanData) throws Exception {
		JSONObject config = AppHost.config();
		// Replaces the scan tab's result settings before the tabs are built from the config.
		config.getJSONArray("tabs").getJSONObject(1).put("data", scanData);
		tabs = AppHost.openTabs(config);
		// The tabs are opened without a download, so the image map is set empty before the scan
		// screen looks up its icons.
		app.setImageMapper(new JSONObject());
		return scanTab();
	}

	private static void type(Activity scanIntro, String barcode) {
		// The manual button flips the intro to its entry view, and submit sends the typed text on.
		AppHost.click(scanIntro, R.id.manualscanbtn);
		((EditText) scanIntro.findViewById(R.id.editText1)).setText(barcode);
		AppHost.click(scanIntro, R.id.submitbtnid);
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("alert", alert);
		return shadowOf(alert).getMessage().toString();
	}

	/** Starts the camera screen that the scan button asks for, as Android would. */
	private ScanActivity openCamera(Activity scanIntro) {
		AppHost.click(scanIntro, R.id.scanbtn);
		// Robolectric records the start request instead of starting the activity, so the intent is
		// taken from the queue and its target is checked.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume.
		camera = Robolectric.buildActivity(ScanActivity.class, intent).setup();
		ScanActivity scan = camera.get();
		// Robolectric creates no preview surface, so the surface callback is called directly to
		// let the screen go on as if its surface were ready.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.camera_view_preview_view)).getHolder());
		return scan;
	}

	/** A 640x480 NV21 preview frame, white, with an EAN-13 barcode in its middle when given. */
	private static byte[] frame(String barcode) {
		// 640*480 luminance bytes plus half as many again for the interleaved chroma gives 460800
		// bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Filling every byte with 255 makes every pixel white.
		Arrays.fill(frame, (byte) 255);
		if (barcode != null) {
			BitMatrix code = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 400, 200);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only the luminance plane is darkened. Offsets 120 = (640-400)/2 and 140
						// = (480-200)/2 centre the 400x200 code, and its last pixel lands at index
						// 339*640+519 = 217479, below the plane's end at 307200.
						frame[(y + 140) * 640 + x + 120] = 0;
					}
				}
			}
		}
		return frame;
	}

	private static Object previewCallback(Camera device) {
		// Reads the shadow camera's private field by reflection; a different object after a frame
		// means the screen asked for another frame.
		return ReflectionHelpers.getField(shadowOf(device), "previewCallback");
	}

	@Test
	public void scanTabShowsItsIconsTextsAndBackground() {
		tabs = AppHost.launch();
		Activity scanIntro = scanTab();

		assertEquals("Scan a product's barcode or type it in.",
				((TextView) scanIntro.findViewById(R.id.scanTextView)).getText().toString());
		assertEquals(Color.argb(255, 235, 242, 250),
				((ColorDrawable) scanIntro.findViewById(R.id.scanIntroLayout).getBackground()).getColor());
		assertTrue(scanIntro.findViewById(R.id.brandImgView).getBackground() instanceof BitmapDrawable);
		assertNull("button image replaces its background", scanIntro.findViewById(R.id.scanbtn).getBackground());
		assertEquals("Enter the barcode", ((TextView) scanIntro.findViewById(R.id.text1)).getText().toString());
	}

	@Test
	public void typedBarcodeIsLookedUpAndItsProductOpens() throws Exception {
		tabs = AppHost.launch();
		Activity scanIntro = scanTab();

		type(scanIntro, STAPLER);

		// A found product switches to the shop tab at index 0 and loads its page there, and the
		// entry view closes again.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "products/stapler.html", AppHost.lastUrl("shop"));
		assertEquals(0, ((ViewFlipper) scanIntro.findViewById(R.id.viewFlipper)).getDisplayedChild());
	}

	@Test
	public void typedEntryRulesEmptyCancelAndLogo() throws Exception {
		tabs = AppHost.launch();
		Activity scanIntro = scanTab();
		ViewFlipper flipper = (ViewFlipper) scanIntro.findViewById(R.id.viewFlipper);

		type(scanIntro, "");
		// An empty entry is refused with an alert, and the entry view stays open.
		assertEquals(app.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_"), alertMessage());
		assertEquals("entry stays open", 1, flipper.getDisplayedChild());

		((EditText) scanIntro.findViewById(R.id.editText1)).setText("123");
		// Cancel closes the entry and clears what was typed.
		AppHost.click(scanIntro, R.id.cancelbtnid);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("", ((EditText) scanIntro.findViewById(R.id.editText1)).getText().toString());

		// The brand image leads to the shop tab's home page.
		AppHost.click(scanIntro, R.id.brandImgView);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "shop.html", AppHost.lastUrl("shop"));
	}

	@Test
	public void typedEntryOpensWhenTheConfigGivesTheButtonNoIcon() throws Exception {
		JSONObject config = AppHost.config();
		// Even with no icon for the manual button, the button must still open the entry view.
		config.getJSONArray("tabs").getJSONObject(1).getJSONObject("scanTabInfo").remove("manualButtonIcons");
		tabs = AppHost.openTabs(config);
		app.setImageMapper(new JSONObject());
		Activity scanIntro = scanTab();

		AppHost.click(scanIntro, R.id.manualscanbtn);
		assertEquals(1, ((ViewFlipper) scanIntro.findViewById(R.id.viewFlipper)).getDisplayedChild());
	}

	@Test
	public void serverAnswersUnknownBarcodesAndUnreachableServerWithAlerts() throws Exception {
		tabs = AppHost.launch();
		Activity scanIntro = scanTab();

		type(scanIntro, "123");
		// An unknown barcode is answered with an alert that names it.
		assertEquals("No product is known for the barcode 123.", alertMessage());

		host.stopBackend();
		type(scanIntro, STAPLER);
		// With the backend down, the network-failure alert shows and the scan tab stays current.
		assertEquals(app.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_NETWORK_FAILURE_"), alertMessage());
		assertEquals(1, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void cameraScanDecodesAFrameBeepsAndRunsTheResult() throws Exception {
		tabs = AppHost.launch();
		Activity scanIntro = scanTab();
		ScanActivity scan = openCamera(scanIntro);
		// The camera that CameraManager opened, read from its private field.
		Camera device = ReflectionHelpers.getField(CameraManager.get(), "camera");
		List<Object> beeps = new ArrayList<Object>();
		// Every sound the player prepares is recorded, and each one gets a 150 ms duration with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> {
			beeps.add(sound);
			return new ShadowMediaPlayer.MediaInfo(150, 0);
		});
		assertTrue(shadowOf(device).isPreviewing());

		Object firstRequest = previewCallback(device);
		// A blank frame decodes to nothing, so the screen must ask for the next frame and stay
		// open.
		shadowOf(device).invokePreviewCallback(frame(null));
		AppHost.await("a request for the next frame", () -> previewCallback(device) != firstRequest);
		assertTrue(!scan.isFinishing());

		// A frame with the code is decoded: the screen finishes with RESULT_OK, beeps once, and
		// leaves the result and its image on the application.
		shadowOf(device).invokePreviewCallback(frame(STAPLER));
		AppHost.await("the decoded barcode", scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("beep", 1, beeps.size());
		assertEquals(STAPLER, app.getScannedRawResult().getText());
		assertNotNull(app.getScannedImage());

		// Robolectric does not pass the result back by itself, so it is delivered to the intro by
		// hand, and idling lets the intro act on it.
		shadowOf(scanIntro).receiveResult(scan.getIntent(), Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "products/stapler.html", AppHost.lastUrl("shop"));
	}

	@Test
	public void cameraScanGoesOnAfterAPause() {
		tabs = AppHost.launch();
		ScanActivity scan = openCamera(scanTab());

		camera.pause().resume();
		// Read only after the resume, since the test needs the camera to be open again at this
		// point.
		Camera device = ReflectionHelpers.getField(CameraManager.get(), "camera");
		assertNotNull("camera open again", device);
		shadowOf(device).invokePreviewCallback(frame(STAPLER));
		AppHost.await("the decoded barcode", scan::isFinishing);
	}

	@Test
	public void cameraHelpBarShowsTheHelpPageAndCancels() {
		tabs = AppHost.launch();
		ScanActivity scan = openCamera(scanTab());
		ViewFlipper flipper = (ViewFlipper) scan.findViewById(R.id.viewFlippercameracapture);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.scanhelpbar).getVisibility());

		// The info button flips to a help page loaded from the app's assets, and done flips back.
		AppHost.click(scan, R.id.scanhelpinfobtnid);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("file:///android_asset/scan-help.html",
				shadowOf((WebView) scan.findViewById(R.id.scanhelpwebview)).getLastLoadedUrl());
		AppHost.click(scan, R.id.scanhelpdonebtnid);
		assertEquals(0, flipper.getDisplayedChild());

		// Cancel closes the camera screen with RESULT_CANCELED.
		AppHost.click(scan, R.id.scanhelpcancelbtnid);
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void cameraThatFailsToOpenShowsAnAlertThatCloses() {
		tabs = AppHost.launch();
		ScanActivity scan = openCamera(scanTab());

		// The failure turns into an alert with the camera error string, and its button closes the
		// screen.
		assertEquals(scan.getString(R.string.msg_camera_framework_bug), alertMessage());
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(scan.isFinishing());
		// The screen has already finished, so tearDown must not pause it.
		camera = null;
	}

	@Test
	public void placeholderResultFillsTheTargetTabsUrl() throws Exception {
		Activity scanIntro = scanTab(new JSONObject().put("scanResultType", 1).put("tabId", "shop")
				.put("placeHolder", "#BARCODE#").put("url", PAGES + "search.html?q=#BARCODE#"));

		// The typed text replaces the placeholder URL-encoded, so the space becomes %20.
		type(scanIntro, "A 1");

		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(PAGES + "search.html?q=A%201", AppHost.lastUrl("shop"));
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void jsFunctionResultWaitsForThePageAndLinksAskFirst() throws Exception {
		Activity scanIntro = scanTab(new JSONObject().put("scanResultType", 2).put("tabId", "shop").put("jsFunction", "onScan"));
		// Below 100, the page counts as still loading.
		LoadingWebView.progress = 40;

		type(scanIntro, STAPLER);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// Six seconds of main-looper time pass without the call, because the page is still
		// loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue("page still loading", !AppHost.lastUrl("shop").startsWith("javascript:onScan"));
		LoadingWebView.progress = 100;
		// Once progress reports 100, the call goes out within the next six seconds as a
		// javascript: URL in the shop tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("javascript:onScan({\"resultCode\":\"success\",\"scannedData\":\"" + STAPLER + "\"})", AppHost.lastUrl("shop"));
		// The last result switched to the shop tab, so the scan tab is made current again before
		// typing.
		tabs.getTabHost().setCurrentTab(1);
		type(scanIntro, "50%25OFF");
		// Decoding the loaded URL once gives back the typed text, so the payload was URL-encoded
		// once on its way in.
		assertEquals("the page gets the barcode as it was", "javascript:onScan({\"resultCode\":\"success\",\"scannedData\":\"50%25OFF\"})",
				Uri.decode(AppHost.lastUrl("shop")));

		tabs.getTabHost().setCurrentTab(1);
		type(scanIntro, PAGES + "promo.html");
		// Text that is a URL asks first, with the QR code alert whose #BARCODE# is replaced by the
		// link.
		assertEquals(app.getQrCodeAlert().replace("#BARCODE#", PAGES + "promo.html"), alertMessage());
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		// A link on the backend's host opens in the shop tab.
		assertEquals("same host: in the tab", PAGES + "promo.html", AppHost.lastUrl("shop"));

		type(scanIntro, "https://elsewhere.example/offer");
		AppHost.press(AlertDialog.BUTTON_POSITIVE);
		// A link to another host goes out as an intent for a browser.
		assertEquals("other host: in the browser", "https://elsewhere.example/offer",
				shadowOf(app).getNextStartedActivity().getDataString());
	}
}
