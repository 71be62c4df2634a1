/*
 * Thin wrapper over the Logger library; every call does nothing while the public enabled flag is
 * false, and debugWithLabel logs at info level with the label put in front of the message.
 */
package com.cylavik.power.utils;

import com.orhanobut.logger.Logger;

public class LogUtils {
  public static boolean enabled = true;

  public static void debug(String message) {
    if (enabled) {
      Logger.d(message);
    }
  }

  public static void debugWithLabel(String label, String message) {
    if (enabled) {
      Logger.i(label + " : " + message);
    }
  }

  public static void info(String message) {
    if (enabled) {
      Logger.i(message);
    }
  }
}
