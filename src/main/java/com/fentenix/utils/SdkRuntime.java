package com.fentenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * One shared instance; appKey and accountInfo are public fields that callers set directly.
 */
public class SdkRuntime {
	public static SdkRuntime instance = new SdkRuntime();
	public String appKey;
	public AccountInfo accountInfo;
	public MobileNetInfo mobileNetInfo = new MobileNetInfo();

	public static class MobileNetInfo {
		/**
		 * Returns the first IPv4 address of an interface that is up, is not loopback and is not
		 * named wlan0. Returns null when there is none or when listing fails.
		 */
		public String getIpAddress() {
			try {
				for (NetworkInterface intf : Collections.list(NetworkInterface
						.getNetworkInterfaces())) {
					if (intf.isUp() && !intf.isLoopback()
							&& !intf.getDisplayName().equals("wlan0")) {
						for (InetAddress addr : Collections.list(intf
								.getInetAddresses())) {
							if ((addr instanceof Inet4Address)) {
								return ((Inet4Address) addr).getHostAddress();
							}
						}
					}
				}
			} catch (SocketException ex) {
				LogUtil.error("get mobile ip fail" + ex.toString());
			}
			return null;
		}
	}

	public AccountInfo getAccountInfo() {
		return this.accountInfo;
	}

	public String getAppKey() {
		return this.appKey;
	}

	/**
	 * Needs DeviceInfo to have been given a context. Returns null when there is no active network.
	 */
	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) DeviceInfo.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * This checks the network type only, not whether it is connected.
	 */
	public boolean isMobileNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
