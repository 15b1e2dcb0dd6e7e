package com.prileto.en.sl;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
