package com.elletra.schedule.fx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device can reach the network through Wi-Fi or mobile data.
 */
public class CheckWiFiMobile {
	private Context mContext;

	public CheckWiFiMobile(Context context) {
		mContext = context;
	}

	// True only when the active network is connected and is Wi-Fi or mobile.
	public boolean test() {
		ConnectivityManager mConnMan =
			(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		return info != null && info.isConnected()
			&& (info.getType() == ConnectivityManager.TYPE_WIFI
				|| info.getType() == ConnectivityManager.TYPE_MOBILE);
	}
}
