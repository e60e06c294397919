package io.spaceport.plugins.contacts;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
