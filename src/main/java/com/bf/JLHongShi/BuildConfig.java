package com.bf.JLHongShi;

public final class BuildConfig
{
  public static final boolean DEBUG = true;
}
