// Stand-in for the Youmi ad SDK, which is not served: there is no ad server to register with,
// so init only accepts the app's id and secret.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
