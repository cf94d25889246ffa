/*
 * Runs a camera barcode scanner screen. onCreate reads a JSON tab configuration from the launching
 * intent's "viewDetails" bundle, inflates the capture layout and starts camera setup.
 * preinitCamera either opens the camera right away, when a preview surface already exists, or
 * registers for surfaceCreated to do it. Once the driver is open, initCamera creates a
 * ScanActivityHandler from the decode formats parsed in onResume. handleDecode stores a result on
 * the application object and finishes with RESULT_OK, while onPause stops the handler and closes
 * the camera. Optional help buttons flip between the preview and a bundled help page.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renvazo.camera.CameraManager;
import com.renvazo.helper.Log;
import com.renvazo.scan.BeepManager;
import com.renvazo.scan.DecodeFormatManager;
import com.renvazo.scan.FinishListener;
import com.renvazo.scan.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * This is the ScanActivity where the barcode scan is performed using surface view.
 */

public class ScanActivity extends Activity implements
        SurfaceHolder.Callback, View.OnClickListener,
        DialogInterface.OnClickListener {
    private static final String TAG = ScanActivity.class.getSimpleName();

    /**
     * Null whenever no decode session is running: initCamera sets it, onPause clears it.
     */
    private ScanActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; preinitCamera uses it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    /**
     * Not assigned anywhere in this class, so ScanActivityHandler always receives null here.
     */
    private String characterSet;
    private HybridApplication appObj;
    private JSONObject tabJson;
    /**
     * Set by handleDecode and read by onResume, which finishes the activity instead of reopening
     * the camera once a scan has succeeded.
     */
    private boolean isBarcodeScanned;

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // A missing "viewDetails" bundle or invalid JSON throws inside this block and is only
        // printed, which can leave the screen partly set up.
        try{

            Log.d("ScanActivity-onCreate", "Redirected");
            super.onCreate(icicle);

            // Keeps the display awake for as long as this window is shown, so the preview is not
            // interrupted by screen timeout.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Bundle extras = getIntent().getExtras();
            Bundle viewDetails = extras.getBundle("viewDetails");
            String tabJsonString = viewDetails.getString("tabJson");
            Log.v("ScanActivity - onCreate", "The tabJson - " + tabJsonString);

            tabJson = new JSONObject(tabJsonString);

            setContentView(R.layout.camera_capture);

            // CameraManager is initialised before preinitCamera, whose path through initCamera
            // reaches CameraManager.get().
            CameraManager.init(getApplication());

            this.appObj = (HybridApplication) this.getApplicationContext();

            this.viewfinderView = (ViewfinderView) findViewById(R.id.camera_view_viewfinder_view);

            this.handler = null;
            this.hasSurface = false;
            this.isBarcodeScanned = false;

            // hasSurface was just reset to false, so this call only installs the surface callback;
            // onResume, which follows onCreate, calls preinitCamera again.
            preinitCamera();

            // Setup extra button click handlers.
            if (tabJson.has("showScannerHelp")) {
                // The help bar appears whenever the "showScannerHelp" key is present, whatever its
                // value; without it the three buttons get no click handler.
                RelativeLayout scanhelpRL = (RelativeLayout) findViewById(R.id.scanhelpbar);
                scanhelpRL.setVisibility(View.VISIBLE);
                findViewById(R.id.scanhelpcancelbtnid).setOnClickListener(this);
                findViewById(R.id.scanhelpinfobtnid).setOnClickListener(this);
                findViewById(R.id.scanhelpdonebtnid).setOnClickListener(this);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }







    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // Parsed on every resume, before preinitCamera, so a handler built in initCamera uses the
        // formats from the current intent.
        this.decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);

        // A scan that finished while paused still reports success to the caller here; else the
        // camera that onPause closed opens again.
        if(isBarcodeScanned){
            this.setResult(Activity.RESULT_OK);
            finish();
        } else {
            preinitCamera();
        }
    }


    /**
     * Opens the camera right away if the surface already exists, otherwise
     * waits for surfaceCreated().
     */
    private void preinitCamera()
    {
        Log.d("ScanActivity-preinitCamera", "pre-initing camera");

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_view_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();


        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            Log.i("ScanActivity", "--- >>> calling initCamera()");
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on early Android versions;
            // newer versions ignore this call.
            surfaceHolder
                    .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handler is stopped and cleared before the driver closes; clearing it lets initCamera
        // build a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called when android.view.SurfaceHodler.Callback type
     * for Scanning stuff is passed to the addCallback method
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard runs initCamera once per surface lifetime; hasSurface is set first so that a
        // later preinitCamera takes the direct path.
        if (!hasSurface) {
            try {
                hasSurface = true;
                initCamera(holder);
            } catch (Exception ex) {
                Log.e(" ScanActivity EXCEPTION", "--- >>> surfaceCreated()" + ex);
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next resume waits for surfaceCreated again instead of opening the camera
        // directly.
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * A valid barcode has been found: beep if enabled, store the result
     * and finish with RESULT_OK.
     *
     * @param rawResult
     *            The contents of the barcode.
     * @param barcode
     *            A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {

        // Whether to beep is read from the application object at the moment of each decode.
        if (appObj.isShouldPlayBeepOnScan()) {
            playBeepSound();
        }
        // Set before finishing, so a resume that arrives before the activity is gone finishes
        // again with RESULT_OK instead of reopening the camera.
        this.isBarcodeScanned = true;

        // With a null bitmap neither the image nor the raw result is stored, yet the activity
        // still returns RESULT_OK, so the caller may read values left over from an earlier scan.
        if (barcode != null) {
            try {

                appObj.setScannedImage(barcode);
                appObj.setScannedRawResult(rawResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            this.setResult(Activity.RESULT_OK);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playBeepSound() {
        try {
            // buildMediaPlayer can return null, which the else branch only logs.
            MediaPlayer mp = BeepManager.buildMediaPlayer(this);
            if (mp != null) {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        Log.e("ScanActivity-mp.setOnCompletionListener", "COMPLETED PLAYING BEEP");
                        // Each player releases itself after playing; because onError returns
                        // false, MediaPlayer then calls this completion listener, so a failed beep
                        // is released too.
                        mp.release();
                    }
                });

                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("ScanActivity-mp.setOnErrorListener", "ONERROR");
                        return false;
                    }
                });

                mp.start();
                Log.e("ScanActivity-playBeepSound", "PLAYING BEEP");
            } else {
                Log.e("ScanActivity-playBeepSound", "MEDIA PLAYER IS NULL");
            }
        } catch (Exception e) {
            Log.e("ScanActivity-playBeepSound", "Exception in media player : "
                            + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera driver and, if none exists yet, creates the decode handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Either exception type shows the alert and returns before any handler is created, so no
        // decoding starts without an open driver.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {

            Log.w(TAG, ioe.toString());
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            Log.e("Exception in openDriver : ", "--- >>> Unexpected error initializating camera" + e.toString());
            displayFrameworkBugMessageAndExit();
            return;
        }


        // An existing handler is kept, so repeated initCamera calls within one session reuse it; a
        // failed construction is logged and leaves handler null.
        if (handler == null) {
            try {

                handler = new ScanActivityHandler(this, decodeFormats,
                        characterSet, appObj);

            } catch (Exception ex) {
                Log.e("ScanActivity - initCamera", "Exception in ScanActivity" + ex.toString());
            }

        }
    }

    private void displayFrameworkBugMessageAndExit() {

        // Skipping the dialog while finishing avoids showing a window for an activity that is
        // already closing; both OK and cancel go through FinishListener.
        if(!this.isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.ApplicationName));
            builder.setMessage(getString(R.string.msg_camera_framework_bug));
            builder.setPositiveButton("OK", new FinishListener(this));
            builder.setOnCancelListener(new FinishListener(this));
            builder.show();
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /** Shows an error alert; its OK button finishes the activity. */
    public void showAlertDialog(String msgToShow) {
        if(!this.isFinishing()){
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Error");
            alert.setMessage(msgToShow);
            // This single-listener setButton form registers the positive button, so the press
            // reaches onClick(DialogInterface, int) as BUTTON_POSITIVE.
            alert.setButton("OK", this);
            alert.show();
        }
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Dismissing the error alert also finishes with RESULT_OK, the same code a successful
            // scan returns.
            this.setResult(Activity.RESULT_OK);
            finish();
            break;
        }
    }

    public void onClick(View view){
        // Cancel returns RESULT_CANCELED and stores nothing on the application object.
        if(view.getId() == R.id.scanhelpcancelbtnid){
            Log.e("scanactivity - onClick", "cancel button clicked");
            appObj.trackOnclickEvents("Scan - Camera Screen", "Cancel Button", "1");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }else if(view.getId() == R.id.scanhelpinfobtnid){
            Log.e("scanactivity - onClick", "info button clicked");
            appObj.trackOnclickEvents("Scan - Camera Screen", "Information Button", "1");
            // Each press of info flips to the next child and reloads the bundled help page; the
            // progress bar stays visible until onPageFinished hides it.
            ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlippercameracapture);
            vf.showNext();
            WebView helpWV = (WebView) findViewById(R.id.scanhelpwebview);
            helpWV.getSettings().setJavaScriptEnabled(true);
            helpWV.loadUrl("file:///android_asset/scan-help.html");
            final ProgressBar lpBar = (ProgressBar) findViewById(R.id.scanhelpprogressBar);
            lpBar.setVisibility(View.VISIBLE);
            helpWV.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    lpBar.setVisibility(View.VISIBLE);
                }
                public void onPageFinished(WebView view, String url) {
                    lpBar.setVisibility(View.INVISIBLE);
                }
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    Log.e("scanactivity - help webview ", "shouldOverrideUrlLoading");
                    // Deferring to the base class keeps the default handling, so links open inside
                    // this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
        // This check is a separate if rather than an else-if; the three ids differ, so at most one
        // branch runs per click.
        if(view.getId() == R.id.scanhelpdonebtnid){
            Log.e("scanactivity - onClick", "info done button clicked");
            ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlippercameracapture);
            vf.showPrevious();
        }
    }
}
