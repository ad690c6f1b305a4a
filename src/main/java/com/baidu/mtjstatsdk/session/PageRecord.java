package com.baidu.mtjstatsdk.session;

/**
 * Keeps the page name, duration and start time exactly as passed in; the session argument is not
 * stored.
 */
public class PageRecord
{
  private final String name;
  private final long duration;
  private final long startTime;

  public PageRecord(StatSession session, String name, long duration, long pageStart)
  {
    this.name = name;
    this.duration = duration;
    // Stored as the absolute time given, not made relative to the session start.
    this.startTime = pageStart;
  }

  public String getName() {
    return this.name;
  }

  public long getDuration() {
    return this.duration;
  }

  public long getStartTime() {
    return this.startTime;
  }
}
