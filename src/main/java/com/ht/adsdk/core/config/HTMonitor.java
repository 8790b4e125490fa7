package com.ht.adsdk.core.config;

public class HTMonitor {
    // When a show report last returned a non-zero code, in milliseconds.
    public static long lastReportTime;
}
