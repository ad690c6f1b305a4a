package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.utils.AccountInfo;
import com.fentenix.utils.LogUtil;
import com.fentenix.utils.SdkRuntime;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

/**
 * Lazy singleton that caches device properties. Until init is called, the methods that need the
 * context return null or "".
 */
public class DeviceInfo {
	public static final String TAG = DeviceInfo.class.getSimpleName();
	/**
	 * volatile is what makes the double-checked locking in getInstance see a fully built instance.
	 */
	private static volatile DeviceInfo instance = null;
	private Context context;
	private String deviceId;
	private String ipOverride = null;
	private String model;
	private String osVersion;
	public int status = 0;
	public String userId = "";
	public String channel = "";
	private String wlanIp;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the id from SdkRuntime and ignores the userId field.
	 */
	public static String getUserId() {
		AccountInfo info = SdkRuntime.instance.getAccountInfo();
		if (info != null)
			return info.getUser().getId();
		else {
			return "";
		}
	}

	public static String getAppKey() {
		return SdkRuntime.instance.getAppKey();
	}

	/**
	 * Only a found IPv4 address on wlan0 is cached. A miss returns null and the scan runs again on
	 * the next call.
	 */
	private String getWlanIpAddress() {
		if (this.wlanIp != null) {
			return this.wlanIp;
		} else {
			try {
				for (NetworkInterface intf : Collections.list(NetworkInterface
						.getNetworkInterfaces())) {
					if (intf.getDisplayName().equals("wlan0")) {
						for (InetAddress addr : Collections.list(intf
								.getInetAddresses())) {
							if ((addr instanceof Inet4Address)) {
								this.wlanIp = ((Inet4Address) addr)
										.getHostAddress();
								return this.wlanIp;
							}

						}
					}
				}
			} catch (SocketException ex) {
				Log.e(TAG, "getHardwareAddress fail", ex);
			}
			return null;
		}
	}

	public final Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		if (this.context != null) {
			return this.context.registerReceiver(receiver, filter);
		}
		return null;
	}

	public final Object getSystemService(String name) {
		if (this.context != null) {
			return this.context.getSystemService(name);
		}
		return null;
	}

	public final void init(Context context) {
		// Keeps the application context so no Activity is held by the singleton.
		this.context = context.getApplicationContext();
	}

	public final Context getContext() {
		return this.context;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getDeviceId() {
		if (this.deviceId != null) {
			return this.deviceId;
		} else {
			// Without a context, tm is null and the resulting exception caches "N/A". A null id is
			// not cached and is fetched again next time.
			TelephonyManager tm = (TelephonyManager) getSystemService("phone");
			try {
				this.deviceId = tm.getDeviceId();
			} catch (Exception ex) {
				this.deviceId = "N/A";
				LogUtil.error("get device id fail" + ex.toString());
			}
			return this.deviceId;
		}
	}

	/**
	 * Returns "" when offline. On Wi-Fi it can return null if wlan0 has no IPv4 address.
	 */
	public final String getIpAddress() {
		if (SdkRuntime.instance.isNetworkConnected()) {
			if (SdkRuntime.instance.isMobileNetwork()) {
				return SdkRuntime.instance.mobileNetInfo.getIpAddress();
			} else {
				return getWlanIpAddress();
			}
		}
		return "";
	}

	public final String getModel() {
		if (this.model != null) {
			return this.model;
		}
		this.model = Build.MODEL;
		return this.model;
	}

	public final String getOsVersion() {
		if (this.osVersion != null) {
			return this.osVersion;
		}
		this.osVersion = Build.VERSION.RELEASE;
		return this.osVersion;
	}

	public final String getAndroidId() {
		if (this.context != null) {
			String androidId = Settings.System.getString(this.context
					.getContentResolver(), "android_id");
			// A missing android_id maps to "", the same as having no context.
			if (androidId != null)
				return androidId;
			else {
				return "";
			}
		}
		return "";
	}

	public final String getChannel() {
		return this.channel;
	}
}
