package com.veltanix.ygwl;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
