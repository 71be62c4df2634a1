package com.cylavik.power.utils;

import com.orhanobut.logger.a;

public class LogUtils {
  public static boolean enabled = true;

  public static void debug(String message) {
    if (enabled) {
      a.b(message);
    }
  }

  public static void debugWithLabel(String label, String message) {
    if (enabled) {
      a.a(label + " : " + message);
    }
  }

  public static void info(String message) {
    if (enabled) {
      a.a(message);
    }
  }
}
