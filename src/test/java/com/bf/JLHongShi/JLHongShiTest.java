package com.bf.JLHongShi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bf.sysfunc.SysFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JLHongShiTest {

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

		assertEquals(View.GONE, inWindow(activity, WebView.class).getVisibility());
		assertEquals(View.GONE, inWindow(activity, ProgressBar.class).getVisibility());
		assertEquals("com.bf.JLHongShi", SysFunc.GetInfoFormJava(1));
		assertEquals(true, SysFunc.nGameWidth >= SysFunc.nGameHeight);
		assertNotNull(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
	}
}
