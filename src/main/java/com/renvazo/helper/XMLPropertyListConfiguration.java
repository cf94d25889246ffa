package com.renvazo.helper;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XML property list into nested maps: a dict becomes a HashMap, an array an ArrayList,
 * an integer an Integer, true and false a Boolean, and every other value its text. Values are
 * found by dot paths such as "default.fr._STR_X_".
 */
public class XMLPropertyListConfiguration {

	private static final String TAG = "XMLPropertyListConfiguration";

	protected HashMap<String, Object> mPlistHashMap = new HashMap<String, Object>();

	/**
	 * The map is set only after the whole root dict is read, so any parse error leaves it empty
	 * rather than partly filled.
	 */
	@SuppressWarnings("unchecked")
	public XMLPropertyListConfiguration(InputStream aStream) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(aStream, null);
			// Moves to the first dict start tag, however deep; with none the map stays empty.
			while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("dict")) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					return;
				}
			}
			mPlistHashMap = (HashMap<String, Object>) readValue(parser);
		} catch (Exception e) {
			Log.e(TAG, "Exception reading the property list - " + e.toString());
		}
	}

	/**
	 * Reads the value whose start tag the parser is on, leaving the parser on its end tag.
	 */
	private Object readValue(XmlPullParser parser) throws Exception {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			String key = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("key")) {
					// The next value is stored under the last key read; a repeated key replaces
					// the earlier value.
					key = parser.nextText();
				} else {
					dict.put(key, readValue(parser));
				}
			}
			return dict;
		} else if (tag.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(readValue(parser));
			}
			return array;
		} else if (tag.equals("true") || tag.equals("false")) {
			// true and false are empty elements: this moves to their end tag, as the caller's loop
			// expects.
			parser.nextTag();
			return Boolean.valueOf(tag);
		} else if (tag.equals("integer")) {
			// Surrounding spaces are allowed; other text throws and so empties the whole map.
			return Integer.valueOf(parser.nextText().trim());
		}
		// Any other tag, such as string, real or date, keeps its text.
		return parser.nextText();
	}

	public Object getRootObject(String key) {
		return mPlistHashMap.get(key);
	}

	/**
	 * Follows the dot path through the nested dicts; null when any part of it is missing.
	 */
	private Object getConfigurationObject(String path) {
		Object value = mPlistHashMap;
		// split takes a regex, hence the escaped dot: "default.fr._STR_X_" gives default, fr and
		// _STR_X_.
		for (String part : path.split("\\.")) {
			if (!(value instanceof HashMap<?, ?>)) {
				return null;
			}
			value = ((HashMap<?, ?>) value).get(part);
		}
		return value;
	}

	public boolean hasConfigurationObject(String path) {
		return getConfigurationObject(path) != null;
	}

	public String getConfigurationWithDefault(String path, String defaultValue) {
		Object value = getConfigurationObject(path);
		// A value that isn't a String, such as an Integer or a dict, also gives the default.
		return value instanceof String ? (String) value : defaultValue;
	}
}
