/*
 * Launch activity that shows the splash layout, stores screen size and density on the shared
 * HybridApplication, and decides whether to use the stored config or ask ConfigUpdator to check
 * for an update. onCreate runs the steps in a fixed order: dimensions, layout, density, local
 * config check, image mapper load, then performCallForCheck. A stored config newer than the app's
 * update interval is parsed and given to the application, and then the tab controller activity
 * starts. Otherwise, or when the image mapper fails to load, the update check is passed to
 * ConfigUpdator.checkForUpdate. The application's splash-shown flag lets onResume close this
 * activity once the tab controller has been launched.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.renvazo.helper.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdatorActivity extends Activity {

    /**
     * Shared application object, assigned in onCreate; every other method assumes onCreate has
     * already run.
     */
    private HybridApplication appObj = null;

    /**
     * Raw stored config text, set back to null when it fails to parse as JSON.
     */
    private String localConfigDetails;

    private ConfigUpdator configUpdatorObj = null;

    /**
     * Parsed config, assigned only when the stored copy is both fresh and valid;
     * performCallForCheck(false) hands it to the application.
     */
    private JSONObject configDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ConfigUpdatorActivity-onCreate", "########## ON CREATE ################");
        appObj = (HybridApplication) getApplicationContext();
        configUpdatorObj = new ConfigUpdator(appObj, this, this, this, false);
        // Cleared so that onResume does not finish this new splash screen before showTabController
        // sets the flag to true.
        appObj.setSplashScreenShown(false);

        setDeviceDimensions();
        setContentView(R.layout.splash);
        getDeviceDensityMetrics();
        // Must run before performCallForCheck, because it fills configDetails, which the no-update
        // path uses.
        boolean requiresUpdateCheck = initaliseConfigCheck();
        // A missing or unparsable image mapper sets the mapper to null and forces an update check,
        // even when the local config is fresh.
        try {
            String imageDetails = configUpdatorObj.readDataFromPersistentStore("ImageMapper.txt");
            JSONObject imageMapper = new JSONObject(imageDetails);
            appObj.setImageMapper(imageMapper);
        } catch (JSONException e) {
            Log.e("ConfigUpdatorActivity-onCreate", "JSONexception converting imageMapper to JSON - " + e.toString());
            appObj.setImageMapper(null);
            requiresUpdateCheck = true;
        } catch (Exception e) {
            Log.e("ConfigUpdatorActivity-onCreate", "exception converting imageMapper to JSON - " + e.toString());
            appObj.setImageMapper(null);
            requiresUpdateCheck = true;
        }
        performCallForCheck(requiresUpdateCheck);
        appObj.trackAppLaunch();
    }

    /*
    * initaliseConfigCheck - Initialize the local config details.
    * If the local config file is there, the time interval is not reached and it parses as JSON, requiresUpdateCheck is set to false.
    * Else requiresUpdateCheck stays true.
    */
    public boolean initaliseConfigCheck() {
        boolean requiresUpdateCheck = true;
        localConfigDetails = configUpdatorObj.readDataFromPersistentStore("config_local.json");
        if (localConfigDetails != null) {
            long daysSinceLastCheck = getDaysSinceLastUpdateCheck();
            Log.d("ConfigUpdatorActivity -initaliseConfigCheck", "Days since last check - " + daysSinceLastCheck);
            // Example: with an interval of 7, a check made 6 days ago skips the update; 7 or more
            // days, or a parse failure below, leaves requiresUpdateCheck true.
            if (daysSinceLastCheck < appObj.getUpdateTimeInterval()) {
                try {
                    configDetails = new JSONObject(localConfigDetails);
                    requiresUpdateCheck = false;
                } catch (JSONException e) {
                    Log.e("ConfigUpdatorActivity-initaliseConfigCheck", "JSONexception converting persistent localConfig to JSON - " + e.toString());
                    localConfigDetails = null;
                } catch (Exception e) {
                    Log.e("ConfigUpdatorActivity-initaliseConfigCheck", "exception converting persistent localConfig to JSON - " + e.toString());
                    localConfigDetails = null;
                }
            }
        }
        Log.e("ConfigUpdatorActivity-initaliseConfigCheck", "returning requiresUpdateCheck : " + requiresUpdateCheck);
        return requiresUpdateCheck;
    }


    /*
    * performCallForCheck - If requiresUpdateCheck is true, checkForUpdate is called.
    * Else the config details are set to the app and showTabController is called to show the UI activities.
    */
    public void performCallForCheck(boolean requiresUpdateCheck) {
        if (requiresUpdateCheck) configUpdatorObj.checkForUpdate();
        else {
            appObj.setConfigDetails(configDetails);

            showTabController();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ConfigUpdator - onResume", "Screen is resumed : " + appObj.isSplashScreenShown());
        // After showTabController has set the flag, returning to this activity closes it instead
        // of showing the splash again.
        if (appObj.isSplashScreenShown())
            finish();

    }


    /*
    * getDaysSinceLastUpdateCheck - Gets no: of days elapsed from last update check to till now.
    */
    public long getDaysSinceLastUpdateCheck() {
        long lastTimeStamp = appObj.getLastCheckTimeStamp();
        long currentTimeStamp = (new Date()).getTime();
        // Integer division by 86,400,000 ms truncates, so 47 hours counts as 1 day; the constant
        // product also fits in an int.
        long days = (currentTimeStamp - lastTimeStamp)
                / (1000 * 60 * 60 * 24);

        return days;
    }


    /*
    * showTabController - This intializes the intent and starts the tab controller activity.
    */
    public void showTabController() {
        try {
            appObj.getDeviceUniqueId();
            // The flag is set before the activity starts so that a later onResume finishes this
            // one; an exception after this point leaves the flag true while the splash stays on
            // screen.
            appObj.setSplashScreenShown(true);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(ConfigUpdatorActivity.this, HybridAppTabController.class.getName());

            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the tab controller
            // does not return here.
            finish();
        } catch (Exception ex) {
            Log.e("ConfigUpdator-showTabController", "Exception in starting tabbar" + ex.toString());
        }
    }


    /*
    * hideTitleAndStatusBar - Function to hide status bar and title
    */
    public void hideTitleAndStatusBar() {
        // Android requires requestWindowFeature to be called before setContentView for the title
        // to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /*
    * setDeviceDimensions - Function to set device dimensions to the internal app
    */
    public void setDeviceDimensions() {
        Display display = getWindowManager().getDefaultDisplay();
        // Raw pixel width and height of the default display, passed to the application as they
        // are.
        int width = display.getWidth();
        int height = display.getHeight();
        appObj.setDeviceDimension(width, height);
    }


    /*
    * getDeviceDensityMetrics - Function to set device density to the internal app
    */
    public void getDeviceDensityMetrics() {

        Log.d("ConfigUpdator - getDeviceDensityMetrics. ", "Device density : " + String.valueOf(this.getResources().getDisplayMetrics().densityDpi));
        // Maps only the four listed density buckets; any other densityDpi value falls back to
        // mdpi.
        switch (this.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                appObj.setDeviceDensity("ldpi");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                appObj.setDeviceDensity("mdpi");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                appObj.setDeviceDensity("hdpi");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                appObj.setDeviceDensity("xhdpi");
                break;
            default:
                appObj.setDeviceDensity("mdpi");
        }
    }

}
