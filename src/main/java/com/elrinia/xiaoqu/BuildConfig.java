package com.elrinia.xiaoqu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
