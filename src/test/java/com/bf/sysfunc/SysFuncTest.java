package com.bf.sysfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bf.JLHongShi.JLHongShi;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SysFuncTest {

	ActivityController<JLHongShi> controller;
	JLHongShi activity;

	/**
	 * Each test gets a fresh activity; launching it also sets up SysFunc's static fields.
	 */
	@Before
	public void launch() {
		controller = Robolectric.buildActivity(JLHongShi.class).setup();
		activity = controller.get();
	}

	/**
	 * Lists what the engine was told, in order, as messages logged under the tag "engine".
	 */
	public static List<String> engine() {
		return ShadowLog.getLogsForTag("engine").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * SysFunc posts its UI work to the main looper, so the tests idle it before checking results.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Object service(String name) {
		return activity.getSystemService(name);
	}

	/** The media store of a phone of the app's age: it takes _data rows and a delete that matches nothing. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Holds the values of the last insert. insert gives id 1, so the resulting uri ends in /1.
		 */
		ContentValues row;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] {"_data"}); }
		public String getType(Uri uri) { return "audio/mp3"; }
		public Uri insert(Uri uri, ContentValues values) { row = values; return ContentUris.withAppendedId(uri, 1); }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Deletes depth first, because File.delete fails on a directory that is not empty.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		f.delete();
	}

	static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, connected, connected);
		// The factory takes no type name, so the name is set by reflection.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/**
	 * Registers both wifi and mobile, but only the active one reports as connected.
	 */
	void network(int activeType) {
		ConnectivityManager cm = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", activeType == ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", activeType == ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(activeType == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
	}

	@Test
	public void resumeHoldsWakeLockAndHearsBatteryPauseLetsGo() {
		assertTrue(SysFunc.mWakeLock.isHeld());
		// While resumed, the battery broadcast is recorded as {level, scale, status, plugged}.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		idle();
		assertArrayEquals(new int[] {42, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC}, SysFunc.GetCurBattery());

		controller.pause();
		assertFalse(SysFunc.mWakeLock.isHeld());
		// After the pause, level 7 is ignored and the last level, 42, stays.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 7));
		idle();
		assertEquals(42, SysFunc.GetCurBattery()[0]);
	}

	@Test
	public void bytesGoToTheServerAndComeBackToTheEngine() throws Exception {
		// Port 0 picks a free port, and listening on loopback keeps the test local.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertTrue(SysFunc.Connect((short) server.getLocalPort(), "127.0.0.1"));
			try (Socket peer = server.accept()) {
				assertEquals(4, SysFunc.Send("ping".getBytes(), 4));
				byte[] got = new byte[4];
				new DataInputStream(peer.getInputStream()).readFully(got);
				assertEquals("ping", new String(got));

				peer.getOutputStream().write("pong".getBytes());
				// Received bytes reach the engine only through MainThreadRun, so the loop polls it
				// for up to five seconds.
				long end = System.currentTimeMillis() + 5000;
				while (!engine().contains("haveBytes(0) Recv=pong") && System.currentTimeMillis() < end) {
					Thread.sleep(20);
					SysFunc.MainThreadRun();
				}
				assertTrue(engine().toString(), engine().contains("haveBytes(0) Recv=pong"));
			} finally {
				// The socket is closed in finally so later tests do not inherit it.
				SysFunc.Close();
			}
		}
	}

	@Test
	public void refusedConnectReturnsFalseAndTellsTheEngine() throws Exception {
		int port;
		// The server is closed at once, so nothing listens on the port and the connect is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		assertFalse(SysFunc.Connect((short) port, "127.0.0.1"));
		// The failure is reported to the engine as a posted message, hence the idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(List.of("haveBytes(1)"), engine());
	}

	@Test
	public void heartbeatEveryTenSecondsWhileOn() {
		SysFunc.operateTimer(true, 10);
		// Right after the timer is turned on, no heartbeat is due.
		SysFunc.MainThreadRun();
		assertTrue(engine().isEmpty());
		SysFunc.m_timeNow -= 10001; // ten seconds pass
		SysFunc.MainThreadRun();
		assertEquals(List.of("sendHeartBeat()"), engine());

		// Once the timer is off, elapsed time sends no more heartbeats.
		SysFunc.operateTimer(false, 10);
		SysFunc.m_timeNow -= 10001;
		SysFunc.MainThreadRun();
		assertEquals(List.of("sendHeartBeat()"), engine());
	}

	/**
	 * The buttons are split on "|". Idling lets the posted dialog show.
	 */
	AlertDialog messageBox(String buttons, int notify) {
		SysFunc.SysMessageBox("Title", "Leave the table?", buttons, notify);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void messageBoxClickGoesToTheEngine() {
		AlertDialog dialog = messageBox("Yes|No", 7);
		assertTrue(dialog.isShowing());
		assertEquals("Leave the table?", shadowOf(dialog).getMessage());
		// With two buttons, the second one goes on the neutral slot.
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engine().isEmpty()); // the click waits for the engine's own loop
		// The reply is delivered by the engine loop, not by the click itself.
		SysFunc.MainThreadRun();
		SysFunc.MainThreadRun();
		assertEquals(List.of("ButtonClickReturn(7,0)"), engine());
	}

	@Test
	public void messageBoxButtonsGiveZeroOneTwo() {
		// Buttons map in order: A is positive (0), B is neutral (1), C is negative (2). The reply
		// is (notify id, index).
		messageBox("A|B|C", 3).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		AlertDialog dialog = messageBox("A|B|C", 4);
		assertEquals("C", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		SysFunc.MainThreadRun();
		SysFunc.MainThreadRun();
		SysFunc.MainThreadRun();
		assertEquals(List.of("ButtonClickReturn(3,1)", "ButtonClickReturn(4,2)"), engine());
	}

	/**
	 * Returns the text of the most recently posted notification.
	 */
	String notificationText() {
		List<Notification> all = shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void notificationNowAndAfterItsDelay() {
		SysFunc.LocalNotification("Your table is ready");
		idle();
		assertEquals("Your table is ready", notificationText());

		// Fires after 60 seconds, so at 59 seconds the earlier text is still the latest.
		SysFunc.CreateLocalNotification("Daily coins are waiting", 60, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("Your table is ready", notificationText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Daily coins are waiting", notificationText());
	}

	@Test
	public void toastShowsTheText() {
		SysFunc.ShowToast("Connection lost", Toast.LENGTH_LONG);
		idle();
		assertEquals("Connection lost", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void loadingSpinnerAtThePointOrCentredThenHidden() {
		// The spinner is 64 by 64 and centred on the point: margins 100 - 32 = 68 and 80 - 32 =
		// 48.
		SysFunc.AddLoadingView(100, 80, 0);
		idle();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) SysFunc.pb.getLayoutParams();
		assertEquals(View.VISIBLE, SysFunc.pb.getVisibility());
		assertEquals(List.of(64, 64, 68, 48, Gravity.TOP | Gravity.LEFT), List.of(lp.width, lp.height, lp.leftMargin, lp.topMargin, lp.gravity));

		// With (-1, -1, 1) the spinner is 32 by 32 and centred in the layout.
		SysFunc.AddLoadingView(-1, -1, 1);
		idle();
		lp = (FrameLayout.LayoutParams) SysFunc.pb.getLayoutParams();
		assertEquals(List.of(32, 32, Gravity.CENTER), List.of(lp.width, lp.height, lp.gravity));

		SysFunc.RemoveLoadingView();
		idle();
		assertEquals(View.GONE, SysFunc.pb.getVisibility());
	}

	/**
	 * The size stays 400 by 300 and the other arguments 0; only the url, data and type vary.
	 */
	void webInvoke(String url, String data, int type) {
		SysFunc.WebInvoke_toJava(url, data, 400, 300, 0, 0, 0, 0, type);
		idle();
	}

	@Test
	public void webPagesLoadShowReloadRunScriptAndHide() {
		webInvoke("Help/rules.html", "room 5", 5);
		assertEquals("file:///android_asset/Help/rules.html", shadowOf(SysFunc.m_WebView).getLastLoadedUrl());
		shadowOf(SysFunc.m_WebView).getWebChromeClient().onProgressChanged(SysFunc.m_WebView, 100);
		assertEquals(View.VISIBLE, SysFunc.m_WebView.getVisibility());
		assertEquals("javascript:getdata('room\\u00205')", shadowOf(SysFunc.m_WebView).getLastLoadedUrl());

		webInvoke("", "7|win", 6);
		assertEquals("javascript:wave('7\\u007cwin')", shadowOf(SysFunc.m_WebView).getLastLoadedUrl());
		// Type 4 reloads and type 3 hides the page.
		webInvoke("", "", 4);
		assertEquals(1, shadowOf(SysFunc.m_WebView).getReloadInvocations());
		webInvoke("", "", 3);
		assertEquals(View.GONE, SysFunc.m_WebView.getVisibility());

		// Type 2 loads the url in the page and shows the spinner. Type 1 hands the url to another
		// app through ACTION_VIEW.
		webInvoke("http://bbs.jlhongshi.test/notice", "", 2);
		assertEquals("http://bbs.jlhongshi.test/notice", shadowOf(SysFunc.m_WebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, SysFunc.pb.getVisibility());

		webInvoke("http://bbs.jlhongshi.test/", "", 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://bbs.jlhongshi.test/", view.getDataString());
	}

	@Test
	public void settingsKeptInConfig() {
		// Strings are saved from bytes and read back as String. Everything lives in the "config"
		// preferences.
		SysFunc.SaveStringData("nick", "Lao Wang".getBytes());
		SysFunc.SaveIntData("coins", 1200);
		assertEquals("Lao Wang", SysFunc.LoadStringData("nick"));
		assertEquals(1200, SysFunc.LoadIntData("coins"));
		assertEquals(1200, activity.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("coins", 0));

		SysFunc.RemoveData("coins");
		// After RemoveData, the int reads as the default 0.
		assertEquals(0, SysFunc.LoadIntData("coins"));
	}

	@Test
	public void readconfigOfMissingKeyIsEmptyOrZero() {
		// Readconfig answers in strings, so a missing int key comes back as "0".
		assertEquals("", SysFunc.Readconfig("never-saved", SysFunc.nString));
		assertEquals("0", SysFunc.Readconfig("never-saved", SysFunc.nInt));
	}

	@Test
	public void sdFileWrittenAndReadBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SysFunc.isSdcardReady());
		// The path ends with a separator, so a file name can be appended directly.
		assertTrue(SysFunc.getSdcardPath().endsWith(File.separator));
		SysFunc.SaveSDData("jl_hand.txt", "3 5 7".getBytes());
		// SD files go to a fixed directory on the card.
		assertTrue(new File("/sdcard/bianfeng/jl_hand.txt").isFile());
		assertEquals("3 5 7", SysFunc.LoadSDData("jl_hand.txt"));
	}

	@Test
	public void sdFileMissingOrNoCardIsEmpty() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("", SysFunc.LoadSDData("jl_never_written.txt"));
		// A file written while the card was mounted reads as "" once the card is removed.
		SysFunc.SaveSDData("jl_unmounted.txt", "x".getBytes());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SysFunc.isSdcardReady());
		assertEquals("", SysFunc.LoadSDData("jl_unmounted.txt"));
	}

	@Test
	public void soundCopiedToCardAndSetAsNotificationRingtone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The old copy is removed so the test checks a fresh copy.
		deleteTree(new File("/sdcard/bianfeng/com.bf.JLHongShi"));
		MediaStoreProvider media = new MediaStoreProvider();
		// The provider is registered under the "media" authority, which is where SetSound inserts
		// its row.
		ShadowContentResolver.registerProviderInternal("media", media);

		SysFunc.SetSound("sound/ding.mp3", "Ding", 0);
		idle();
		File copy = new File("/sdcard/bianfeng/com.bf.JLHongShi/sound/ding.mp3");
		// The asset is copied byte for byte, keeping its sound/ subpath.
		assertEquals("ID3-ding\n", new String(Files.readAllBytes(copy.toPath())));
		assertEquals(copy.getAbsolutePath(), media.row.getAsString("_data"));
		assertTrue(media.row.getAsBoolean("is_notification"));
		// The notification sound points at the inserted row, which has id 1.
		assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND).endsWith("/audio/media/1"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Ding"));
	}

	@Test
	public void soundWithNoCardSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SysFunc.SetSound("sound/ding.mp3", "Ding", 0);
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("\u6ca1\u6709\u627e\u5230sd\u5361"));
	}

	/**
	 * Reuses the current connection info and only changes the MAC and RSSI.
	 */
	WifiManager wifi(String mac, int rssi) {
		WifiManager wifi = (WifiManager) service(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		info.setMacAddress(mac);
		info.setRssi(rssi);
		shadowOf(wifi).setConnectionInfo(info);
		return wifi;
	}

	@Test
	public void deviceFacts() throws Exception {
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		WifiInfo info = wifi("a4:50:46:01:02:03", -60).getConnectionInfo();
		info.setInetAddress(InetAddress.getByName("192.168.3.21"));
		shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);

		assertEquals("860000000000017", SysFunc.GetInfoFormJava(0));
		assertEquals("com.bf.JLHongShi", SysFunc.GetAppName());
		assertEquals("1.0", SysFunc.GetInfoFormJava(2));
		assertEquals("35", SysFunc.GetInfoFormJava(3));
		assertTrue(Integer.parseInt(SysFunc.GetInfoFormJava(4)) >= Integer.parseInt(SysFunc.GetInfoFormJava(5)));
		// The MAC address is reported without colons.
		assertEquals("a45046010203", SysFunc.GetInfoFormJava(6));
		assertEquals("860000000000017", SysFunc.GetInfoFormJava(7));
		assertTrue(Double.parseDouble(SysFunc.GetInfoFormJava(8)) > 0);
		assertEquals("192.168.3.21", SysFunc.GetInfoFormJava(9));
		// The device name is the model with its spaces removed.
		assertEquals(android.os.Build.MODEL.replace(" ", ""), SysFunc.GetDeviceName());
	}

	@Test
	public void newIdentifierFallsBackFromDeviceIdToMacToAndroidId() {
		// With no device id, index 0 falls back to ANDROID_ID, while index 7 uses the MAC first.
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		wifi("a4:50:46:01:02:03", -60);
		assertEquals("a45046010203", SysFunc.GetInfoFormJava(7));
		assertEquals("9774d56d682e549c", SysFunc.GetInfoFormJava(0));

		wifi(null, -60);
		// When there is no MAC, "1" is returned, and index 7 falls back to ANDROID_ID.
		assertEquals("1", SysFunc.getLocalMacAddress());
		assertEquals("9774d56d682e549c", SysFunc.GetInfoFormJava(7));
	}

	@Test
	public void simTypeFromImsiOrOperator() {
		TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setSimOperator("46003");
		// With an IMSI the result is 2. Without one, the operator code gives 1. With no SIM the
		// result is 0.
		assertEquals(2, SysFunc.getSimType());
		shadowOf(tm).setSubscriberId(null);
		assertEquals(1, SysFunc.getSimType());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(0, SysFunc.getSimType());
	}

	@Test
	public void networkNoneWifiOrCell() {
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The result is {type, level, 100}: none is 0, wifi is 1, mobile is 2.
		assertArrayEquals(new int[] {0, 0, 100}, SysFunc.GetCurNet());

		network(ConnectivityManager.TYPE_WIFI);
		wifi("a4:50:46:01:02:03", -70);
		// -70 dBm on the -100 to -55 scale: 30 * 100 / 45 = 66, truncated.
		assertArrayEquals(new int[] {1, 66, 100}, SysFunc.GetCurNet());

		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(2, SysFunc.GetCurNet()[0]);
	}

	@Test
	public void signalAndWifiLevelBounds() {
		assertEquals(List.of(25, 50, 75, 100), List.of(SysFunc.CalcSignalLevel(3), SysFunc.CalcSignalLevel(4), SysFunc.CalcSignalLevel(8), SysFunc.CalcSignalLevel(12)));
		// Wifi levels are clamped at -100 and -55. For example, -77 gives 23 * 100 / 45 = 51.
		assertEquals(List.of(0, 0, 51, 100, 100), List.of(SysFunc.CalcWifiLevel(-120, 100), SysFunc.CalcWifiLevel(-100, 100),
				SysFunc.CalcWifiLevel(-77, 100), SysFunc.CalcWifiLevel(-55, 100), SysFunc.CalcWifiLevel(-30, 100)));
	}

	@Test
	public void vibratorRunsForTheTime() {
		SysFunc.QuakeTimes(300);
		Vibrator vibrator = (Vibrator) service(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The argument is a duration in milliseconds.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void calendarMonthCountsFromOne() {
		Calendar now = Calendar.getInstance();
		int[] time = SysFunc.GetCurCalendar();
		assertEquals(6, time.length);
		// The result has six fields, and the month counts from 1, unlike Calendar.
		assertEquals(List.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), List.of(time[0], time[1], time[2]));
	}

	@Test
	public void installedAppIsOpened() {
		PackageInfo lobby = new PackageInfo();
		lobby.packageName = "com.bf.lobby";
		shadowOf(activity.getPackageManager()).installPackage(lobby);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.bf.lobby";
		launcher.activityInfo.name = "com.bf.lobby.Main";
		// The app is opened through the launcher activity of its package.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bf.lobby"), launcher);

		assertTrue(SysFunc.CanOpenURL("com.bf.lobby"));
		SysFunc.OpenURL("com.bf.lobby");
		assertEquals("com.bf.lobby.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appNotInstalledOrWithoutLauncherIsNotOpened() {
		assertFalse(SysFunc.CanOpenURL("com.bf.not.installed"));
		SysFunc.OpenURL("com.bf.not.installed");
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo service = new PackageInfo();
		service.packageName = "com.bf.pushservice";
		shadowOf(activity.getPackageManager()).installPackage(service);
		// The package name matches regardless of case, yet without a launcher activity OpenURL
		// starts nothing.
		assertTrue(SysFunc.CanOpenURL("COM.BF.PUSHSERVICE"));
		SysFunc.OpenURL("COM.BF.PUSHSERVICE");
		SysFunc.OpenURL("com.bf.pushservice");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bundledTextAssetOrNull() {
		assertEquals("Welcome to JLHongShi", SysFunc.getResFileContent("notice.txt", activity));
		// A missing asset gives null, not an empty string.
		assertNull(SysFunc.getResFileContent("missing.txt", activity));
	}

	/** A page shown as on a phone: laid out, and focused, which Robolectric's WebView never gets by itself. */
	void showPage() {
		webInvoke("Help/rules.html", "", 5);
		shadowOf(SysFunc.m_WebView).getWebChromeClient().onProgressChanged(SysFunc.m_WebView, 100);
		int flags = ReflectionHelpers.getField(SysFunc.m_WebView, "mPrivateFlags");
		ReflectionHelpers.setField(SysFunc.m_WebView, "mPrivateFlags", flags | 0x10); // PFLAG_HAS_BOUNDS
		// Gives the page focus directly, as a tap would.
		ReflectionHelpers.callInstanceMethod(View.class, SysFunc.m_WebView, "handleFocusGainInternal",
				ClassParameter.from(int.class, View.FOCUS_DOWN), ClassParameter.from(Rect.class, null));
		assertTrue(SysFunc.m_WebView.isFocused());
	}

	@Test
	public void backKeyTakesFocusFromTheShownPage() {
		showPage();
		// The back key takes focus away from the shown page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(SysFunc.m_WebView.isFocused());
	}

	@Test
	public void keyboardHiddenFromFocusedView() {
		// The keyboard is hidden through whichever view the activity has focused.
		shadowOf(activity).setCurrentFocus(SysFunc.m_WebView);
		InputMethodManager imm = (InputMethodManager) service(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(SysFunc.m_WebView, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		SysFunc.closeIMEKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
