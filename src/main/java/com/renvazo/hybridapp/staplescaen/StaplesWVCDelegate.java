package com.renvazo.hybridapp.staplescaen;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renvazo.helper.Log;
import com.renvazo.hybridapp.DelegateInterface;
import com.renvazo.hybridapp.HybridApplication;
import com.renvazo.hybridapp.WebViewActivity;

import org.json.JSONObject;

public class StaplesWVCDelegate  implements DelegateInterface
{
	AlertDialog networkAlert;
	
	public boolean shouldOverrideUrlLoading(WebView view, String url,WebViewActivity wvCallBack,HybridApplication appObj) {
		
		
		// Starts true so both handled branches tell the WebView not to load the URL itself; only
		// the fallback sets false.
		boolean rv = true;
		if (url.startsWith("renvazo://")) {
			// The parsed arguments go straight to checkAndPerformActions, so the action has
			// already run when this method returns true.
			JSONObject argsObj = wvCallBack.schemeParser.parseURLScheme(url);
			wvCallBack.checkAndPerformActions(argsObj);
			
		} else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
			wvCallBack.openLinkInApp(url);
		} else {
			rv = false;
		}
		return rv;
	}

	public void onPageStarted(WebViewActivity wvCallBack,WebView view, String url, Bitmap favicon) {
		
	}
 
	public void onPageFinished(WebView mWebView,String url,WebViewActivity wvCallBack,HybridApplication appObj) {
		
	}

	public void onReceivedError(WebView view, int errorCode, String description,	String failingUrl,WebViewActivity wvCallBack,HybridApplication appObj) {
		
		// Builds a small HTML page around the localized string and loads it with no base URL in
		// place of the failed page.
		Log.d("StaplesWVCDelegate onReceivedError", "url - "+failingUrl);
		
		try
		{
			String html = "<html><body style='font-size:18px;font-family:Helvetica;'><br><br><br><br><center>";
			
			String errorString = wvCallBack.appObj.getLocalizer().getObjectForKey("_STR_WEBVIEW_NETWORK_ALERT_");
			html += errorString;
			
			html += "</body></center></html>";
			view.loadDataWithBaseURL(null, html, "text/html","utf-8", null);
		}

		catch (Exception e) {
			// If the localizer lookup or the load throws, the error is only printed and the
			// WebView keeps whatever it was showing.
			e.printStackTrace();
		}	

	}

	public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, String host, String realm,WebViewActivity wvCallBack,HybridApplication appObj) {
		
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error,WebViewActivity wvCallBack,HybridApplication appObj) {
		
	}

	public void showTabletAlertDialog(Context ctx,HybridApplication appObj, WebViewActivity wvact) {
		
		
	}
}
