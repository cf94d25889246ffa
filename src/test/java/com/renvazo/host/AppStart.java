/*
 * giveCamera runs before launch so the app finds a camera feature, and launch then waits until the
 * tab bar or an alert shows. With the tab bar it prints the tab labels, whether the bar is
 * visible, the current tab and its activity and, when that tab has a web view, the last URL it
 * loaded. With an alert it prints the alert's message. Either way the chosen window's decor view
 * is drawn into a bitmap of that view's size.
 */
package com.renvazo.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvazo.hybridapp.HybridAppTabController;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, against the backend stand-in that runs on this machine (see the
 * README), prints what is on screen and saves it to target/screenshot.png. Not part of the test
 * run: mvn test -Dtest=AppStart -Dquiet.tests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.giveCamera();
		HybridAppTabController tabs = AppHost.launch();
		View screen;
		if (tabs != null) {
			System.out.println("Activity: " + tabs.getClass().getSimpleName());
			TabWidget bar = tabs.getTabWidget();
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < bar.getTabCount(); i++) {
				// Labels are trimmed because AppHost.title keeps their padding; " | " separates
				// every label after the first.
				titles.append(i == 0 ? "" : " | ").append(AppHost.title(tabs, i).trim());
			}
			System.out.println("Tabs: " + titles + (bar.getVisibility() == View.VISIBLE ? "" : " (bar hidden)"));
			Activity current = AppHost.currentTab(tabs);
			System.out.println("Current tab: " + tabs.getTabHost().getCurrentTab() + " " + current.getClass().getSimpleName());
			WebView web = (WebView) current.findViewById(com.renvazo.hybridapp.R.id.webview);
			if (web != null) {
				System.out.println("Web view: " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
			}
			screen = tabs.getWindow().getDecorView();
		} else {
			// launch returned null, so an alert showed first and the latest dialog is the one to
			// report.
			Dialog alert = ShadowDialog.getLatestDialog();
			TextView message = (TextView) alert.findViewById(android.R.id.message);
			System.out.println("Alert: " + message.getText());
			screen = alert.getWindow().getDecorView();
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must exist, or opening the file throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
