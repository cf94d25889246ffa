/*
 * Holds app-wide state for a tabbed hybrid app. This includes settings read from resources and
 * SharedPreferences, the tab host with one registered WebView per tab, maps between tab ids and
 * tab indexes, and the plist string localizer. Scan results enter through handleScannedData, which
 * routes by result type to one of three paths: a server POST whose reply URL is parsed and
 * dispatched by checkAndPerformActions, a placeholder swap in the scan tab's URL, or a JavaScript
 * callback on a tab's page. Analytics and location answers reach web pages the same way, as
 * javascript: URLs loaded into the WebView registered for a tab id. onCreate must run
 * loadApplicationPreferences before initializeLocalizer, because the localizer's language choice
 * reads the language fields and saved locale that the first call fills. The tab host, the two
 * mappers and the controller activity must be set by their setters before the routing methods run.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.Result;
import com.readystatesoftware.viewbadger.BadgeView;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.helper.MyLocation;
import com.renvazo.helper.PListParser;
import com.renvazo.helper.UrlSchemeParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single Application instance shared by the app's activities, so the mutable fields below behave
 * as process-wide state for as long as the process lives.
 */
public class HybridApplication extends Application {
	/**
	 * tabIdIndexMapper maps a tab id string to its tab index, read with getInt.
	 * tabIndexIntentMapper maps that index, written as a string key, to the tab's Intent.
	 * webViewObjects maps a tab id to the WebView registered for it.
	 */
	private JSONObject configDetails, tabIdIndexMapper, tabIndexIntentMapper,
			webViewObjects;
	private JSONObject imageMapper;
	/**
	 * Texts and URLs copied from string resources by loadApplicationPreferences. barcodeFormateStr
	 * is filled only through setBarcodeFormat.
	 */
	private String deviceDensity, configSrcURL, barcodeFormateStr,
			defaultHomeUrlProd, defaultHomeUrlStage, defaultHomeUrlLocal,
			tabletHomeUrl, networkErrorString, qrCodeAlert, tabletLoadAlert,
			tabletLoadAlertOK, tabletLoadAlertCANCEL;
	/**
	 * Replaced with a fresh parser on each successful server-call lookup, and also used by the
	 * action dispatch and the external-link dialog.
	 */
	private UrlSchemeParser schemeParser;
	private PListParser localizer;
	private TabHost mTabHost;
	private HybridAppTabController tabControllerActivity;

	// variables for checking config.json file
	private long lastUpdateTimeStamp;
	/**
	 * Read from an integer resource at startup rather than from the preferences file.
	 */
	private int updateInterval;

	/**
	 * Tab indexes for special tabs. onCreate sets the scan, store, shop and back ids to -1, which
	 * switchTabFor treats as no tab.
	 */
	private int scanTabId;
	private int storeTabId;
	private int backTabId;
	private int shopTabId;
	// To store Camera Scan Image. NULL if no scanned data
	private Bitmap scannedImage;
	/**
	 * Raw decoder result kept for other screens through its getter and setter; the scan routing
	 * here takes results as parameters instead.
	 */
	private Result scannedRawResult;
	/**
	 * Toggle-tab state. Only stored and returned here, with each write logged.
	 */
	private int currentToggleIndexForToggleTab;
	private JSONArray tabToggleJsonArray;
	private String currentLocale;

	/**
	 * Build flag parsed from a string resource; stays false unless the resource text is "true".
	 */
	private boolean isToysrusBuid;
	// for playing beep sound on scan
	private boolean shouldPlayBeepOnScan;
	// for splash screen show implementation
	private boolean isSplashShown;

	// Tablet details
	private int devWidth, devHeight;

	// for tracking analytics
	private boolean shouldTrackAnalytics;
	// for tracking user location
	private boolean shouldTrackUserLocation;

	// localization settings
	private String applicationLanguageCode;
	private String applicationLanguage;

	/**
	 * URL of the latest external-link prompt. The OK handler reads this field when clicked, so a
	 * newer prompt replaces the URL an older open dialog would use.
	 */
	private String externalScanUrl;
	/**
	 * Shared between processScannedDataForServerCall and postDataAndGetResponse. The POST helper
	 * sets it on failure, and the caller checks it afterwards to choose the alert.
	 */
	private String scanErrorMessage;

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("HybridApplication-onCreate",
				"################## ONCREATE ################");

		// Reset the splash flag and the special tab indexes. The -1 values make switchTabFor and
		// updateBackViewController skip tabs that were never configured.
		isSplashShown = false;
		scanTabId = -1;
		shopTabId = -1;
		storeTabId = -1;
		scannedImage = null;
		setBackTabId(-1);
		// The parser takes this Application as its context and is used later to run the actions
		// from scheme URLs.
		schemeParser = new UrlSchemeParser(this);
		webViewObjects = new JSONObject();

