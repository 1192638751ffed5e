/*
 * Shared timestamp formatters that use the same pattern. The first is pinned to GMT and the second
 * uses the device's zone.
 */
package com.lanrara.nswallet;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class DateFormats {
  public static final SimpleDateFormat utcFormat = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");
  public static final SimpleDateFormat localFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

  static {
    utcFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
  }
}
