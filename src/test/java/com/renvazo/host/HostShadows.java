package com.renvazo.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's shadows: Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup shadows
 * fake the tabs and never start a tab's activity, so these pass through to the framework; the
 * SDK sandbox check of an embedded start needs a system context that the host lacks.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class PassThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}

	@Implements(TabActivity.class)
	public static class PassThroughTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class PassThroughActivityGroup extends ShadowActivity {
	}

	/**
	 * Named by string because the class isn't in the public SDK.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent counts as an ordinary one, so no system context is needed.
			return false;
		}
	}
}
