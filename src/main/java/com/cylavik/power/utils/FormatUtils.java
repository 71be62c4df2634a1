/*
 * Static helpers that format money and decimals to two places with half-up rounding, and format
 * the current local time as text.
 */
package com.cylavik.power.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
  public static String formatMoney(double d) {
    BigDecimal bg = BigDecimal.valueOf(d);
    // BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 rounds half-up to
    // 2.68. The 0.00 pattern then always prints two decimals, e.g. 3.5 becomes 3.50.
    double f = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    DecimalFormat format = new DecimalFormat("0.00");
    return format.format(f);
  }

  public static String formatMoney(String s) {
    // Throws NumberFormatException if s is not a valid decimal number.
    BigDecimal bg = new BigDecimal(s);
    double f = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    DecimalFormat format = new DecimalFormat("0.00");
    return format.format(f);
  }

  public static String formatDecimal(double d) {
    BigDecimal bg = BigDecimal.valueOf(d);
    double f = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    // The #.## pattern drops trailing zeros, so 3.50 prints as 3.5 and 2.0 as 2.
    DecimalFormat format = new DecimalFormat("#.##");
    return format.format(f);
  }

  public static String currentDateTime() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return sdf.format(new Date());
  }
}
