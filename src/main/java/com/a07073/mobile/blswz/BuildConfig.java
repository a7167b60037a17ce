package com.a07073.mobile.blswz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
