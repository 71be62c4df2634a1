package com.mobile.base;

/**
 * Server environment of the base library's requests (upgrade, upload reports).
 */
public enum Environment {
    TEST,
    SIM,
    ONLINE
}
