/*
 * Callback contract for web view events, mirroring WebViewClient callbacks; most methods also
 * receive the WebViewActivity and HybridApplication so an implementation can act on both.
 */
package com.renvazo.hybridapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface DelegateInterface {
    public boolean shouldOverrideUrlLoading(WebView view, String url,
                                            WebViewActivity webViewActivity, HybridApplication appObj);

    public void onPageFinished(WebView view, String url,
                               WebViewActivity webViewActivity, HybridApplication appObj);

    public void onPageStarted(WebViewActivity webViewActivity, WebView view,
                              String url, Bitmap favicon);

    /**
     * The HttpAuthHandler must either proceed with credentials or cancel, or the request is not
     * resolved.
     */
    public void onReceivedHttpAuthRequest(WebView viewObj, HttpAuthHandler handler,
                                          String host, String realm, WebViewActivity webViewActivity,
                                          HybridApplication appObj);

    /**
     * The SslErrorHandler takes the decision on the failed certificate through proceed or cancel.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error, WebViewActivity webViewActivity, HybridApplication appObj);

    /**
     * errorCode carries the WebViewClient ERROR_* value for the failed load of failingUrl.
     */
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl,
                                WebViewActivity webViewActivity, HybridApplication appObj);

    public void showTabletAlertDialog(Context context, HybridApplication appObj, WebViewActivity webviewactivity);


}