		// Preferences load first because initializeLocalizer reads applicationLanguageCode,
		// applicationLanguage and currentLocale, which this call fills.
		loadApplicationPreferences();
		initializeLocalizer();
	}

	// Getting Application Preferences from resources and stored settings
	public void loadApplicationPreferences() {
		// Private preferences file "ApplicationSettings", the same file the write methods below
		// use.
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("ApplicationSettings",
						Context.MODE_PRIVATE);
		// The key text "LastUpateDate" must match the key in putLastCheckTimeStamp and
		// writeApplicationPreferences. The value is 0 when nothing has been stored yet.
		lastUpdateTimeStamp = settings.getLong("LastUpateDate", 0);
		configSrcURL = getResources().getText(R.string.ConfigUpdateUrl)
				.toString();
		updateInterval = getResources().getInteger(
				R.integer.ConfigUpdateInterval);

		Log.d("HybridApplication-loadApplicationPreferences",
				"URL - " + getResources().getText(R.string.ConfigUpdateUrl).toString());
		Log.d("HybridApplication-loadApplicationPreferences", "INTERVAL - "
				+ getResources().getInteger(R.integer.ConfigUpdateInterval));
		Log.d("HybridApplication-loadApplicationPreferences",
				"lastUpdateTimeStamp - " + lastUpdateTimeStamp);

		setDefaultHomeUrlProd(getResources().getText(R.string.DefaultUrl_prod)
				.toString());
		setDefaultHomeUrlStage(getResources()
				.getText(R.string.DefaultUrl_stage).toString());
		setDefaultHomeUrlLocal(getResources()
				.getText(R.string.DefaultUrl_local).toString());
		setNetworkErrorString(getResources()
				.getText(R.string.NetworkErrorString).toString());
		setQrCodeAlert(getResources().getText(R.string.QRCodeAlert).toString());
		setTabletLoadAlert(getResources().getText(R.string.TabletLoadAlert)
				.toString());
		setTabletLoadAlertOK(getResources().getText(R.string.TabletLoadAlertOK)
				.toString());
		setTabletLoadAlertCANCEL(getResources().getText(
				R.string.TabletLoadAlertCANCEL).toString());

		// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
		// resource text, including an empty one, turns the flag off.
		String isToysrusBuild = getResources().getText(R.string.IsToysrusBuild)
				.toString();
		setToysrusBuid(Boolean.parseBoolean(isToysrusBuild));

		String shouldPlayBeep = getResources().getText(
				R.string.ShouldPlayBeepOnScan).toString();
		setShouldPlayBeepOnScan(Boolean.parseBoolean(shouldPlayBeep));
		Log.d("HybridApplication-loadApplicationPreferences", "shouldPlayBeep - "
				+ isShouldPlayBeepOnScan());

		String shouldTrackAnalytics = getResources().getText(
				R.string.ShouldTrackAnalytics).toString();
		setShouldTrackAnalytics(Boolean.parseBoolean(shouldTrackAnalytics));

		String shouldTrackUserLocation = getResources().getText(
				R.string.TrackUserLocation).toString();
		setShouldTrackUserLocation(Boolean.parseBoolean(shouldTrackUserLocation));

		Log.d(
				"HybridApplication-loadApplicationPreferences",
				"shouldTrackAnalytics, shouldTrackUserLocation - "
						+ isShouldTrackAnalytics() + " :: "
						+ isShouldTrackUserLocation());

		// The home URLs, alert texts and flags are read once here. Changing the resources takes
		// effect only when this method runs again.
		setTabletHomeUrl(getResources().getText(R.string.TabletUrl).toString());

		setApplicationLanguageCode(getResources().getText(
				R.string.LocalizationCode).toString());
		setApplicationLanguage(getResources().getText(
				R.string.LocalizationLanguage).toString());

		// Stays null until putCurrentlLocale has saved a locale. initializeLocalizer and
		// getCurrentLocale then fall back to the configured or localizer language.
		currentLocale = settings.getString("CurrentLocale", null);
		Log.d("HybridApplication-loadApplicationPreferences", "***********"
				+ currentLocale);
	}

	// storing application preferences
	public void writeApplicationPreferences() {
		// Mode 0 is Context.MODE_PRIVATE, so this is the same file that loadApplicationPreferences
		// reads.
		SharedPreferences settings = getSharedPreferences(
				"ApplicationSettings", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Writes a zero last-check timestamp, the same value loadApplicationPreferences returns
		// when no date was ever stored.
		editor.putLong("LastUpateDate", 0);
		editor.putInt("ConfigUpdateInterval", 1);
		editor.commit();
	}

	// puts the last successful check for config
	public void putLastCheckTimeStamp(long timeStamp) {
		SharedPreferences settings = getSharedPreferences(
				"ApplicationSettings", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The value is committed synchronously and the in-memory copy is updated too, so
		// getLastCheckTimeStamp agrees with the stored value without a reload.
		editor.putLong("LastUpateDate", timeStamp);
		editor.commit();
		lastUpdateTimeStamp = timeStamp;
	}

	// storing the application current locale
	public void putCurrentlLocale(String locale) {
		SharedPreferences settings = getSharedPreferences(
				"ApplicationSettings", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Persists the locale so the next loadApplicationPreferences picks it up.
		// initializeLocalizer then prefers it over the configured language.
		editor.putString("CurrentLocale", locale);
		editor.commit();
		currentLocale = locale;
	}

	// returns the minimum time interval config check needs to be carried out
	public int getUpdateTimeInterval() {
		return updateInterval;
	}

	// returns the last timestamp when update check was carried out
	public long getLastCheckTimeStamp() {
		return lastUpdateTimeStamp;
	}

	// setter for device's density
	public void setDeviceDensity(String density) {
		deviceDensity = density;
	}

	// getter for device's density
	public String getDeviceDensity() {
		return deviceDensity;
	}

	// get config url
	public String getConfigSrcURL() {
		return configSrcURL;
	}

	// setter for splash screen's show flag
	public void setSplashScreenShown(boolean setFlag) {
		isSplashShown = setFlag;
	}

	// getter for shown splash screen flag
	public boolean isSplashScreenShown() {
		return isSplashShown;
	}

	// getter and setter for device width and height
	public void setDeviceDimension(int width, int height) {
		devWidth = width;
		devHeight = height;
	}

	public int getDeviceWidth() {
		return devWidth;
	}

	public int getDeviceHeight() {
		return devHeight;
	}

	// getter and setter methods for app config details
	public void setConfigDetails(JSONObject config) {
		configDetails = config;
	}

	public JSONObject getConfigDetails() {
		return configDetails;
	}

	// setter and getter for image mapper
	public void setImageMapper(JSONObject imageMap) {
		imageMapper = imageMap;
	}

	public JSONObject getImageMapper() {
		return imageMapper;
	}

	// setter and getter for tabId index mapper
	public void setTabIdIndexMapper(JSONObject idIndexMap) {
		tabIdIndexMapper = idIndexMap;
	}

	public JSONObject getTabIdIndexMapper() {
		return tabIdIndexMapper;
	}

	// setter and getter for putting index-intent details
	// of details (tab intent mapping) action
	public void setTabIndexIntentMapper(JSONObject indexIntentMap) {
		tabIndexIntentMapper = indexIntentMap;
	}

	public JSONObject getTabIndexIntentMapper() {
		return tabIndexIntentMapper;
	}

	// getter for unique id(device id) of the device for sending scan data to
	// server
	public String getDeviceUniqueId() {
		// ANDROID_ID from the secure settings table, sent as "udid" in scan payloads.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// getter for os version for sending scan data to server
	public String getDeviceOSVersion() {
		return System.getProperty("os.version");
	}

	// getter for os name for sending scan data to server
	public String getDeviceOSName() {
		return System.getProperty("os.name");
	}

	// getter for os codename
	public String getDeviceOSId() {
		// Build.VERSION.CODENAME is "REL" on release builds and names the preview otherwise.
		return Build.VERSION.CODENAME;
	}

	// setter and getter for barcode format
	public void setBarcodeFormat(String barcodeFormat) {
		barcodeFormateStr = barcodeFormat;
	}

	public String getBarcodeFormat() {
		return barcodeFormateStr;
	}

	// getter for files directory
	public String getFilePathPrefix() {
		// Root for the relative paths that getDrawableImg and getDrawableBitmap open.
		return this.getFilesDir().toString();
	}

	// setter and getter for scan tab
	public void setScanTabId(int index) {
		scanTabId = index;
	}

	public void setStoreTabId(int index) {
		storeTabId = index;
	}

	public int getScanTabId() {
		return scanTabId;
	}

	public int getStoreTabId() {
		return storeTabId;
	}

	public int getBackTabId() {
		return backTabId;
	}

	public void setBackTabId(int backTabId) {
		this.backTabId = backTabId;
	}

	// getter for domain name
	public String getDomainName(String urlStr) {
		String domain = "";
		try {
			URL url = new URL(urlStr);
			domain = url.getHost();
		} catch (Exception e) {
			Log.e(" Exception in getting Domain name ", e.toString());
		}

		return domain;
	}

	// setter and getter for shop tab
	public void setShopTabId(int index) {
		shopTabId = index;
	}

	public int getShopTabId() {
		return shopTabId;
	}

	// tab host getter and setter
	public void setTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}

	// getter for tab host
	public TabHost getTabHost() {
		return mTabHost;
	}

	// switching tabs
	public void switchTabFor(int tabIndex) {
		// Negative indexes, such as the -1 default of an unset special tab, are ignored rather
		// than passed to the tab host.
		if (tabIndex >= 0) {
			mTabHost.setCurrentTab(tabIndex);
		}
	}

	/**
	 * Selects the tab first, so getCurrentView returns that tab's content. The URL then loads into
	 * its webview child if one exists. Failures are logged, not thrown.
	 */
	public void switchTabFor(int tabIndex, String url) {
		if (tabIndex >= 0) {
			try {
				mTabHost.setCurrentTab(tabIndex);
				WebView wv = (WebView) mTabHost.getCurrentView()
						.findViewById(R.id.webview);
				if (wv != null) {
					wv.loadUrl(url);
				}

			} catch (Exception e) {
				Log.e("HybridApplication-switchTabFor", "Exception "
						+ e.toString());
			}
		}
	}

	// checks if a camera is present on the device or not
	public boolean checkIfCameraPresent() {
		// Reports whether the system declares the camera feature; no camera is opened.
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	// setter and getter for camera scan image
	public void setScannedImage(Bitmap scannedImage) {
		this.scannedImage = scannedImage;
	}

	public Bitmap getScannedImage() {
		return scannedImage;
	}

	public int getAndroidSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Loads a bitmap from a path relative to the app files directory. Returns null if the file
	 * cannot be opened or read.
	 */
	public BitmapDrawable getDrawableImg(String url) {
		String filePathPrefix = getFilePathPrefix();
		BitmapDrawable bd = null;
		Bitmap bitmap = null;
		try {

			File localFile = new File(filePathPrefix, url);
			InputStream is = new BufferedInputStream(new FileInputStream(
					localFile));
			// decodeStream returns null for data that is not an image, in which case the drawable
			// wraps a null bitmap instead of failing.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			bd = new BitmapDrawable(bitmap);
		} catch (Exception ex) {
			Log.e("ScanIntroActivity-getDrawableImg", "Exception  :"
					+ ex.toString());
			return null;
		}
		return bd;
	}

	/**
	 * Same file loading as getDrawableImg but returns the bare bitmap, which is null on any
	 * failure or undecodable data.
	 */
	public Bitmap getDrawableBitmap(String url) {
		String filePathPrefix = getFilePathPrefix();
		Bitmap bitmap = null;
		try {
			File localFile = new File(filePathPrefix, url);
			InputStream is = new BufferedInputStream(new FileInputStream(
					localFile));
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception ex) {
			Log.e("ScanIntroActivity-getDrawableBitmap", "Exception  :"
					+ ex.toString());
		}
		return bitmap;
	}

	// construct json from raw scanned data
	public JSONObject getConstructedJSONFromData(Result result, String barcode) {
		// Builds {"udid","platform","platformid","osversion","barcode":{...}} for the server-call
		// path. The decoder result wins over the barcode string.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("udid", getDeviceUniqueId());
			jsonData.put("platform", getDeviceOSName());
			jsonData.put("platformid", getDeviceOSId());
			jsonData.put("osversion", getDeviceOSVersion());
			JSONObject barcodeData = new JSONObject();
			// With a result, the format name and text fill the barcode object. With only a string,
			// type and typename are empty. With neither, "barcode" is an empty object.
			if (result != null) {
				barcodeData.put("type", result.getBarcodeFormat().toString());
				barcodeData.put("typename", "");
				barcodeData.put("data", result.getText());
			} else {
				if (barcode != null) {
					barcodeData.put("type", "");
					barcodeData.put("typename", "");
					barcodeData.put("data", barcode);
				}
			}
			jsonData.put("barcode", barcodeData);
		} catch (JSONException e) {
			Log.e("ScanActivity - getConstructJSONFromData",
					"JSONException : " + e.toString());
			// Any failure yields null. processScannedDataForServerCall then skips the POST and
			// shows the cannot-process alert.
			jsonData = null;
		} catch (Exception ex) {
			Log.e("ScanActivity - getConstructJSONFromData", "Exception : "
					+ ex.toString());
			jsonData = null;
		}
		return jsonData;
	}

	// following two methods handle decoded scan data
	// (from server, jsFunction, placeholder)
	public void handleScannedData(Result rawResult, Bitmap barcode,
			int scanResultType, JSONObject scanTabJSONObject, Activity activity) {
		try {
			Log.e("Hybridapplication - handleScannedData","!!!! handlescanneddata !!!!!!");
			Boolean shouldDestroy = true;
			if (scanResultType == Constants._SCAN_RESULT_TYPE_SERVER_CALL_) {
				JSONObject jsonData = getConstructedJSONFromData(rawResult,null);
				String scannerURL = scanTabJSONObject.getString("url");
				processScannedDataForServerCall(scanResultType, jsonData,
						scannerURL, activity, shouldDestroy);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_) {
				processScannedDataForPlaceHolder(rawResult.getText(),
						scanTabJSONObject);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) {
				Log.e("Hybridapplication - handleScannedData", "!!!! calling  processScannedDataForJSFunction()!!!!!!");
				processScannedDataForJSFunction(rawResult.getText(), rawResult
						.getBarcodeFormat().toString(), scanTabJSONObject,
						activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry for a barcode already available as text. The JS path gets a null format, so the
	 * "barcodeFormat" key is left out of the JSON given to the page.
	 */
	public void handleScannedData(String barcode, int scanResultType,
			JSONObject scanTabJSONObject, Activity activity) {
		Boolean shouldDestroy = false;
		try {
			if (scanResultType == Constants._SCAN_RESULT_TYPE_SERVER_CALL_) {
				JSONObject jsonData = getConstructedJSONFromData(null,barcode);
				String scannerURL = scanTabJSONObject.getString("url");
				processScannedDataForServerCall(scanResultType, jsonData,
						scannerURL, activity, shouldDestroy);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_) {
				processScannedDataForPlaceHolder(barcode, scanTabJSONObject);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) {
				processScannedDataForJSFunction(barcode, null, scanTabJSONObject, activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the scan JSON, reads responseCode and responseMessage, and acts on a returned scheme
	 * URL or shows one alert. Returns null on every path; the outcome shows as an action or an
	 * alert.
	 */
	public String processScannedDataForServerCall(int scanResultType,
			JSONObject jsonData, String scannerURL, Activity activity,
			Boolean shouldDestroy) {
		// Cleared first, because postDataAndGetResponse may set it during this call and a stale
		// value from an earlier scan would otherwise trigger an alert.
		scanErrorMessage = null;
		String foundURL = null;
		if (jsonData != null) {
			try {
				JSONObject responseJSON = postDataAndGetResponse(jsonData,
						scannerURL);
				if (responseJSON != null) {
					String responseStr, responseMessage;
					responseStr = responseMessage = null;
					if (responseJSON.has("responseCode")) {
						responseStr = responseJSON.getString("responseCode");
					} else {
						// A reply without responseCode is handled as code "-1", the same as a
						// failure code.
						responseStr = "-1";
					}
					if (responseJSON.has("responseMessage")) {
						responseMessage = responseJSON
								.getString("responseMessage");
					}

					// Success needs code "0" and message "Success" in any case. For example,
					// {"responseCode":"3","responseMessage":"Not found"} shows "Not found". Code
					// "0" with another message sets neither value and falls through to the
					// cannot-process alert below.
					if (responseStr.equals("0")
							&& responseJSON.has("responseMessage")
							&& responseMessage.equalsIgnoreCase("Success")) {
						foundURL = responseJSON.getString("url");
					} else if (!responseStr.equals("0")
							&& responseJSON.has("responseMessage")) {
						scanErrorMessage = responseMessage;
					} else if (!responseStr.equals("0")
							&& !responseJSON.has("responseMessage")) {
						scanErrorMessage = localizer
								.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
					}
				} else {
					// A null reply means postDataAndGetResponse failed and has usually set its own
					// network or parse message already, so that message is kept.
					if (scanErrorMessage == null) {
						scanErrorMessage = localizer
								.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
					}
				}
			} catch (Exception e) {
				Log.e("Exception in handleDecode", e.toString());
				scanErrorMessage = localizer
						.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
			}
		}
		if (scanErrorMessage == null && foundURL != null) {
			// Only URLs with the custom scheme prefix checked here are parsed into an action. Any
			// other URL is reported as an unexpected error.
			if (foundURL.startsWith("renvazo://")) {
				schemeParser = new UrlSchemeParser(this);
				JSONObject argumentsJson = schemeParser.parseURLScheme(foundURL);
				if (argumentsJson != null) {
					checkAndPerformActions(argumentsJson, activity, true, shouldDestroy);
				} else {
					scanErrorMessage = localizer
							.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
				}
			} else {
				scanErrorMessage = localizer
						.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
			}
		} else {
			// Covers code "0" without "Success" and the case where no JSON could be built.
			if (scanErrorMessage == null && foundURL == null) {
				scanErrorMessage = localizer
						.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
			}
		}
		// At most one alert is shown per scan, through showAlertDialog, so the activity must also
		// be a dialog click listener.
		if (scanErrorMessage != null) {
			showAlertDialog(scanErrorMessage, activity);
		}
		return null;

	}

	/**
	 * Sends the JSON text as the body of a POST and parses the whole reply as one JSONObject.
	 * Connect and read timeouts both come from the server-call timeout constant. The calling
	 * thread blocks until the exchange finishes or times out.
	 */
	public JSONObject postDataAndGetResponse(JSONObject dataToSend,
			String scannerURL) {
		JSONObject object = null;
		try {
			String responseStr = "";
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					Constants._SERVERCALL_TIMEOUT_);
			HttpConnectionParams.setSoTimeout(httpParams, Constants._SERVERCALL_TIMEOUT_);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost request = new HttpPost(scannerURL);
			request.setHeader("Accept", "application/json");
			StringEntity se = new StringEntity(dataToSend.toString());
			request.setEntity(se);
			HttpResponse response = client.execute(request);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader buffer = new BufferedReader(isr);
				String readLines = buffer.readLine();
				while (readLines != null) {
					// Lines are joined without separators, which JSON parsing tolerates. An empty
					// body makes the JSONObject constructor throw, which maps to cannot-process.
					responseStr = responseStr + readLines;
					readLines = buffer.readLine();
				}
				buffer.close();
			}
			client.getConnectionManager().shutdown();
			object = new JSONObject(responseStr);
		} catch (JSONException e) {
			Log.e("HybridApplication - postAndGet", "JSONException : "
					+ e.toString());
			// An unparsable reply sets the cannot-process text, while I/O and other errors below
			// set the network-failure text. Both return null, which the caller checks.
			scanErrorMessage = localizer
					.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
			return null;
		} catch (Exception ex) {
			Log.e("HybridApplication - postAndGet", "Exception : "
					+ ex.toString());
			ex.printStackTrace();
			scanErrorMessage = localizer
					.getObjectForKey("_STR_ALERT_SCAN_NETWORK_FAILURE_");
			return null;
		}

		Log.d("HybridApplication-postAndGet", "Result" + object.toString());

		return object;
	}

	/**
	 * Runs an action described by a parsed scheme URL. The "action" key must be "doAction", and
	 * "actiontype" is a numeric string chosen from the action constants. The two flags are passed
	 * through unchanged to the parser's handlers.
	 */
	public void checkAndPerformActions(JSONObject argumentsJson,
			Activity activity, Boolean shouldShowAlert, Boolean shouldDestroy) {
		String action = null;
		try {
			// A missing "action" key shows the invalid-response alert and stops before the
			// dispatch.
			action = argumentsJson.getString("action");
		} catch (JSONException e) {
			Log.e("HybridApplication - CheckAndPerformActions",
					"Exception reading JSONObject : " + e.toString());
			e.printStackTrace();
			showAlertDialog(
					localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"),
					activity);
			return;
		}
		if (action.equals("doAction")) {
			try {
				// actiontype is read as a string and parsed. Non-numeric text throws
				// NumberFormatException, which the generic catch turns into the invalid-response
				// alert.
				int actionType = Integer.parseInt(argumentsJson
						.getString("actiontype"));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				switch (actionType) {
				case Constants._ACTIONTYPE_NONE_: {
					Log.v("hybridapplication - checkAndPerformActions",
							"Action type none");
				}
					break;
				case Constants._ACTIONTYPE_LOAD_SCANNER_:
					// Does nothing when no scan tab was registered, because the id is still -1.
					switchTabFor(getScanTabId());
					break;
				case Constants._ACTIONTYPE_LOAD_IN_BROWSER_: {
					schemeParser.openInAndroidBrowser(argumentsJson, intent,
							activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_LOAD_IN_WEBVIEW_: {
					schemeParser.openInWebView(argumentsJson, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_OPEN_EMAIL_: {
					schemeParser.openEmail(argumentsJson, intent, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_OPEN_SMS_: {
					schemeParser.openSMS(argumentsJson, intent, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_MAKE_CALL_: {
					schemeParser.makeCall(argumentsJson, intent, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_SHOW_ALERT_:{
					schemeParser.showAlert(argumentsJson, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				case Constants._ACTIONTYPE_OTHER_: {
					schemeParser.otherActions(argumentsJson, intent, activity,shouldShowAlert,shouldDestroy);
				}
					break;
				// Unknown numeric types get the same invalid-response alert as malformed input.
				default:
					Log.e("HybridApplication - checkAndPerformActions",
							"The given actionType : " + actionType
									+ " is invalid");
					showAlertDialog(localizer
							.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"),
							activity);
				}
			} catch (JSONException e) {
				Log.e("HybridApplication-checkAndPerformActions",
						"Exception reading JSONObject : " + e.toString());
				e.printStackTrace();
				showAlertDialog(localizer
						.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
			} catch (Exception e) {
				Log.e("HybridApplication-checkAndPerformActions",
						"Exception: " + e.toString());
				e.printStackTrace();
				showAlertDialog(localizer
						.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);

			}

		} else {
			showAlertDialog(
					localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"),
					activity);
		}
	}

	/**
	 * The activity must implement DialogInterface.OnClickListener, since it is cast to that type
	 * for the OK button; any other activity throws ClassCastException. Nothing is shown while the
	 * activity is finishing.
	 */
	public void showAlertDialog(String msgToShow, Activity activity) {
		if(!activity.isFinishing()){
			AlertDialog alert = new AlertDialog.Builder(activity).create();
			alert.setTitle("Error");
			alert.setMessage(msgToShow);
			alert.setButton("OK", (DialogInterface.OnClickListener)activity);
			alert.show();
		}
	}

	/**
	 * Needs "tabId", "placeHolder" and "url" in the scan tab config. It selects that tab and loads
	 * the URL with every occurrence of the placeholder replaced by the encoded barcode.
	 */
	public void processScannedDataForPlaceHolder(String barcode,
			JSONObject scanTabJSONObject) {
		try {
			String tabId = scanTabJSONObject.getString("tabId");
			String placeHolder = scanTabJSONObject.getString("placeHolder");
			String urlToLoad = scanTabJSONObject.getString("url");
			int tabIndex = getTabIdIndexMapper().getInt(tabId);
			mTabHost.setCurrentTab(tabIndex);
			WebView wv = (WebView) mTabHost.getCurrentView().findViewById(
					R.id.webview);
			if (wv != null) {
				// URLEncoder uses form encoding. Spaces become "+" and are turned into "%20", and
				// the characters ! ' ( ) ~ are restored. For example, "a b(1)" becomes
				// "a+b%281%29" and then "a%20b(1)". A literal "+" is already "%2B", so only spaces
				// are affected.
				String encodedBarcode = URLEncoder.encode(barcode, "UTF-8")
						.replaceAll("\\+", "%20").replaceAll("\\%21", "!")
						.replaceAll("\\%27", "'").replaceAll("\\%28", "(")
						.replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
				String toLoad = urlToLoad.replace(placeHolder, encodedBarcode);
				Log.d(
						"HybridAppApplication-processScannedDataForPlaceHolder",
						"URL encoded : " + toLoad);

				wv.loadUrl(toLoad);
			} else {
				Log.d("HybridActivty-processScannedDataForPlaceHolder",
						"wv is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the scan to the page through the configured "jsFunction" when the data is not an
	 * http/https link. Otherwise it asks before opening the link. The tab's home URL comes from
	 * the "URL" extra in the "viewDetails" bundle of the tab's Intent.
	 */
	public void processScannedDataForJSFunction(String barcode,
			String barcodeFormat, JSONObject scanTabJSONObject, Activity activity) {
		try {
			Log.e("Hybridapplication - handleScannedData", "!!!! processScannedDataForJSFunction !!!!!!");
			String tabId = scanTabJSONObject.getString("tabId");
			String jsFunctionName = scanTabJSONObject.getString("jsFunction");
			JSONObject resultJson = new JSONObject();
			resultJson.put("resultCode", "success");
			resultJson.put("barcodeFormat", barcodeFormat);
			resultJson.put("scannedData", barcode);
			int tabIndex = getTabIdIndexMapper().getInt(tabId);
			Intent tabIntent = (Intent) getTabIndexIntentMapper().get(
					"" + tabIndex);
			String homeUrlString = tabIntent.getExtras().getBundle(
					"viewDetails").getString("URL");
			// The tab is selected before the lookup, so getCurrentView returns this tab's content
			// and its webview.
			mTabHost.setCurrentTab(tabIndex);
			WebView wv = (WebView) mTabHost.getCurrentView().findViewById(
					R.id.webview);
			boolean shouldProceedLoading = checkIfExternalLinkScanned(resultJson);
			if (shouldProceedLoading) {
				if (wv != null) {
					// The web view percent-decodes a javascript: URL, so each % of the data is
					// escaped to reach the page as it was scanned.
					String toLoad = "javascript:" + jsFunctionName + "("
							+ resultJson.toString().replace("%", "%25") + ")";
					// A page still loading may not yet define the callback, so the call waits
					// through webviewDelay until progress reports 100.
					if (wv.getProgress() == 100) {
						Log.e(
								"HybridAppApplication-processScannedDataForJSFunction",
								"URL : " + toLoad);
						wv.loadUrl(toLoad);
					} else {
						Log.e(
								"HybridActivty-processScannedDataForJSFunction",
								"wv url is not loaded. Progress : "
										+ wv.getProgress());

						webviewDelay(wv, toLoad);
					}
				} else {
					Log.e("HybridActivty-processScannedDataForJSFunction",
							"wv is null");
				}
			} else {
				String scannedData = resultJson.getString("scannedData");
				Log.d("HybridActivty-shouldProceedLoading",
						shouldProceedLoading + "::" + scannedData);
				if (wv != null) {
					showAlertDialogExternalUrlScan(scannedData, wv, tabIndex,
							homeUrlString,activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// retries loading the url every 5 seconds until the webview has finished loading
	void webviewDelay(final WebView wv, final String toLoad) {

		// Posting through the WebView runs each check on the UI thread, where getProgress and
		// loadUrl are called. Each attempt schedules the next one only while progress is below
		// 100.
		Runnable delayForWv = new Runnable() {

			public void run() {
				if (wv.getProgress() == 100) {
					Log.e("HybridActivty-postdelayed", "100% loading in webview");

					wv.loadUrl(toLoad);
				} else {
					Log.e(
							"HybridActivty-postdelayed",
							wv.getProgress() + "% delaying again");

					webviewDelay(wv, toLoad);
				}
			}
		};

		wv.postDelayed(delayForWv, 5000);
	}

	/**
	 * Returns false for null input, a missing "scannedData" key, or an http/https URL, where the
	 * protocol is compared in lower case. It returns true when the text fails to parse as a URL or
	 * uses another protocol.
	 */
	public boolean checkIfExternalLinkScanned(JSONObject scannedDetails) {
		boolean isExternal = false;
		try {
			if (scannedDetails != null) {
				String scannedData = scannedDetails.getString("scannedData");
				boolean shouldProceed = true;
				try {
					URL scannedDataUrl = new URL(scannedData);
					String urlProtocol = scannedDataUrl.getProtocol();
					Log.d(
							"HybridApplication-checkIfExternalLinkScanned",
							"protocol : " + urlProtocol);
					Log.e("HybridApplication-checkIfExternalLinkScanned",
							"scannedData : " + scannedData);

					Log.e("HybridApplication-checkIfExternalLinkScanned",
							"scannedDetails JSON: " + scannedDetails);

					urlProtocol = urlProtocol.toLowerCase();

					if (urlProtocol.equals("http")
							|| urlProtocol.equals("https")) {
						shouldProceed = false;
					}
				} catch (MalformedURLException ex) {

					ex.printStackTrace();
				}
				if (shouldProceed) {
					Log.d(
							"WebViewActivity-checkIfExternalLinkScanned",
							"scannedDetails : " + scannedDetails);
					isExternal = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExternal;
	}

	// externalSite
	public void showAlertDialogExternalUrlScan(String url,
			final WebView wv, final int tabIndex, final String homeUrl, final Activity activity) {

		String alertOKString = getTabletLoadAlertOK();
		String alertCANCELString = getTabletLoadAlertCANCEL();
		Log.e("HybridApplciation-showAlertDialogExternalUrlScan", "");
		String alertMessage = getQrCodeAlert().replace("#BARCODE#", url);
		if(!activity.isFinishing()){
		AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle("");
		alert.setMessage(alertMessage);
		// Stored before the buttons are built, because the OK handler reads the field rather than
		// the url parameter.
		externalScanUrl = url;
		alert.setButton(alertOKString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					String externalLink = externalScanUrl;
					URL scannedDataUrl = new URL(externalLink);
					String urlProtocol = scannedDataUrl.getProtocol();
					Log.e(
							"WebViewActivity-showAlertDialogExternalUrlScan",
							"protocol : " + urlProtocol);

					String urlConstructed = null;
					if (urlProtocol.equals("http")
							|| urlProtocol.equals("https")) {
						externalLink = externalLink.trim();
						String urlSuffix = externalLink.substring(
								urlProtocol.length() + 3, externalLink.length());
						urlConstructed = urlProtocol + "://" + urlSuffix;

						Log.e(
								"WebViewActivity-showAlertDialogExternalUrlScan",
								"url constructed : " + urlConstructed);
					}
					// Hosts are compared ignoring case. The host of the untrimmed field value is
					// used, while the loaded URL is the trimmed one.
					String homeUrlHost = new URL(homeUrl).getHost();
					String externalLinkHost = new URL(externalScanUrl).getHost();
					if (homeUrlHost.equalsIgnoreCase(externalLinkHost)) {
						wv.loadUrl(urlConstructed);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						JSONObject argumentsJson = new JSONObject();
						try {
							argumentsJson.put("url", urlConstructed);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both flags are passed as false for links opened from this dialog, unlike
						// scheme actions, which pass their own flags.
						schemeParser.openInAndroidBrowser(argumentsJson, intent,activity,false,false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alert.setButton2(alertCANCELString,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();
		}
	}

	public int getCurrentToggleIndexForToggleTab() {
		return currentToggleIndexForToggleTab;
	}

	public void setCurrentToggleIndexForToggleTab(
			int currentToggleIndexForToggleTab) {
		Log.e("Hybdridapplication - getCurrentToggleIndexForToggleTab",
				"value set at " + currentToggleIndexForToggleTab);
		this.currentToggleIndexForToggleTab = currentToggleIndexForToggleTab;
	}

	public JSONArray getTabToggleJsonArray() {

		return tabToggleJsonArray;
	}

	public void setTabToggleJsonArray(JSONArray tabToggleJsonArray) {
		// The argument is logged before it is stored, so passing null throws here and the field
		// keeps its old value.
		Log.e("Hybdridapplication - setTabToggleJsonArray",
				"value set at " + tabToggleJsonArray.toString());
		this.tabToggleJsonArray = tabToggleJsonArray;
	}

	/**
	 * Shows the "value" text as a red badge with white 12-size text on the tab whose index is
	 * mapped from "tabId". A new BadgeView is created on each call, and a missing key or unknown
	 * id is printed and ignored.
	 */
	public void updateTabBadge(JSONObject argumentsDict) {
		try {
			String tabId = argumentsDict.getString("tabId");
			String tabBadge = argumentsDict.getString("value");
			int tabIndex = tabIdIndexMapper.getInt(tabId);
			Log.e("Hybdridapplication - updateTabBadge", "tabIndex "
					+ tabIndex);

			BadgeView badge = new BadgeView(this, mTabHost.getTabWidget(),
					tabIndex);
			badge.setText(tabBadge);
			badge.setTextColor(Color.WHITE);
			badge.setBadgeBackgroundColor(Color.RED);
			badge.setTextSize(12);
			// toggle shows the badge, and the visibility call makes sure it is visible.
			badge.toggle();
			badge.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a "locale" only when both the localizer and the config support it. It persists the
	 * locale, switches the localizer, and then restarts the tab controller and finishes the
	 * calling activity. An unsupported locale is only logged.
	 */
	public void setLocale(JSONObject argumentsDict, Activity activity) {
		try {
			String locale = argumentsDict.getString("locale");
			if (checkIfLocaleIsSupported(locale)) {
				putCurrentlLocale(locale);
				localizer.setLanguage(locale);
				currentLocale = locale;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Needed because the activity is started from the Application context, which has
				// no task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(this,
						HybridAppTabController.class.getName());
				startActivity(intent);
				if(!activity.isFinishing())
					activity.finish();
			} else {
				Log.e("Hybdridapplication -setLocale",
						"locale is not supported " + locale);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both sources must agree. For example, a locale present in the strings plist but not in the
	 * config is rejected.
	 */
	public boolean checkIfLocaleIsSupported(String locale) {
		boolean isSupported = false;
		try {
			if (localizer.supportsGivenLanguage(locale)) {
				if (checkIfConfigHasLocale(locale)) {
					isSupported = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSupported;
	}

	/**
	 * Matches exactly, case included, against "defaultLocale" and each "locale" in
	 * "localizedTabs". With "defaultLocale":"en" and tabs for "fr", the locales "en" and "fr" pass
	 * but "FR" does not. A null config or a malformed entry is printed and gives false.
	 */
	public boolean checkIfConfigHasLocale(String locale) {
		boolean isSupported = false;
		try {
			if (configDetails.has("defaultLocale")) {
				String defaultLocale = configDetails.getString("defaultLocale");
				if (defaultLocale.equals(locale)) {
					return true;
				}
			}
			if (configDetails.has("localizedTabs")) {
				JSONArray localizedTabs = configDetails
						.getJSONArray("localizedTabs");
				if (localizedTabs != null && localizedTabs.length() > 0) {
					JSONObject localizedObject;
					String supportedLocale;
					Log.e("Hybridapplciation - checkIfLocaleIsSupported",
							"localized tabs present");
					for (int i = 0; i < localizedTabs.length(); i++) {
						localizedObject = localizedTabs.getJSONObject(i);
						supportedLocale = localizedObject.getString("locale");
						if (supportedLocale.equals(locale)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSupported;
	}

	public String getDefaultHomeUrlProd() {
		return defaultHomeUrlProd;
	}

	public void setDefaultHomeUrlProd(String defaultHomeUrlProd) {
		this.defaultHomeUrlProd = defaultHomeUrlProd;
	}

	public String getDefaultHomeUrlStage() {
		return defaultHomeUrlStage;
	}

	public void setDefaultHomeUrlStage(String defaultHomeUrlStage) {
		this.defaultHomeUrlStage = defaultHomeUrlStage;
	}

	public String getDefaultHomeUrlLocal() {
		return defaultHomeUrlLocal;
	}

	public void setDefaultHomeUrlLocal(String defaultHomeUrlLocal) {
		this.defaultHomeUrlLocal = defaultHomeUrlLocal;
	}

	public String getTabletHomeUrl() {
		return tabletHomeUrl;
	}

	public void setTabletHomeUrl(String tabletHomeUrl) {
		this.tabletHomeUrl = tabletHomeUrl;
	}

	public String getNetworkErrorString() {
		return networkErrorString;
	}

	public void setNetworkErrorString(String networkErrorString) {
		this.networkErrorString = networkErrorString;
	}

	public String getQrCodeAlert() {
		return qrCodeAlert;
	}

	public void setQrCodeAlert(String qrCodeAlert) {
		this.qrCodeAlert = qrCodeAlert;
	}

	public String getTabletLoadAlert() {
		return tabletLoadAlert;
	}

	public void setTabletLoadAlert(String tabletLoadAlert) {
		this.tabletLoadAlert = tabletLoadAlert;
	}

	public String getTabletLoadAlertOK() {
		return tabletLoadAlertOK;
	}

	public void setTabletLoadAlertOK(String tabletLoadAlertOK) {
		this.tabletLoadAlertOK = tabletLoadAlertOK;
	}

	public String getTabletLoadAlertCANCEL() {
		return tabletLoadAlertCANCEL;
	}

	public void setTabletLoadAlertCANCEL(String tabletLoadAlertCANCEL) {
		this.tabletLoadAlertCANCEL = tabletLoadAlertCANCEL;
	}

	public boolean isToysrusBuid() {
		return isToysrusBuid;
	}

	public void setToysrusBuid(boolean isToysrusBuid) {
		this.isToysrusBuid = isToysrusBuid;
	}

	public boolean isShouldPlayBeepOnScan() {
		return shouldPlayBeepOnScan;
	}

	public void setShouldPlayBeepOnScan(boolean shouldPlayBeepOnScan) {
		this.shouldPlayBeepOnScan = shouldPlayBeepOnScan;
	}

	public Result getScannedRawResult() {
		return scannedRawResult;
	}

	public void setScannedRawResult(Result scannedRawResult) {
		this.scannedRawResult = scannedRawResult;
	}

	/**
	 * Falls back to the localizer's active language when no locale has been saved or set.
	 */
	public String getCurrentLocale() {
		if (currentLocale == null) {
			return localizer.getCurrentLanguage();
		} else {
			return currentLocale;
		}
	}

	public void setCurrentLocale(String locale) {
		currentLocale = locale;
	}

	/**
	 * Returned as a plain Activity. Code needing the controller's tab host reads the field
	 * directly, as callWebCodeForAnalytics and getCoords do.
	 */
	public Activity getTabControllerActivity() {
		return tabControllerActivity;
	}

	public void setTabControllerActivity(
			HybridAppTabController tabControllerActivity) {
		this.tabControllerActivity = tabControllerActivity;
	}

	public boolean isShouldTrackAnalytics() {
		return shouldTrackAnalytics;
	}

	public void setShouldTrackAnalytics(boolean shouldTrackAnalytics) {
		this.shouldTrackAnalytics = shouldTrackAnalytics;
	}

	// getter and setter for application localization info
	public String getApplicationLanguageCode() {
		return applicationLanguageCode;
	}

	public void setApplicationLanguageCode(String applicationLanguageCode) {
		this.applicationLanguageCode = applicationLanguageCode;
	}

	public String getApplicationLanguage() {
		return applicationLanguage;
	}

	public void setApplicationLanguage(String applicationLanguage) {
		this.applicationLanguage = applicationLanguage;
	}

	public PListParser getLocalizer() {
		return localizer;
	}

	public void setLocalizer(PListParser localizer) {
		this.localizer = localizer;
	}

	public JSONObject getWebViewObjects() {
		return webViewObjects;
	}

	public void setWebViewObjects(JSONObject webViewObjects) {
		this.webViewObjects = webViewObjects;
	}

	public boolean isShouldTrackUserLocation() {
		return shouldTrackUserLocation;
	}

	public void setShouldTrackUserLocation(boolean shouldTrackUserLocation) {
		this.shouldTrackUserLocation = shouldTrackUserLocation;
	}

	/**
	 * Builds the localizer from the raw strings plist. It picks the language code from the
	 * configured code when supported, otherwise "default". The language is chosen in this order: a
	 * saved locale, used without a support check; the configured language if supported; otherwise
	 * "en". For example, with no saved locale and an unsupported configured language, the
	 * localizer ends up on "en".
	 */
	public void initializeLocalizer() {
		localizer = new PListParser(getResources().openRawResource(
				R.raw.strings));
		if (getApplicationLanguageCode() != null
				&& localizer.supportsGivenLanguage(getApplicationLanguageCode())) {
			localizer.setLanguageCode(getApplicationLanguageCode());
			if (currentLocale == null) {
				if (getApplicationLanguage() != null) {
					if (localizer
							.supportsGivenLanguage(getApplicationLanguage())) {
						localizer.setLanguage(getApplicationLanguage());
					} else {
						localizer.setLanguage("en");
					}
				} else {
					localizer.setLanguage("en");
				}
			} else {
				localizer.setLanguage(currentLocale);
			}
		} else {
			localizer.setLanguageCode("default");
			if (currentLocale == null) {
				if (getApplicationLanguage() != null) {
					if (localizer.supportsGivenLanguage(getApplicationLanguage())) {
						localizer.setLanguage(getApplicationLanguage());
					} else {
						localizer.setLanguage("en");
					}
				} else {
					localizer.setLanguage("en");
				}
			} else {
				localizer.setLanguage(currentLocale);
			}
		}
	}

	/**
	 * Enables or dims the back tab to match whether the given tab's web view can go back. This
	 * runs only when a back tab is registered and the given tab is the selected one. An unknown
	 * tabId leaves the index at -1.
	 */
	public void updateBackViewController(boolean canWebViewGoBack, String tabId){
		int currntTabIndex = -1;
		try {
			currntTabIndex = tabIdIndexMapper.getInt(tabId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(getBackTabId()!=-1 && mTabHost.getCurrentTab()==currntTabIndex){

			if(!canWebViewGoBack){
				
				// Disabling blocks taps. Alpha 30 of 255 dims the icon to about 12%, and the other
				// branch restores 255. The title lookups only feed the log messages.
				mTabHost.getTabWidget().getChildTabViewAt(getBackTabId()).setEnabled(false);				
				TextView title= (TextView)mTabHost.getTabWidget().getChildAt(getBackTabId()).findViewById(android.R.id.title);
				if(title!=null){
					Log.e("Hybridapplication", "back title is not null + webview cannot go back");	
				}else{
					Log.e("Hybridapplication", "back title is null + webview cannot go back");
				}
				ImageView img=(ImageView)mTabHost.getTabWidget().getChildAt(getBackTabId()).findViewById(android.R.id.icon);
				img.setAlpha(30);
			}else{
				mTabHost.getTabWidget().getChildTabViewAt(getBackTabId()).setEnabled(true);
				TextView title= (TextView)mTabHost.getTabWidget().getChildAt(getBackTabId()).findViewById(android.R.id.title);
				if(title!=null){
					Log.e("Hybridapplication", "back title is not null + webview can go back");		
				}else{
					Log.e("Hybridapplication", "back title is null + webview can go back");
				}
				ImageView img=(ImageView)mTabHost.getTabWidget().getChildAt(getBackTabId()).findViewById(android.R.id.icon);
				img.setAlpha(255);
			}
		}

	}

	/**
	 * Sends an "onclick" event with the given category, label and value to the default tab's page,
	 * but only when analytics are enabled in resources.
	 */
	public void trackOnclickEvents(String category, String label, String value) {
		try {
			if (shouldTrackAnalytics) {
				JSONObject resultJson = new JSONObject();
				resultJson.put("category", category);
				resultJson.put("label", label);
				resultJson.put("action", "onclick");
				resultJson.put("value", value);
				callWebCodeForAnalytics(resultJson,
						"callBackFromNativeAppForAnalytics", null);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues an "applaunch" event through the 30-second delayed sender when analytics are enabled.
	 */
	public void trackAppLaunch() {
		Log.e("Hybridapplication-trackAppLaunch",
				"*************************");
		try {
			if (shouldTrackAnalytics) {
				JSONObject resultJson = new JSONObject();
				resultJson.put("action", "applaunch");
				callWebCodeForAnalyticsAfterTimer(resultJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// waits 30 seconds on a background thread, then sends the analytics call on the main thread
	public void callWebCodeForAnalyticsAfterTimer(final JSONObject resultJson) {
		try {
			Thread delayThread = new Thread() {
				int wait = 0;

				@Override
				public void run() {
					try {
						super.run();
						// Sleeps in 100 ms steps until the 30000 ms total is reached, which is 300
						// steps.
						while (wait < 30000) {
							sleep(100);
							wait += 100;
						}
					} catch (Exception e) {
						System.out.println("EXc=" + e);
					} finally {
						// The post sits in finally, so an interrupted or failed wait still sends
						// the event, only earlier. The main looper is used because WebView calls
						// belong on the UI thread.
						Log.e("Hybridapplication-trackAppLaunch",
								"FINALLY*************************");
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								callWebCodeForAnalytics(resultJson,
										"callBackFromNativeAppForAnalytics", null);
							}
						});
					}
				}
			};
			delayThread.start();
		} catch (Exception e) {
			Log.e("Hybridapplication-trackAppLaunch",
					"exception**************");
			e.printStackTrace();
		}
	}

	/**
	 * Loads "javascript:fn(json)" into the WebView registered for tabId, or for the config's
	 * "defaultTabId" when tabId is null. Errors, including a tab id with no registered view, are
	 * printed and swallowed.
	 */
	public void callWebCodeForAnalytics(JSONObject resultJson,
			String jsFunctionName, String tabId) {
		try {
			String key = null;

			if (tabId == null)
				key = configDetails.getString("defaultTabId");
			else
				key = tabId;

			// Refreshes the cached tab host from the controller activity, so tabControllerActivity
			// must be set before any call.
			mTabHost = tabControllerActivity.mTabHost;
			// JSONObject.get throws for an unknown key, which the outer catch handles, so the null
			// branch below covers only an explicitly stored null.
			WebView wv = (WebView) webViewObjects.get(key);
			if (wv != null) {
				Log.d("HybridAppApplication-trackOnclickEvents",
						"got wv is not null");

				String toLoad = "javascript:" + jsFunctionName + "("
						+ resultJson.toString() + ")";
				Log.d("HybridAppApplication-trackOnclickEvents", "URL : "
						+ toLoad);

				wv.loadUrl(toLoad);
			} else {
				Log.e("HybridActivty-trackOnclickEvents", "wv is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers a page's location request on the current tab. The tab id is read from the "tabJson"
	 * extra of the tab's Intent. Replies use responseCode 0 with coordinates, or 1 with zero
	 * coordinates and a reason when tracking is off or unavailable.
	 */
	public void getCoords(JSONObject argumentsJson) {
		try {
			int currentTabIndex = tabControllerActivity.mTabHost
					.getCurrentTab();
			Intent currentTabIntent = (Intent) getTabIndexIntentMapper().get(
					"" + currentTabIndex);
			String tabJsonString = currentTabIntent.getExtras().getBundle(
					"viewDetails").getString("tabJson");
			JSONObject currentTabJson = new JSONObject(tabJsonString);
			final String tabId = currentTabJson.getString("id");
			Log.e("HybridApplication-getCoords", "current tab Id : "
					+ tabId);

			String jsfunction = "callBackFromNativeAppForUserLocation";
			// The page may name its own callback in "jscallback". The name must match the
			// function-name pattern constant before it is placed in the javascript: URL, and a
			// mismatch returns without any reply.
			if (argumentsJson.has("jscallback")) {
				jsfunction = argumentsJson.getString("jscallback");
			}
			if (!jsfunction.matches(Constants._JS_FUNCTION_NAME_PATTERN_)) {
				Log.e("HybridApplication-getCoords", "Not a function name : " + jsfunction);
				return;
			}

			// Copied to a final variable so the asynchronous location callback can use it.
			final String jsfunctionFinal = jsfunction;

			Log.e("HybridApplication-getCoords",
					"************* js function ********* " + jsfunction);
			Log.e("HybridApplication-getCoords",
					"************* js functionfinal ********* "
							+ jsfunctionFinal);
			if (isShouldTrackUserLocation()) {
				MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
					@Override
					public void gotLocation(Location location) {
						try {
							Log.e("Hybridapplication-getCoords",
									"********* in gotLocation");
							JSONObject locationJson = new JSONObject();
							// A null location, meaning no fix was obtained, is reported as
							// responseCode 1 without coordinates.
							if (location != null) {
								Log.e("Hybridapplication-getCoords",
										"********* in gotLocation not null");
								locationJson.put("responseCode", 0);
								locationJson.put("latitude",
										location.getLatitude());
								locationJson.put("longitude",
										location.getLongitude());
							} else {
								Log.e("Hybridapplication-getCoords",
										"********* in gotLocation null");
								locationJson.put("responseCode", 1);

							}
							callWebCodeForAnalytics(locationJson,
									jsfunctionFinal, tabId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				MyLocation myLocation = new MyLocation();
				boolean isProceeding = myLocation.getLocation(this,
						locationResult);
				// getLocation returning false means no lookup was started, so the callback will
				// not fire and a failure reply is sent right away instead.
				if (isProceeding) {
					Log.e("Hybridapplication-getCoords",
							"********* proceeding with location check");
				} else {
					Log.e("Hybridapplication-getCoords",
							"********* not proceeding with location check");
					JSONObject locationJson = new JSONObject();
					locationJson.put("responseCode", 1);
					locationJson.put("responseMessage", "Network not available");
					locationJson.put("latitude", 0);
					locationJson.put("longitude", 0);
					callWebCodeForAnalytics(locationJson, jsfunction, tabId);
				}
			} else {
				Log.e("Hybridapplication-getCoords",
						"********* app settings doesnt allow location check");
				JSONObject locationJson = new JSONObject();
				locationJson.put("responseCode", 1);
				locationJson.put("responseMessage",
						"Track location disabled in app settings");
				locationJson.put("latitude", 0);
				locationJson.put("longitude", 0);

				callWebCodeForAnalytics(locationJson, jsfunction, tabId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the WebView that analytics and location replies target for this tab id. A second
	 * call with the same id replaces the earlier view.
	 */
	public void addWebviewObject(String tabId, WebView webview) {
		try {
			webViewObjects.put(tabId, webview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a separate parser with fixed code "st" and language "fr", reads one key and logs it.
	 * The localizer field is not changed.
	 */
	public void createPlistReader() {
		PListParser plistParser = new PListParser(getResources().openRawResource(
				R.raw.strings));
		plistParser.setLanguageCode("st");
		plistParser.setLanguage("fr");
		String value = plistParser.getObjectForKey("_STR_ALERT_SCAN_NETWORK_FAILURE_");
		Log.e("HybridApplication", "read value "+ value);
	}
}
