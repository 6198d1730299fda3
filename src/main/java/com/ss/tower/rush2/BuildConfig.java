package com.ss.tower.rush2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
