package com.evreren.parkfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
