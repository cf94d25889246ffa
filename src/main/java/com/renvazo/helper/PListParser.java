/*
 * Reads a property-list configuration through the inherited XMLPropertyListConfiguration and
 * answers localized string lookups from it. Keys are dot-separated paths of the form
 * rootPrefix.language.key. setLanguageCode and setLanguage change the first two parts only when
 * the resulting path exists, and getObjectForKey builds the full path with a fixed default.en
 * fallback. The dump methods log the parsed map and the results of the class's get methods for
 * debugging.
 */
package com.renvazo.helper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PListParser extends XMLPropertyListConfiguration {
	
	private static final String TAG = "ExamplePListParser";
	
	private String rootPrefix = "default";
	private String currentLanguage = "en";
	
	/**
	 * Constructor.
	 *
	 * @param aStream
	 * 		A stream to read the configuration from.
	 */ 
	public PListParser(InputStream aStream) {
		// Init Data Stream
		super(aStream);

		// The root object is fetched only to log it; nothing is kept.
		Object root = getRootObject("st");
		if (root != null) {
			Log.e(TAG, "root obj - " + root.toString() + root.getClass());
		} else {
			Log.e(TAG, "root obj - null");
		}
	}
	
	
	public void setLanguageCode(String langCode) {
		if (hasConfigurationObject(langCode)) {
			rootPrefix = langCode;
		}
	}
	
	
	public void setLanguage(String lang) {
		String newKeyPrefix = rootPrefix + "." + lang;
		
		// An unknown language falls back to "en" instead of keeping the previous choice, and the
		// check uses the rootPrefix in force now, so setLanguageCode should be called first.
		if (hasConfigurationObject(newKeyPrefix)) {
			currentLanguage = lang;
		} else {
			currentLanguage = "en";
		}
	}
	
	
	public boolean supportsGivenLanguage (String lang) {
		String newKeyPrefix = rootPrefix + "." + lang;

		return (hasConfigurationObject(newKeyPrefix));
	}
	
	
	public String getObjectForKey(String key) {
		// With rootPrefix "default", language "fr" and key "title", this reads default.fr.title,
		// then default.en.title if the first gives null; the fallback path ignores rootPrefix.
		String newKeyPrefix = rootPrefix + "." + currentLanguage + "." + key;
		String value = getConfigurationWithDefault(newKeyPrefix, null);

		if (value == null) {
			value = getConfigurationWithDefault("default.en."+ key, null);
		}
		
		return value;
	}
	
	
	public String getCurrentLanguage() {
		return currentLanguage;
	}
	
	
	/***********************************
	 * Debugging methods
	 * Remove in production
	 */
	@SuppressWarnings("rawtypes")
	public void dumpKeys() {
		printHashKeys("root", mPlistHashMap);
	}
	

	@SuppressWarnings("rawtypes")
	public void dumpValues() {
		try {
			// Only the runtime class's own declared methods are scanned, so inherited getters are
			// not listed; any exception from an invoke ends the whole dump.
			Class cls = this.getClass();
			
			Method[] m = cls.getDeclaredMethods();
			for (int i = 0; i < m.length; i++) {
				if (m[i].getName().startsWith("get")) {
					if ( m[i].getReturnType() == Integer.class) {
						Log.d(TAG, m[i].getName() + " --> " + ((Integer)m[i].invoke(this, (Object[])null)));
					} else if ( m[i].getReturnType() == ArrayList.class) {
						Log.d(TAG, m[i].getName() + " --> " + "Array" );
						@SuppressWarnings("unchecked")	// this is a problem with Reflection, generics aren't specified
						ArrayList<Object> tempArray = (ArrayList<Object>)m[i].invoke(this, (Object[])null);
						dumpArrayList(tempArray);
					} else {
						Log.d(TAG, m[i].getName() + " --> " + ((String)m[i].invoke(this, (Object[])null)));
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	private void dumpArrayList(ArrayList<?> list) {
		Iterator<?> iter = list.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof String) {
				Log.d(TAG, "\t" + (String)o);
			} else if (o instanceof Integer) {
				Log.d(TAG, "\t" + Integer.valueOf((Integer)o));
			} else if (o instanceof HashMap<?, ?>) {
				Log.d(TAG, "\tHashMap");

				@SuppressWarnings("unchecked")
				HashMap<String, Object> hash = (HashMap<String, Object>)o;
				
				Iterator<String> hashIter = hash.keySet().iterator();
				while (hashIter.hasNext()) {
					String key = hashIter.next();
					Object value = hash.get(key);
					if (value instanceof Integer) {
						Log.d(TAG, "\t\t " + key + " = " + Integer.valueOf((Integer)value));
					} else if (value instanceof String) {
						Log.d(TAG, "\t\t " + key + " = " + (String)value);
					}
				}
			}
		}
	}
	

	private void printHashKeys(String key, HashMap<String, Object> map) {

		Set<String> keys = map.keySet();
		Log.d(TAG, key + " --> " + keys.toString());

		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String childKey = iter.next();
			Object o = map.get(childKey);
			// Recurses depth-first into nested maps only, logging each map's key set under the key
			// that led to it.
			if (o instanceof HashMap<?, ?>) {

				@SuppressWarnings("unchecked")
				HashMap<String, Object> localHash = (HashMap<String,Object>)o;
				printHashKeys(childKey , localHash);
			}
		}
	}
}
