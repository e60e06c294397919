package io.spaceport.plugin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
