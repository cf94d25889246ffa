/*
 * Turns app-scheme URL strings into JSON argument maps and carries out the matching action:
 * switching an in-app tab, launching a browser, email, SMS or call intent, or showing a dialog.
 * parseURLScheme produces the JSONObject that the action methods then read by key, such as "url",
 * "tabId", "emailTo" and "phoneNumber". Each action method checks its required keys, and when a
 * key is missing or reading fails with isScanView true, it shows a localized error dialog through
 * displayAlertMessageOnParameterMiss. The destroy flag is passed down every path and makes the
 * dialogs' buttons finish the activity. Callers supply the Intent, so its action is chosen outside
 * and these methods only set its data URI.
 */
package com.renvazo.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renvazo.hybridapp.HybridApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlSchemeParser
{
	/**
	 * Read only by displayAlertMessageOnParameterMiss for the localized error text, so it must be
	 * set through the constructor before any error dialog can appear.
	 */
	HybridApplication	appObj	= null;

	public UrlSchemeParser(HybridApplication appobj)
	{
		appObj = appobj;
	}

	/**
	 * Parses a "renvazo://action?key=value&key=value" string into a JSON object. The part before "?" is stored as "action". For the action "setstoreinfo" the
	 * whole query string is stored as "defaultqueryparams"; otherwise every key=value pair that has both a key and a value is stored URL-decoded.
	 * 
	 * @param requestString
	 * @return the arguments, or null if building the JSON object failed
	 */
	public JSONObject parseURLScheme(String requestString)
	{
		// Filled in place and replaced by null if a put or decode throws, so callers must check
		// the result for null.
		JSONObject argumentsJson = new JSONObject(); // holds the arguments
		String[] urlComponentArray = requestString.split("renvazo://")[1].split("\\?");
		// 1st value in this array is the action name, 2nd the query string
		String actionName = urlComponentArray[0];
		try
		{
			argumentsJson.put("action", actionName); // Assuming that the 1st component is always the action type.
			if (urlComponentArray.length > 1 && actionName.equals("setstoreinfo"))
			{// 0 -> action; 1 -> query param values
				argumentsJson.put("defaultqueryparams", urlComponentArray[1]); // whole query string is kept as is.
			}
			else if (urlComponentArray.length > 1)
			{
				String[] argumentsArray = urlComponentArray[1].split("\\&");
				for (String s : argumentsArray)
				{
					// Splits on every "=", so "k=a=b" stores "a" for k and drops the rest, while
					// "k=" and "k" give one element and are skipped. A repeated key overwrites the
					// earlier value, and decoding turns both "A%20B" and "A+B" into "A B".
					String[] keyValueArray = s.split("=");
					if (keyValueArray.length > 1)
					{// Only if key and value both exists, json is formed.
						argumentsJson.put(keyValueArray[0], URLDecoder.decode(keyValueArray[1]));
					}
				}
			}
		}
		catch (JSONException e)
		{// Logged and argumentsJson is returned as null.
			Log.e("parseURLScheme", "JSONException when writing to JSON object" + e.toString());
			argumentsJson = null;
		}
		catch (Exception t)
		{
			// Catches runtime failures such as URLDecoder rejecting a malformed escape like "%G1",
			// which also discards every pair already stored.
			Log.e("parseURLScheme", "Exception when converting to JSON object" + t.toString());
			argumentsJson = null;
		}
		Log.d("parseURLScheme", "The JSON:" + (argumentsJson != null ? argumentsJson.toString() : " is null"));
		return argumentsJson;
	}

	/**
	 * Looks up tabId in the application's id-to-index map and switches to that tab, loading url
	 * when one is given and only switching otherwise. The application here comes from the
	 * activity's context, not the field. The url and tabId checks are independent, so a missing
	 * url still lets a given tabId switch.
	 */
	public void openInWebView(JSONObject argumentsJson, Activity activity, boolean isScanView, boolean destroy)
	{
		String url = null;
		HybridApplication appObj = (HybridApplication) activity.getApplicationContext();
		JSONObject tabIdIndexMapper = appObj.getTabIdIndexMapper(); // id -> index
		try
		{
			if (argumentsJson.has("url"))
			{
				url = argumentsJson.getString("url");
			}
			else
			{ // the scan view displays an alert
				Log.d("UrlSchemeParser - openInWebView", "This action requires URL. Not given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
			if (argumentsJson.has("tabId"))
			{
				String tabId = argumentsJson.getString("tabId");
				// using id get index
				Log.d("UrlSchemeParser - openInWebView", "idindexmap - " + tabIdIndexMapper.toString());
				// getInt throws JSONException when tabId is absent from the map or not numeric,
				// which reaches the first catch and, in the scan view, the error dialog. No tab
				// switches then.
				int tabIndex = tabIdIndexMapper.getInt(tabId);
				if (url != null)
				{
					appObj.switchTabFor(tabIndex, url);
				}
				else
				{
					appObj.switchTabFor(tabIndex);
				}
			}
			else
			{
				Log.d("UrlSchemeParser - openInWebView", "This action requires tabId. Not given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException t)
		{
			Log.e("UrlSchemeParser - openInWebView", "Exception while reading from JSONObject : " + t.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception e)
		{
			// Other failures, such as a null argumentsJson, are only logged, with no dialog even
			// in the scan view.
			Log.e("UrlSchemeParser - openInWebView", "Exception  : " + e.toString());
		}
	}

	/**
	 * Opens url with the caller's intent. A failing startActivity, such as when no app handles the
	 * intent, is a runtime exception caught by the second catch and also shows the scan-view
	 * dialog.
	 */
	public void openInAndroidBrowser(JSONObject argumentsJson, Intent intent, Activity activity, boolean isScanView, boolean destroy)
	{
		try
		{
			if (argumentsJson.has("url"))
			{
				String url = argumentsJson.getString("url");
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}
			else
			{
				Log.d("UrlSchemeParser - openInAndroidBrowser", "This action requires URL. Not given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException t)
		{
			Log.e("UrlSchemeParser - openInAndroidBrowser", "Exception while reading from JSONObject : " + t.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception e)
		{
			Log.e("UrlSchemeParser - openInAndroidBrowser", "Exception  : " + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	public void openEmail(JSONObject argumentsJson, Intent intent, Activity activity, boolean isScanView, boolean destroy)
	{
		try
		{
			if (argumentsJson.has("emailTo"))
			{
				// Builds mailto:<to>, then "?" before whichever of subject and message comes first
				// and "&" before the second: both keys give mailto:<to>?subject=<s>&body=<m>.
				StringBuffer urlToOpen = new StringBuffer();
				urlToOpen.append("mailto:");
				// The address goes through plain URLEncoder, not encode, so a space here stays "+"
				// and "@" becomes "%40".
				String emailAddress = URLEncoder.encode(argumentsJson.getString("emailTo"), "UTF-8");
				urlToOpen.append(emailAddress);
				if (argumentsJson.has("subject"))
				{
					urlToOpen.append("?");
					urlToOpen.append("subject=");
					String subject = encode(argumentsJson.getString("subject"));
					urlToOpen.append(subject);
				}
				if (argumentsJson.has("message"))
				{
					if (argumentsJson.has("subject"))
					{
						urlToOpen.append("&");
					}
					else
					{
						urlToOpen.append("?");
					}
					urlToOpen.append("body=");
					String message = encode(argumentsJson.getString("message"));
					urlToOpen.append(message);
				}
				Uri uriToOpen = Uri.parse(urlToOpen.toString());
				Log.d("UrlSchemeParser - openEmail", "the uri string constructed : " + uriToOpen);
				intent.setData(uriToOpen);
				activity.startActivity(intent);
			}
			else
			{
				Log.d("UrlSchemeParser - openEmail", "ActionType:openEmail requires emailid. Not Given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException e)
		{
			Log.e("UrlSchemeParser - openEmail", "JSONException while reading argumentsJson" + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception t)
		{
			Log.e("openEmail", "Exception in openEmail : " + t.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	public void openSMS(JSONObject argumentsJson, Intent intent, Activity activity, boolean isScanView, boolean destroy)
	{
		// Only the string "no", in any case, turns the confirmation off: "No" skips it, while
		// "false" still asks.
		boolean showAlert = true;
		try
		{
			if (argumentsJson.has("phoneNumber"))
			{
				StringBuffer urlToOpen = new StringBuffer();
				urlToOpen.append("sms:");
				// The number is appended as given, without encoding.
				urlToOpen.append(argumentsJson.getString("phoneNumber"));
				if (argumentsJson.has("subject"))
				{
					urlToOpen.append("?");
					urlToOpen.append("subject=");
					urlToOpen.append(encode(argumentsJson.getString("subject")));
				}
				if (argumentsJson.has("message"))
				{
					if (argumentsJson.has("subject"))
					{
						urlToOpen.append("&");
					}
					else
					{
						urlToOpen.append("?");
					}
					urlToOpen.append("body=");
					urlToOpen.append(encode(argumentsJson.getString("message")));
				}
				Log.d("openSMS", "the uri string constructed : " + urlToOpen.toString());
				// The data is set before the dialog is built because the OK listener captures this
				// intent and starts it later with the finished URI.
				intent.setData(Uri.parse(urlToOpen.toString()));
				if (argumentsJson.has("showAlert") && argumentsJson.getString("showAlert").equalsIgnoreCase("no"))
				{
					showAlert = false;
				}
				// A finishing activity cannot host the dialog, so the intent starts at once even
				// when a confirmation was wanted.
				if (showAlert && !activity.isFinishing())
				{
					AlertDialog alert = new AlertDialog.Builder(activity).create();
					alert.setTitle("TEXT");
					alert.setMessage("Text " + argumentsJson.getString("phoneNumber") + "?");
					alert.setButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Log.d("UrlSchemeParser - alertDialog", "openSMS - ok event press");
							// Runs after this method's try block has exited, so failures are
							// handled inside startActivityOrAlert.
							startActivityOrAlert(activity, intent, isScanView, destroy);
						}
					});
					alert.setButton2("CANCEL", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Log.d("UrlSchemeParser - alertDialog", "openSMS  - cancel button pressed");
							// Cancel sends nothing; with destroy the activity closes as well.
							if (destroy)
								activity.finish();
						}
					});
					alert.show();
				}
				else
				{
					activity.startActivity(intent);
				}
			}
			else
			{
				Log.d("UrlSchemeParser - openSMS", "ActionType:openSMS requires Phone Number. Not Given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException e)
		{
			Log.e("UrlSchemeParser - openSMS", "JSONException while reading argumentsJson" + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception t)
		{
			Log.e("UrlSchemeParser - openSMS", "Exception in openSMS : " + t.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	/**
	 * Same flow as openSMS but with a tel: URI, no subject or body, and a "Call <number>?"
	 * confirmation that defaults on unless showAlert is "no".
	 */
	public void makeCall(JSONObject argumentsJson, Intent intent, Activity activity, boolean isScanView, boolean destroy)
	{
		boolean showAlert = true;
		try
		{
			if (argumentsJson.has("phoneNumber"))
			{
				StringBuffer urlToOpen = new StringBuffer();
				urlToOpen.append("tel:");
				urlToOpen.append(argumentsJson.getString("phoneNumber"));
				Log.d("UrlSchemeParser - makeCall", "the uri string constructed : " + urlToOpen.toString());
				intent.setData(Uri.parse(urlToOpen.toString()));
				if (argumentsJson.has("showAlert") && argumentsJson.getString("showAlert").equalsIgnoreCase("no"))
				{
					showAlert = false;
				}
				if (showAlert && !activity.isFinishing())
				{
					AlertDialog alert = new AlertDialog.Builder(activity).create();
					alert.setTitle("CALL");
					alert.setMessage("Call " + argumentsJson.getString("phoneNumber") + "?");
					alert.setButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Log.d("UrlSchemeParser - alertDialog", "makeCall - Ok button pressed");
							// Deferred start; a failure here is caught by startActivityOrAlert
							// rather than by the catches below.
							startActivityOrAlert(activity, intent, isScanView, destroy);
						}
					});
					alert.setButton2("CANCEL", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Log.d("UrlSchemeParser - alertDialog", "makeCall  - cancel button pressed");
							if (destroy)
								activity.finish();
						}
					});
					alert.show();
				}
				else
				{
					activity.startActivity(intent);
				}
			}
			else
			{
				Log.d("UrlSchemeParser - makeCall", "ActionType:makeCall requires Phone Number. Not Given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException e)
		{
			Log.e("UrlSchemeParser - makeCall", "JSONException while reading argumentsJson" + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception t)
		{
			Log.e("UrlSchemeParser - makeCall", "Exception in makeCall : " + t.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	/**
	 * Needs both title and message. A finishing activity is handled like a missing key, and the
	 * error dialog that follows then shows nothing either, since it checks isFinishing itself.
	 */
	public void showAlert(JSONObject argumentsJson, Activity activity, boolean isScanView, boolean destroy) // argumentsJson contains title and message
	{
		try
		{
			if (argumentsJson.has("title") && argumentsJson.has("message") && !activity.isFinishing())
			{
				String title = argumentsJson.getString("title");
				String message = argumentsJson.getString("message");
				AlertDialog alert = new AlertDialog.Builder(activity).create();
				alert.setTitle(title);
				alert.setMessage(message);
				alert.setButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d("urlschemeParser", "showAlert - Ok button pressed");
						// OK always dismisses; it closes the activity only when destroy is set.
						if (destroy)
							activity.finish();
					}
				});
				alert.show();
			}
			else
			{
				Log.d("urlSchemeParser - showAlert", "Requires mandatory title and message details. Not given");
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		catch (JSONException e)
		{
			Log.e("UrlSchemeParser - showAlert", "JSONException while reading argumentsJson" + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
		catch (Exception t)
		{
			// Non-JSON failures are only logged, without the scan-view dialog.
			Log.e("UrlSchemeParser - showAlert", "Exception  : " + t.toString());
		}
	}

	/**
	 * The url check sits outside the try, since has() does not throw. Inside it, both a JSON read
	 * failure and a failing startActivity lead to the scan-view dialog.
	 */
	public void otherActions(JSONObject argumentsJson, Intent intent, Activity activity, boolean isScanView, boolean destroy)
	{
		if (argumentsJson.has("url"))
		{
			try
			{
				intent.setData(Uri.parse(argumentsJson.getString("url")));
				activity.startActivity(intent);
			}
			catch (JSONException e)
			{
				Log.e("UrlSchemeParser-OtherActions", "Exception while reading JSON - " + e.toString());
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
			catch (Exception e)
			{
				Log.e("UrlSchemeParser-OtherActions", "Exception - " + e.toString());
				if (isScanView)
					displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
			}
		}
		else
		{
			Log.d("UrlSchemeParser - OtherActions", "The given actionType : otherActions requires url. No url given");
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	/********************** Miscellaneous *******************************/
	/** Percent-encodes a text for a mailto: or sms: URI, a space as %20. */
	private static String encode(String text) throws UnsupportedEncodingException
	{
		// URLEncoder writes a space as "+", which mailto: and sms: handlers keep literally, so
		// each "+" becomes "%20". A plus in the text was already encoded as "%2B" and is
		// untouched: "Hi there" gives "Hi%20there", and "1+1" gives "1%2B1".
		return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20");
	}

	/** Starts the intent from an alert's button; when no app takes it, the scan view shows its alert. */
	private void startActivityOrAlert(Activity activity, Intent intent, boolean isScanView, boolean destroy)
	{
		// Called from a dialog button after the caller's try block has ended, so it needs its own
		// catch.
		try
		{
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			Log.e("UrlSchemeParser - alertDialog", "Exception : " + e.toString());
			if (isScanView)
				displayAlertMessageOnParameterMiss(activity, isScanView, destroy);
		}
	}

	/**
	 * Shows the localized "_STR_ALERT_SCAN_INVALID_RESPONSE_" text under the title "ERROR", read
	 * through the application object from the constructor. OK finishes the activity when destroy
	 * is set.
	 */
	public void displayAlertMessageOnParameterMiss(Activity activity, boolean isScanView, boolean destroy)
	{
		// No dialog is attached to an activity that is already closing; the call then does
		// nothing.
		if (!activity.isFinishing())
		{
			AlertDialog alert = new AlertDialog.Builder(activity).create();
			alert.setTitle("ERROR");
			alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"));
			alert.setButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Log.d("urlschemeParser - displayAlertMessageOnParameterMiss", "ok event press");
					if (destroy)
						activity.finish();
				}
			});
			alert.show();
		}
	}
}
