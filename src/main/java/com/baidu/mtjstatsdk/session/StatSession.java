package com.baidu.mtjstatsdk.session;

import com.baidu.mtjstatsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session: start and end times, a state code and the page records added to it. toJson
 * builds the upload form.
 */
public class StatSession
{
  private long startTime = 0L;
  private long endTime = 0L;
  private int state = 0;

  List entries = new ArrayList();

  public StatSession()
  {
    setStartTime(System.currentTimeMillis());
  }

  public long getStartTime() {
    return this.startTime;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void addEntry(String name, long duration, long pageStart) {
    PageRecord record = new PageRecord(this, name, duration, pageStart);

    this.entries.add(record);
  }

  /**
   * Clears every field and then restarts the clock, so after a reset startTime is the reset moment
   * and not 0.
   */
  public void reset() {
    this.startTime = 0L;
    this.endTime = 0L;
    this.state = 0;
    this.entries.clear();

    setStartTime(System.currentTimeMillis());
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("s", this.startTime);
      json.put("e", this.endTime);
      // "i" is the time toJson runs and is not stored, so two calls give different values.
      json.put("i", System.currentTimeMillis());

      json.put("c", this.state);

      JSONArray pages = new JSONArray();
      for (int i = 0; i < this.entries.size(); i++) {
        JSONObject page = new JSONObject();
        page.put("n", ((PageRecord)this.entries.get(i)).getName());

        page.put("d", ((PageRecord)this.entries.get(i)).getDuration());

        // offset of the page start from the session start, never negative
        long l = ((PageRecord)this.entries.get(i)).getStartTime() - this.startTime;
        // Example: a page started at 900 in a session started at 1000 gives ps 0, not -100.
        if (l < 0L) l = 0L;
        page.put("ps", l);

        pages.put(page);
      }
      json.put("p", pages);
    } catch (JSONException e) {
      Logger.log("statsdk", "StatSession.constructJSONObject() failed");
    }
    return json;
  }

  public int getState() {
    return this.state;
  }
}
