package com.ht.adsdk.core.config;

public class SdkConfig {
    public static LayoutConfig layoutConfig = new LayoutConfig();
    // Event names that ReportManager sends for a show report's code "3" and for any other non-zero code.
    public static String eventForCodeThree = "SHOW_TYPE_3";
    public static String eventDefault = "SHOW_TYPE_2";
    // Where StatisticsReporter, ReportManager and AdTracker post their events.
    public static String statisticsUrl = "http://localhost:8765/";
}
