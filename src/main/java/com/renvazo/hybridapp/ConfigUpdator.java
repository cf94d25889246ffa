/*
 * Decides which app configuration to use at start-up or on resume and, when a new one is taken,
 * downloads its tab images before saving it. checkForUpdate reads the saved config and starts a
 * background download of the server config; that task's completion runs
 * downLoadServerConfigComplete, which uses compareConfigurations to pick configDetails and then
 * applies it, fetches images or alerts the user. Image downloads run in a second task whose
 * completion, downLoadImagesComplete, saves the config and the URL-to-file map and shows the tab
 * controller. The two tasks report through their result fields, and the local text, server text
 * and chosen config live in fields shared across these steps.
 */
package com.renvazo.hybridapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.io.IOUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdator {
		
	
	/**
	 * Image task; downLoadImagesComplete reads its result flag and URL-to-file map, and each call
	 * of downloadAndCacheImages builds a new one because an AsyncTask can be executed only once.
	 */
	private DownloadImagesTask downLoadImagesObj = null;
	/**
	 * Set by checkForUpdate; downLoadServerConfigComplete reads its result flag once the task's
	 * onPostExecute has run.
	 */
	private DownloadServerConfigTask downloadServerConfigObj = null;
	/**
	 * Text of the downloaded server config, or null when the download or the read failed;
	 * downLoadImagesComplete saves this text as config_local.json.
	 */
	private String serverConfigDetails;
	private HybridApplication appObj = null;
	/**
	 * Config picked by compareConfigurations: the local one when versions match, otherwise the
	 * server one, or null when nothing usable was found.
	 */
	private JSONObject configDetails;
	/**
	 * Saved config text read at the start of checkForUpdate; null when config_local.json is
	 * missing or unreadable.
	 */
	private String localConfigDetails;
	/**
	 * True for a check made on resume: a changed config then only raises an alert, and the
	 * unchanged or missing cases do nothing.
	 */
	private boolean isOnResumeConfigCheck = false;
	private Context ctx = null;
	private Activity act = null;
	/**
	 * Activity told to show the tab controller; it may be null, and each call on it is guarded.
	 */
	private ConfigUpdatorActivity cuact;
	
		
	/**
	 * isFromResume selects the resume behaviour of downLoadServerConfigComplete; act serves
	 * isFinishing and findViewById, ctx serves files and dialogs.
	 */
	public ConfigUpdator(HybridApplication appObj, Context ctx, Activity act, ConfigUpdatorActivity cuact, boolean isFromResume)
	{
		this.appObj = appObj;
		this.ctx = ctx;
		this.act = act;
		this.cuact = cuact;
		this.isOnResumeConfigCheck = isFromResume;
	}
	
	/**
	 * Returns the whole file from app-private storage as text, or null on any failure including a
	 * missing file; callers treat null as no config. An empty file gives an empty string, which
	 * then fails JSON parsing in compareConfigurations.
	 */
	public String readDataFromPersistentStore(String fileName)
	{
		
		String details = "";
		FileInputStream is = null;
		try 
		{
			is = this.ctx.openFileInput(fileName);
			byte[] bytes = IOUtils.toByteArray(is);
			// Bytes are decoded as UTF-8, the charset of the server config and the one
			// writeToPersistentStore encodes with, so a write and a read give back the same text.
			details = new String(bytes, "UTF-8");
		}
		catch (Exception ex) 
		{
			Log.e("readDataFromPersistentStore", "Failed to read file "+ex.toString());
			details = null;
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(is != null)
				is.close();
			}
			catch(Exception ex)
			{
				Log.e("Failed to close inputstream in readFile", ex.toString());
			}
		}
		return details;
	}
	
	/**
	 * The saved config is read first so compareConfigurations can compare versions once the server
	 * config arrives; the download runs in the background, this method returns at once and the
	 * check continues in downLoadServerConfigComplete.
	 */
	public void checkForUpdate()
	{
		localConfigDetails = readDataFromPersistentStore("config_local.json");
		String filename = appObj.getConfigSrcURL();
		downloadServerConfigObj = new DownloadServerConfigTask();
		downloadServerConfigObj.execute(filename);
	}
	
	public void downLoadServerConfigComplete()
	{
		if(downloadServerConfigObj.result)
		{
			String serverFile = appObj.getConfigSrcURL();
			// The download task saved the file under the last path segment of its URL, so the same
			// name is derived here; a URL ending in /cfg/app.json gives app.json.
			int indexOfSlash = serverFile.lastIndexOf("/");
			String fileName=serverFile.substring(indexOfSlash+1);
			serverConfigDetails = readDataFromPersistentStore(fileName);
		}
		else
		{
			serverConfigDetails = null;
		}

        // Called for its side effects as well: it sets configDetails and may stamp the last-check
        // time.
        boolean shouldUpdateConfig = compareConfigurations();

		// Three cases follow: a new or changed config, an unchanged config, and no usable config;
		// the last two act only outside a resume check, so on resume an unchanged or missing
		// config shows nothing.
		if(shouldUpdateConfig && configDetails!=null)
		{
			Log.d("ConfigUpdator-checkForUpdate", "Config has to be updated");
			appObj.setConfigDetails(configDetails);
			// On a resume check a new config is not applied in place; the user is offered Ok,
			// which clears the last-check stamp and ends the process, so the next launch
			// downloads the new config.
			if(!isOnResumeConfigCheck)
			{
				downloadAndCacheImages();
			}
			else
			{
                Log.d("ConfigUpdator-checkForUpdate on resume ", "Config has changed");
                if ( !act.isFinishing() ) {
                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
                    alert.setTitle("ALERT");
                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_NEWCONFIG_ONRESUME_"));
                    alert.setButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            appObj.putLastCheckTimeStamp(0);
                            System.exit(0);
                        }
                    });

                    // Cancel only closes the dialog; appObj already holds the new config set
                    // above.
                    alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
			}
		}
		else if (!shouldUpdateConfig && configDetails != null && !isOnResumeConfigCheck)
		{
			Log.d("ConfigUpdator-checkForUpdate", "Config doesnt need to be updated");
			// Versions matched, so configDetails is the saved local config and no images are
			// fetched.
			this.appObj.setConfigDetails(configDetails);
            if ( cuact != null )
                cuact.showTabController();
		}
		else if(configDetails == null && !isOnResumeConfigCheck)
		{
			// No saved config and no usable server config: the only choice offered is RETRY.
			if(localConfigDetails == null)
			{
				Log.d("ConfigUpdator-checkForUpdate", "Config is null");
                if ( !act.isFinishing() ) {
                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
                    alert.setTitle("ERROR");
                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"));
                    // ConfigFileReadError calls checkForUpdate, which rereads the local file and
                    // downloads the server config again.
                    alert.setButton("RETRY", new ConfigFileReadError());
                    alert.show();
                }
			}
			else
			{
				Log.d("ConfigUpdator-checkForUpdate", "Config is null");
                if ( !act.isFinishing() ) {
                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
                    alert.setTitle("ALERT");
                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_"));
                    alert.setButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Ok falls back to the saved config; if its text does not parse,
                                // only a stack trace is printed and the tab controller is not
                                // shown.
                                configDetails = new JSONObject(localConfigDetails);
                                appObj.setConfigDetails(configDetails);
                                if (cuact != null)
                                    cuact.showTabController();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("ConfigUpdator-checkForUpdate", "!!!!!!!! CANCEL PRESS !!!!!!!!!!!");
                            // Declining the old config ends the process.
                            System.exit(0);
                        }
                    });
                    alert.show();
                }
			}
		}
	}
	
	/**
	 * Returns true unless both texts are present, parse, and have equal "version" strings: local
	 * "3" with server "3" gives false and the local object, local "3" with server "4" gives true
	 * and the server object. When the server text is missing or a parse fails, configDetails is
	 * null and the result is still true, so callers check configDetails as well.
	 */
	public boolean compareConfigurations()
	{
		boolean isNotEqual = true;
		
		if(localConfigDetails !=null && serverConfigDetails!=null)
		{
			try
			{
				JSONObject localConfigObj = new JSONObject(localConfigDetails);
				JSONObject serverConfigObj = new JSONObject(serverConfigDetails);

				// getString throws when "version" is missing, which lands in the catch and clears
				// configDetails.
				String localVersion = localConfigObj.getString("version");
				String serverVersion = serverConfigObj.getString("version");
				
				Log.d("compareConfigurations", "server version : "+serverVersion+"Local version : "+localVersion);
				
				if (localVersion.equals(serverVersion))
				{
					isNotEqual = false;
					configDetails = localConfigObj;
					Date now = new Date();
					// A match counts as a completed check, so the time is stamped here; a changed
					// config is stamped only after its images are saved.
					this.appObj.putLastCheckTimeStamp(now.getTime());
					Log.d("compareConfigurations", "server version == local version");
				}
				else
				{
					configDetails = serverConfigObj;
					Log.d("compareConfigurations", "server version != local version");
				}
				
			}
			catch(Exception ex)
			{
				Log.e("compareConfigurations", "Exception "+ex.toString());
				configDetails = null;
			}
		}
		else if(localConfigDetails == null && serverConfigDetails!=null)
		{
			try
			{
				// No saved config: the server config is taken as is, and the true result makes the
				// caller treat it as new.
				JSONObject serverConfigObj = new JSONObject(serverConfigDetails);
				configDetails = serverConfigObj;
			}
			catch(JSONException ex)
			{
				Log.e("compareConfigurations", "Exception when converting server config to JSON "+ex.toString());
				configDetails = null;
			}
		}
		else if (serverConfigDetails == null)
		{
			configDetails = null;
		}
		return isNotEqual;
	}
	
	/**
	 * Gathers the density-matching icon URLs of every tab in the default "tabs" list and in each
	 * "localizedTabs" entry's "tabs", then downloads them in the background. configDetails must be
	 * set; a missing "tabs" array throws and takes the failure path.
	 */
	public void downloadAndCacheImages()
	{
		// act's current layout must hold the updatemessage view; downLoadImagesComplete later
		// writes the completion message into it.
		TextView updateMessage = (TextView)act.findViewById(R.id.updatemessage);
		updateMessage.setText(appObj.getLocalizer().getObjectForKey("_STR_APP_BEING_UPDATED_"));
		
		Log.d("ConfigUpdator - downloadAndCacheImages", " ");
		downLoadImagesObj = new DownloadImagesTask();
		// toArray reuses this 60-slot array when the list fits, leaving the slots past the list
		// null, which doInBackground skips; a longer list gets a new array.
		String[] urls = new String[60];
        int urlCount = 0;
		
		try
		{
			String devDensity = this.appObj.getDeviceDensity();
			
			Log.d("ConfigUpdator - downloadAndCacheImages. The device density  : ",devDensity);
			JSONArray tabs = configDetails.getJSONArray("tabs");
			
			ArrayList<String> urlList = this.getImagesForTabArray(tabs, devDensity);
			
			
			Log.e("ConfigUpdator - DownloadAndCacheImages", "default locale images list : "+urlList.toString());
			if (configDetails.has("localizedTabs")) {
				JSONArray localizedTabs = configDetails.getJSONArray("localizedTabs");
				if(localizedTabs!=null && localizedTabs.length()>0)
				{
					Log.e("ConfigUpdator - DownloadAndCacheImages", "localized tabs present");
					for (int i=0;i<localizedTabs.length();i++) {
						
						JSONObject localeObj = localizedTabs.getJSONObject(i);
						Log.e("ConfigUpdator - DownloadAndCacheImages", "localized obj at index  "+i+" :: "+localeObj);
						JSONArray tabsLocale = localeObj.getJSONArray("tabs");
						urlList.addAll(getImagesForTabArray(tabsLocale, devDensity));
					}
					
				}
				else
				{
					Log.e("ConfigUpdator - DownloadAndCacheImages", "localized tabs not present");
				}
				
			}
			else
			{
				Log.e("ConfigUpdator - DownloadAndCacheImages", "localized tabs not present");
			}
			Log.e("ConfigUpdator - DownloadAndCacheImages", "array list before duplicates removal : "+urlList.size()+" ::"+urlList.toString());
			// The same icon URL can appear in several tabs or locales; the HashSet keeps one copy
			// so each file is fetched once, but the download order no longer follows the config.
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(urlList);
			urlList.clear();
			urlList.addAll(hs);
			Log.e("ConfigUpdator - DownloadAndCacheImages", "array list after duplicates removal : "+urlList.size()+" ::"+urlList.toString());
			
	        urls = urlList.toArray(urls);
	        // urlCount is the count after duplicates are removed; urls.length can be larger
	        // because of the null slots.
	        urlCount = urlList.size();
            
		}
		catch (Exception ex) 
		{
			Log.e("Exception in DownLoadAndCacheImages : ", ex.toString());			
    		// A failure shows the retry alert and stops here, so the tab controller is not shown.
    		downLoadImagesObj.result=false;
    		downLoadImagesComplete();
    		return;
		}
		
		// With no images to fetch, the tab controller is shown directly; config_local.json,
		// ImageMapper.txt and the last-check time stay as they were.
		if ( urlCount > 0 )
			downLoadImagesObj.execute(urls);
		else {
			Log.e("ConfigUpdator - DownloadAndCacheImages", "Count of images to be downloaded : 0");
            if ( cuact != null )
                cuact.showTabController();
		}
	}
	
	
	/**
	 * Takes at most one URL per icon list, chosen by extractTabIcons: from each tab's "icons", for
	 * scan-view tabs from the five optional lists in "scanTabInfo", and for toggle tabs from each
	 * entry's "icons". A null array gives an empty list.
	 */
	public ArrayList<String> getImagesForTabArray(JSONArray tabs, String devDensity)
	{
		ArrayList<String> urls = new ArrayList<String>();
		try
		{
			if (tabs != null) 
			{
		
			    	for (int j=0;j<tabs.length();j++){
			    		// An entry that is not a JSON object throws ClassCastException, which is
			    		// wrapped and rethrown below like the other errors.
			    		JSONObject tab = (JSONObject)(tabs.get(j));
			    		if(tab.has("icons")) {
				    		JSONArray icons = tab.getJSONArray("icons");
				    		String urlToAdd = this.extractTabIcons(devDensity, icons);
				    		if(urlToAdd!=null)
				    			urls.add(urlToAdd);
			    		} else {
			    			Log.d("ConfigUpdator - downLoadAndCacheImages", "No icons given for tab "+(j+1));
	    				}
			    		
			    		// A missing or non-numeric "type" throws and fails the whole update.
			    		int tabTypeId = Integer.parseInt(tab.getString("type"));
			    		
			    		if(tabTypeId == Constants._TAB_TYPE_SCANVIEWCONTROLLER_) {
			    			if(tab.has("scanTabInfo")) {
			    				JSONObject scanTabInfo = (JSONObject)tab.get("scanTabInfo");
			    				String urlToAdd = null;
			    				if(scanTabInfo.has("logoIcons")) {
			    		    		JSONArray logoIcons = scanTabInfo.getJSONArray("logoIcons");
			    		    		urlToAdd = this.extractTabIcons(devDensity, logoIcons);
			    		    		if(urlToAdd!=null)
			    		    			urls.add(urlToAdd);
			    				} 
			    				
			    				if(scanTabInfo.has("scanButtonIcons")) {
			    		    		JSONArray scanBtnIcons = scanTabInfo.getJSONArray("scanButtonIcons");
			    		    		urlToAdd = this.extractTabIcons(devDensity, scanBtnIcons);
			    		    		if(urlToAdd!=null)
			    		    			urls.add(urlToAdd);
			    				} 
			    				
			    				if(scanTabInfo.has("manualButtonIcons")) {
			    		    		JSONArray manualBtnIcons = scanTabInfo.getJSONArray("manualButtonIcons");
			    		    		urlToAdd = this.extractTabIcons(devDensity, manualBtnIcons);
			    		    		if(urlToAdd!=null)
			    		    			urls.add(urlToAdd);
			    				} 
			    				
			    				if(scanTabInfo.has("submitIcons")) {
			    		    		JSONArray submitBtnIcons = scanTabInfo.getJSONArray("submitIcons");
			    		    		urlToAdd = this.extractTabIcons(devDensity, submitBtnIcons);
			    		    		if(urlToAdd!=null)
			    		    			urls.add(urlToAdd);
			    				} 
			    				
			    				if(scanTabInfo.has("cancelIcons")) {
			    		    		JSONArray cancelBtnIcons = scanTabInfo.getJSONArray("cancelIcons");
			    		    		urlToAdd = this.extractTabIcons(devDensity, cancelBtnIcons);
			    		    		if(urlToAdd!=null)
			    		    			urls.add(urlToAdd);
			    				}
			    			}
			    		} else if (tabTypeId == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
			    			// Toggle tabs must have a "toggle" array whose entries each have
			    			// "icons"; either one missing throws and fails the update.
			    			JSONArray toggleTabArray = tab.getJSONArray("toggle");
			    			for (int m=0;m<toggleTabArray.length();m++) {
			    				JSONObject toggleObject = toggleTabArray.getJSONObject(m);
			    				JSONArray icons = toggleObject.getJSONArray("icons");
						    	String urlToAdd = this.extractTabIcons(devDensity, icons);
                                if(urlToAdd!=null)
                                    urls.add(urlToAdd);
			    			}
			    			
			    		}			    		
			    	}
				}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			Log.e("Exception in DownLoadAndCacheImages : ", ex.toString());			
    		// downloadAndCacheImages shows the retry alert, and downloads and saves nothing.
    		throw new IllegalStateException(ex);
		}
		return urls;
	}
	
	/**
	 * Returns the first URL suiting the density, or null: ldpi takes the first entry, mdpi the
	 * first containing "medium", hdpi the first containing "high" but not "xhigh" (which also
	 * contains "high"), xhdpi the first containing "xhigh". For
	 * ["a_medium.png","a_high.png","a_xhigh.png"] and hdpi the loop stops at index 1. Any other
	 * density, a null argument or a non-string entry before a match gives null, as errors are only
	 * logged.
	 */
	public String extractTabIcons(String devDensity, JSONArray iconsArray)
	{
		String urlToRet = null;
		
		try {
		for (int k=0;k < iconsArray.length();k++)
	    	{
				String url = (String)iconsArray.get(k);
				
				if(devDensity.equals("ldpi"))
				{
					urlToRet = url;
					Log.d("extractTabIcons : low", "The icons : "+url);
					break;
				}
				else if(devDensity.equals("mdpi") && url.indexOf("medium") != -1)
				{
					urlToRet = url;
					Log.d("extractTabIcons : med", "The icons : "+url);
					break;
				}
				else if(devDensity.equals("hdpi") && url.indexOf("high") != -1 && url.indexOf("xhigh") == -1)
				{
					urlToRet = url;
					Log.d("extractTabIcons : high", "The icons : "+url);
					break;
				}
				else if(devDensity.equals("xhdpi") && url.indexOf("xhigh") != -1)
				{
					urlToRet = url;
					Log.d("extractTabIcons : xhigh", "The icons : "+url);
					break;
				} 
			}
		} catch (JSONException ex) {
			Log.e("ConfigUpdator - extractTabIcons", ". JSONException "+ex.toString());
		} catch (Exception ex) {
			Log.e("ConfigUpdator - extractTabIcons", ". JSONException "+ex.toString());
		}
		return urlToRet;
	}
	
	/**
	 * Runs on the main thread after the image task. On success it applies the URL-to-file map,
	 * stamps the check time and saves the server config text and the map, so the next start finds
	 * this version locally; on failure it offers RETRY. Exceptions, such as a missing
	 * updatemessage view, are only logged.
	 */
	public void downLoadImagesComplete()
	{
		try
		{
			Log.d("downLoadFilesComplete", "back from asynctask execution");
			// The field is read, not the task's return value, because the failure path in
			// downloadAndCacheImages sets it without running the task.
			if(downLoadImagesObj.result)
			{
				TextView updateMessage = (TextView)act.findViewById(R.id.updatemessage);
				updateMessage.setText(appObj.getLocalizer().getObjectForKey("_STR_APP_UPDATE_COMPLETED_"));
				
				appObj.setImageMapper(downLoadImagesObj.imageLocations);
				
				Date now = new Date();
				appObj.putLastCheckTimeStamp(now.getTime());
				
				
				
				// config_local.json is written only here, after every image was downloaded.
				this.writeToPersistentStore(serverConfigDetails, "config_local.json");
				// Saved as the JSON text of the map from each image URL to its file name; a URL
				// ending in /img/tab_high.png maps to tab_high.png.
				this.writeToPersistentStore(downLoadImagesObj.imageLocations.toString(), "ImageMapper.txt");
				
                if ( cuact != null )          
                    cuact.showTabController();
			}
			else
			{
				if ( !act.isFinishing() ) {
                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
                    alert.setTitle("ERROR");
                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"));
                    // setButton registers the positive button, the case ConfigFileUpdateError
                    // checks; it reruns downloadAndCacheImages with the same configDetails.
                    alert.setButton("RETRY", new ConfigFileUpdateError());
                    alert.show();
                }
			}
		}
		catch(Exception ex)
		{
			Log.e("ConfigUpdator-downLoadFilesComplete", "Exception - "+ ex.toString());
		}
		
	}
	
	
	public class ConfigFileUpdateError implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				Log.d("ConfigUpdator - ConfigUpdateError", "onclick - RETRY PRESS");
				downloadAndCacheImages();
			}
		} 
	}
	
	/**
	 * Only logs a press of the positive button.
	 */
	public class ConfigFileReadErrorOnResume implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				Log.d("ConfigUpdator - ConfigFileReadErrorOnResume", "onclick - OK PRESS");
			}
		} 
	}
	
	/**
	 * Writes the text as UTF-8 to app-private storage, replacing earlier content; null text leaves
	 * an empty file. Failures are logged and not passed to the caller.
	 */
	public void writeToPersistentStore(String details, String fileName)
	{
		try
		{
			File localFile = new File(fileName);
			if(localFile.exists())
			{
				boolean isFileDeleted = localFile.delete();
				Log.d("HybridAppActivity-copyServerConfigToLocal", fileName+"already exists. Is deleted - "+isFileDeleted);		
			}
					
			FileOutputStream fOut = this.ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut, "UTF-8");
			
			if(details!=null)
				osw.write(details);
			
			osw.close();	
		}
		catch (FileNotFoundException ex) 
		{
			Log.e("ConfigUpdator -writeToPersistentStore ", fileName+"Exception - "+ex.toString());
			ex.printStackTrace();
		}
		catch (IOException ex) 
		{
			Log.e("ConfigUpdator -writeToPersistentStore ", fileName+"Exception - "+ex.toString());
			ex.printStackTrace();
		}
		catch (Exception ex) 
		{
			Log.e("ConfigUpdator -writeToPersistentStore ", fileName+"Exception - "+ex.toString());			
		}
	}
	
	public class ConfigFileReadError implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				Log.d("ConfigUpdator - ConfigFileUpdateError", "onclick - RETRY PRESS");
				checkForUpdate();
			}
		}
	}
	
	
	/**
	 * Saves what the URL serves to the app's private file of the given name, closing both streams
	 * also on failure. Used by both download tasks.
	 */
	private void downloadToPrivateFile(String urlString, String fileName) throws IOException
	{
		URLConnection connection = new URL(urlString).openConnection();
		BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
		// Starts at 55 bytes and grows as bytes are appended, so the whole response is held in
		// memory before anything is written.
		ByteArrayBuffer buffer = new ByteArrayBuffer(55);
		int current = 0;
		try
		{
			// Reads one byte per call until end of stream; the buffered stream keeps this from
			// becoming one socket read per byte.
			while ((current = bis.read()) != -1)
			{
				buffer.append((byte)current);
			}
		}
		finally
		{
			bis.close();
		}
		// The file is opened only after the whole body was read, so a failed download leaves an
		// earlier file of that name untouched.
		FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
		try
		{
			fos.write(buffer.toByteArray());
		}
		finally
		{
			fos.close();
		}
	}
	
	/**
	 * Downloads each non-null URL in turn to a private file named after its last path segment and
	 * records URL to file name in imageLocations. The first failure stops the loop and sets result
	 * false; entries already recorded stay in the map.
	 */
	private class DownloadImagesTask extends AsyncTask<String, Integer, Boolean>
    {
    	private JSONObject imageLocations = null;
    	boolean result =false;
    	
    	DownloadImagesTask()
    	{
    		imageLocations = new JSONObject();
    	}
    	protected Boolean doInBackground(String ...urls)
        {
        	
    		try
    		{
    			for (String urlString: urls) 
        		{	
        			if(urlString!=null)
        			{
        				int indexOfSlash = urlString.lastIndexOf("/");
        				String fileName=urlString.substring(indexOfSlash+1);
        				Log.d("doInBackGround", "downloding file : "+fileName);
        				downloadToPrivateFile(urlString, fileName);
        				imageLocations.put(urlString, fileName);
        			}
				}
        		// Reached only when every non-null URL was saved.
        		result=true;
    		}
    		catch(Exception ex)
    		{
    			Log.e("DownloadImagesTask - doInBackGround", "Exception : "+ex.toString());
    			result=false;
    		}
    		
    		return result;
        }
     
        protected void onPostExecute(Boolean result)
        {
        	Log.d("DownloadImagesTask - onPostExecute", "IsDownloadSuccess : "+result);
        	// Back on the main thread; downLoadImagesComplete reads the result field set in
        	// doInBackground.
        	downLoadImagesComplete();
        }
     
    }
	
	/**
	 * Downloads the server config to app-private storage under its last path segment, the name
	 * downLoadServerConfigComplete derives to read it back.
	 */
	private class DownloadServerConfigTask extends AsyncTask<String, Integer, Boolean>
    {
    	boolean result =false;
    	
    	DownloadServerConfigTask()
    	{
    		
    	}
    	protected Boolean doInBackground(String ...urls)
        {
        	
    		try
    		{
    			for (String urlString: urls) 
        		{	
        			if(urlString!=null)
        			{
        				int indexOfSlash = urlString.lastIndexOf("/");
        				String fileName=urlString.substring(indexOfSlash+1);
        				Log.d("doInBackGround", "downloading server config file : "+fileName);
        				downloadToPrivateFile(urlString, fileName);
        			}
				}
        		result=true;
    		}
    		catch(Exception ex)
    		{
    			Log.d("DownLoadServerConfigTask - doInBackGround : ", "Exception - "+ex.toString());
    			result=false;
    		}
    		
    		return result;
        }
     
        protected void onPostExecute(Boolean result)
        {
        	Log.d("DownloadServerConfigTask - onPostExecute", "IsDownloadSuccess : "+result);
        	// Continues the check on the main thread with the result field set above.
        	downLoadServerConfigComplete();
        }
     
    }
}
