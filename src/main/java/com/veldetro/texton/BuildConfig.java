package com.veldetro.texton;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
