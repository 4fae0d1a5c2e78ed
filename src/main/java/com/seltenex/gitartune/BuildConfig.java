package com.seltenex.gitartune;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
