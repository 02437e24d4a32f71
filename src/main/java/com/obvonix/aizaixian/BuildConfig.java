package com.obvonix.aizaixian;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
