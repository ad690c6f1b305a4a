package com.baidu.mtjstatsdk.util;

import java.util.HashMap;
import java.util.Map;

public final class StatConfig
{
  public static int logLevel = 4;

  public static Map switches = new HashMap();

  /**
   * A key missing from switches reads as false. A stored value that is not a Boolean throws
   * ClassCastException.
   */
  public static boolean isEnabled(String key)
  {
    if (switches.containsKey(key)) {
      return ((Boolean)switches.get(key)).booleanValue();
    }

    return false;
  }
}
