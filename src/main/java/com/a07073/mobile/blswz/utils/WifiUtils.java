/*
 * Reports Wi-Fi as on only when the radio is enabled and the current connection has a non-zero IP
 * address; missing connection info counts as address 0. The outcome is printed to standard output.
 */
package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
	public static boolean isWifi(Context mContext) {

		boolean result = false;

		WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			System.out.println("**** WIFI is on");
			result = true;
		} else {
			System.out.println("**** WIFI is off");
		}
		return result;
	}
}
