package com.welvolio;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
