package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.renvazo.helper.PListParser;
import com.renvazo.host.AppHost;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

	private static final String KEY = "_STR_ALERT_SCAN_CANNOT_PROCESS_";

	/**
	 * Wraps the given key/value pairs in a complete plist document and parses it from UTF-8 bytes.
	 */
	private static PListParser plist(String dict) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + dict + "</dict></plist>";
		return new PListParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void alertsAreEnglishUntilThePageSetsFrenchWhichReopensTheTabsInFrench() throws Exception {
		HybridApplication app = (HybridApplication) AppHost.app();
		AppHost.giveCamera();
		assertEquals("The barcode could not be processed.", app.getLocalizer().getObjectForKey(KEY));
		HybridAppTabController tabs = AppHost.openTabs(AppHost.config());
		WebView shop = (WebView) AppHost.currentTab(tabs).findViewById(R.id.webview);

		// The URL goes straight to the WebViewClient, as if the page had navigated to it.
		shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, "renvazo://setlocale?locale=de");
		AppHost.idle();
		// An unsupported locale leaves the current tabs open.
		assertFalse("unsupported locale: no change", tabs.isFinishing());

		shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, "renvazo://setlocale?locale=fr");
		// French makes the old tab activity finish and a new one open with French titles.
		HybridAppTabController french = AppHost.awaitTabsOrAlert();

		assertTrue(tabs.isFinishing());
		TextView title = (TextView) french.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title);
		assertEquals("Boutique", title.getText().toString().trim());
		assertEquals("Le code barre n'a pas fonctionné.", app.getLocalizer().getObjectForKey(KEY));

		// Reloading the preferences and the localizer, as a new start would, shows that the choice
		// was stored.
		app.loadApplicationPreferences();
		app.initializeLocalizer();
		assertEquals("the next start keeps French", "fr", app.getLocalizer().getCurrentLanguage());
	}

	@Test
	public void lookupsFallBackToEnglishAndUnknownChoicesAreIgnored() {
		// The default branch holds en and fr, and the st branch holds only a French A.
		PListParser parser = plist("<key>default</key><dict>"
				+ "<key>en</key><dict><key>A</key><string>a</string><key>B</key><string>b</string></dict>"
				+ "<key>fr</key><dict><key>A</key><string>fa</string></dict></dict>"
				+ "<key>st</key><dict><key>fr</key><dict><key>A</key><string>st-fa</string></dict></dict>");

		parser.setLanguage("fr");
		assertEquals("fa", parser.getObjectForKey("A"));
		// A key missing from the chosen language falls back to default.en.
		assertEquals("missing in French", "b", parser.getObjectForKey("B"));
		assertNull(parser.getObjectForKey("C"));

		// An unknown branch code is ignored, so the default branch stays in use.
		parser.setLanguageCode("nosuchcode");
		assertEquals("fa", parser.getObjectForKey("A"));
		parser.setLanguageCode("st");
		assertEquals("st-fa", parser.getObjectForKey("A"));
		// Keys that the st branch lacks come from default.en.
		assertEquals("other branches fall back to default.en", "b", parser.getObjectForKey("B"));

		// After French, an unsupported language leaves the current language as en.
		parser.setLanguage("de");
		assertEquals("en", parser.getCurrentLanguage());
		assertFalse(parser.supportsGivenLanguage("de"));
	}

	@Test
	public void propertyListValuesKeepTheirTypes() {
		PListParser parser = plist("<key>list</key><array><string>x</string><integer>7</integer><true/></array>"
				+ "<key>size</key><integer>3</integer><key>on</key><false/>"
				+ "<key>nested</key><dict><key>empty</key><string></string></dict>");

		// Arrays come back as lists whose items keep their own types: String, Integer and Boolean.
		assertEquals(List.of("x", 7, true), parser.getRootObject("list"));
		assertEquals(3, parser.getRootObject("size"));
		assertEquals(false, parser.getRootObject("on"));
		assertTrue(parser.getRootObject("nested") instanceof Map);
		// Dotted paths reach into nested dicts: an empty string is returned as is, while a value
		// that is not a string yields the default.
		assertEquals("", parser.getConfigurationWithDefault("nested.empty", "default"));
		assertEquals("not a string", "default", parser.getConfigurationWithDefault("size", "default"));
		// A path that goes on past a string finds nothing.
		assertFalse(parser.hasConfigurationObject("nested.empty.deeper"));
	}
}
