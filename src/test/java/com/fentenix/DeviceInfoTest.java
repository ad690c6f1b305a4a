package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fentenix.utils.SdkRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * DeviceInfo is a shared singleton, so each test re-initialises it.
	 */
	DeviceInfo info = DeviceInfo.getInstance();

	@Before
	public void init() {
		info.init(context);
		ReflectionHelpers.setField(info, "deviceId", null); // a new process: nothing read yet
	}

	@Test
	public void deviceFacts() {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		// a phone answers Settings.System's "android_id" from Settings.Secure
		Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		info.setChannel("bf_tv");
		// getAppKey is read from the shared SdkRuntime instance.
		SdkRuntime.instance.appKey = "jlhs";

		assertEquals(Build.MODEL, info.getModel());
		assertEquals(Build.VERSION.RELEASE, info.getOsVersion());
		assertEquals("860000000000017", info.getDeviceId());
		assertEquals("9774d56d682e549c", info.getAndroidId());
		assertEquals("bf_tv", info.getChannel());
		// When no account has been set, the user id is "", not null.
		assertEquals("", DeviceInfo.getUserId());
		assertEquals("jlhs", DeviceInfo.getAppKey());
	}

	@Test
	public void deviceIdIsNAWhenThePhoneRefuses() {
		// When the permission is refused, the device id reads as "N/A".
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("N/A", info.getDeviceId());
	}

	@Test
	public void ipAddressOnlyWhenConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the address is "".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", info.getIpAddress());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		String ip = info.getIpAddress();
		assertNotEquals("", ip);
		// The host may have no matching interface and give null. Any address returned is IPv4 and
		// never loopback.
		assertTrue(ip, ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}
}
