package com.galbero.autoring;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
