package com.zalrivik.braveland.trial;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
