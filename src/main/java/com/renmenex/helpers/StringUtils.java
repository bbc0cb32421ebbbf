/*
 * Small string checks and formatters built on regular expressions that are compiled once. A null
 * string never throws: checks answer false (isEmpty answers true), and normalize, formatNumber and
 * urlEncode return "".
 */
package com.renmenex.helpers;

import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {

  private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
  private static final Pattern NUMBER = Pattern.compile("-?\\d+");
  private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
  private static final Pattern GUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

  /** Null, empty or only blanks. */
  public static boolean isEmpty(String s) {
    // Trimming makes text of only whitespace count as empty, so "  " gives true.
    return s == null || s.trim().length() == 0;
  }

  public static boolean isEmpty(TextView field) {
    return field == null || isEmpty(field.getText().toString());
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  /** Drops accents, so "Crème brûlée" gives "Creme brulee". Null gives "". */
  public static String normalize(String s) {
    if (s == null)
      return "";
    // NFD splits each accented letter into a base letter followed by combining marks, and the
    // pattern then removes those marks; "é" becomes "e".
    return DIACRITICS.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("");
  }

  /** Digits only, with an optional leading minus. */
  public static boolean isNumber(String s) {
    return s != null && NUMBER.matcher(s).matches();
  }

  /** A number written by String.valueOf without a useless ".0": "2.0" gives "2", "2.5" stays. */
  public static String formatNumber(String s) {
    if (s == null)
      return "";
    // Only plain decimals are trimmed. The dot check keeps "20" from losing its zero, and exponent
    // forms such as "1.0E10" are skipped, because stripping their trailing zeros would change the
    // value.
    if (s.indexOf('.') >= 0 && s.indexOf('E') < 0) {
      // Trailing zeros go first, then a dot left at the end: "2.500" gives "2.5", and "20.0" gives
      // "20." and then "20".
      s = s.replaceAll("0+$", "");
      if (s.endsWith("."))
        s = s.substring(0, s.length() - 1);
    }
    return s;
  }

  /** Money with two decimals and a dot: 2.5 gives "2.50". */
  public static String formatAmount(double amount) {
    // Locale.US keeps the dot even where the device locale writes decimals with a comma.
    return String.format(Locale.US, "%.2f", amount);
  }

  public static boolean isValidEmail(String s) {
    // The input is trimmed before matching, so surrounding spaces are accepted. The last part
    // after a dot needs at least two letters.
    return s != null && EMAIL.matcher(s.trim()).matches();
  }

  public static boolean isGuid(String s) {
    return s != null && GUID.matcher(s).matches();
  }

  public static boolean isWebUrl(String s) {
    if (s == null)
      return false;
    String l = s.trim().toLowerCase(Locale.US);
    return (l.startsWith("http://") || l.startsWith("https://")) && l.length() > 8;
  }

  public static String urlEncode(String s) {
    try {
      return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run; it returns
      // the raw input.
      return s;
    }
  }
}
