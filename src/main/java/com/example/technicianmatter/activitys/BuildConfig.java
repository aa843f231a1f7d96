package com.example.technicianmatter.activitys;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
