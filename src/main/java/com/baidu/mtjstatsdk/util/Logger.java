package com.baidu.mtjstatsdk.util;

import android.util.Log;

public final class Logger
{
  /**
   * The priority is read from StatConfig.logLevel on every call, so changing it affects later
   * calls.
   */
  public static void log(String tag, String msg)
  {
    Log.println(StatConfig.logLevel, tag, msg);
  }
}
