package com.baidu.mtjstatsdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mtjstatsdk.util.StatConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatSessionTest {

	@Test
	public void sessionRecordAsJson() throws Exception {
		StatSession session = new StatSession();
		long start = session.getStartTime();
		// The page starts 500 ms after the session, so "ps" is expected to be 500, not the
		// absolute time.
		session.addEntry("Lobby", 3000, start + 500);
		session.setEndTime(start + 9000);
		session.setState(1);

		JSONObject json = session.toJson();
		assertEquals(start, json.getLong("s"));
		assertEquals(start + 9000, json.getLong("e"));
		assertTrue(json.getLong("i") >= start);
		assertEquals(1, json.getInt("c"));
		JSONObject page = json.getJSONArray("p").getJSONObject(0);
		assertEquals("Lobby", page.getString("n"));
		assertEquals(3000, page.getLong("d"));
		assertEquals(500, page.getLong("ps"));
	}

	@Test
	public void pageStartedBeforeTheSessionStartsAtZero() throws Exception {
		StatSession session = new StatSession();
		// A page that starts 1000 ms before the session is clamped to 0 rather than going
		// negative.
		session.addEntry("Room", 10, session.getStartTime() - 1000);
		assertEquals(0, session.toJson().getJSONArray("p").getJSONObject(0).getLong("ps"));
	}

	@Test
	public void resetDropsPagesStateAndEnd() throws Exception {
		StatSession session = new StatSession();
		session.addEntry("Room", 10, 0);
		session.setState(1);
		session.setEndTime(5);
		// After reset, the pages, the state "c" and the end time "e" all read as 0.
		session.reset();
		JSONObject json = session.toJson();
		assertEquals(0, json.getJSONArray("p").length());
		assertEquals(0, json.getInt("c"));
		assertEquals(0, json.getLong("e"));
	}

	@Test
	public void switchesAreOffUntilSet() {
		assertFalse(StatConfig.isEnabled("sendLog"));
		StatConfig.switches.put("sendLog", true);
		assertTrue(StatConfig.isEnabled("sendLog"));
		// switches is static, so it is cleared to keep other tests starting with every switch off.
		StatConfig.switches.clear();
	}
}
