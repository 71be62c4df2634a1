package com.mobile.base.config;

/**
 * Device and app values every base-library request carries (see ApiRequest.newRequest); filled at
 * start by ApplicationService.
 */
public class BaseLibInitializer {
    public static String customerId;
    public static String deviceId;
    public static float dpi;
    public static int screenWidth;
    public static int screenHeight;
    public static String osVersion;
    public static String model;
    public static String platform;
    public static String versionId;
    public static String networkType;
}
