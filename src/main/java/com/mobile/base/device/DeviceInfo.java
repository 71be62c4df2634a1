package com.mobile.base.device;

/**
 * The device's MAC address, sent with the gateway's signed parameters; filled at start by
 * ApplicationService.
 */
public class DeviceInfo {
    public static String mac;
}
