package com.renvazo.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvazo.host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		host.startBackend();
		AppHost.giveCamera();
	}

	@After
	public void tearDown() {
		host.stopBackend();
	}

	@Test
	public void firstLaunchDownloadsConfigAndIconsAndOpensTabs() throws Exception {
		HybridAppTabController tabs = AppHost.launch();

		assertNotNull("tab bar", tabs);
		File files = AppHost.app().getFilesDir();
		JSONObject saved = new JSONObject(Files.readString(new File(files, "config_local.json").toPath()));
		assertEquals("1", saved.getString("version"));
		JSONObject imageMap = new JSONObject(Files.readString(new File(files, "ImageMapper.txt").toPath()));
		assertEquals("shop_medium.png", imageMap.getString("http://localhost:8765/icons/shop_medium.png"));
		assertTrue(new File(files, "shop_medium.png").length() > 0);
		assertEquals(6, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}
}
