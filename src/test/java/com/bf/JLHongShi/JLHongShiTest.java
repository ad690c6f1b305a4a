package com.bf.JLHongShi;

import static com.bf.sysfunc.SysFuncTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bf.sysfunc.SysFunc;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JLHongShiTest {

	/**
	 * Only direct children of the decor view are searched. Deeper views are not found and give
	 * null.
	 */
	static <T extends View> T inWindow(JLHongShi activity, Class<T> type) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++)
			if (type.isInstance(decor.getChildAt(i)))
				return type.cast(decor.getChildAt(i));
		return null;
	}

	@Test
	public void startsTheGame() {
		JLHongShi activity = Robolectric.buildActivity(JLHongShi.class).setup().get();

		// Both the web page and the spinner start out hidden.
		assertEquals(View.GONE, inWindow(activity, WebView.class).getVisibility());
		assertEquals(View.GONE, inWindow(activity, ProgressBar.class).getVisibility());
		assertEquals("com.bf.JLHongShi", SysFunc.GetInfoFormJava(1));
		// The game reports a landscape size.
		assertTrue(SysFunc.nGameWidth >= SysFunc.nGameHeight);
		assertNotNull(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
	}

	@Test
	public void tvLaunchHandsLoginAndRoomToTheEngine() {
		// The "session" extra marks a TV launch. The other extras become the login and room data.
		Intent tv = new Intent().putExtra("session", "s3ss".getBytes()).putExtra("areaid", 12).putExtra("username", "wang")
				.putExtra("roomname", "Hall1").putExtra("roomid", 5).putExtra("ip", "127.0.0.1").putExtra("port", 40001)
				.putExtra("maxplayer", 4).putExtra("tablecnt", 50).putExtra("chaircnt", 4).putExtra("tablestyle", 1)
				.putExtra("playtype", 2).putExtra("roommode", 3).putExtra("roomrule", "3x");
		Robolectric.buildActivity(JLHongShi.class, tv).setup();
		assertTrue(SysFunc.isTV());
		SysFunc.EnterTV();
		// The login data comes before the room data, and both reach the engine only after EnterTV.
		assertEquals(List.of("BundleLoginData(12,wang,s3ss)", "BundleRoomData(Hall1,5,127.0.0.1,40001,4,50,4,1,2,3,3x)"), engine());
	}

	@Test
	public void launchWithoutSessionIsNotTV() {
		// Without "session", the other extras alone do not make a TV launch.
		Robolectric.buildActivity(JLHongShi.class, new Intent().putExtra("areaid", 12)).setup();
		assertFalse(SysFunc.isTV());
	}

	@Test
	public void screenshotWrittenAsPng() throws Exception {
		JLHongShi activity = Robolectric.buildActivity(JLHongShi.class).setup().get();
		Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A bare file name is written in the parent of the app's files directory. A full path is
		// used as given.
		File inApp = new File(activity.getFilesDir().getParent(), "shot.png");
		File onCard = new File("/sdcard/jl_shot.png");
		// The old file is deleted so a leftover one cannot pass the check.
		onCard.delete();

		activity.mSysFunc.savePic(shot, "shot.png");
		activity.mSysFunc.savePic(shot, onCard.getPath());
		for (File png : new File[] {inApp, onCard})
			assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
	}
}
