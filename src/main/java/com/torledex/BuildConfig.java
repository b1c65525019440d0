package com.torledex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
