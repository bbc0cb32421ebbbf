package com.renmenex.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between Date and the "/Date(millis)/" JSON form.
 */
public final class JsonDateUtils {
    public static String toJsonDate(java.util.Date date) {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.setTime(date);

        // Example: the epoch start gives "/Date(0)/".
        return "/Date(" + utcCal.getTimeInMillis() + ")/";
    }

    public static Calendar parseJsonDate(String date) {
        String fourAfterPlus = "";

        // Only the digits between "(" and "+", an offset "-" or ")" are parsed. For example, "/Date(1000+0200)/"
        // yields 1000 ms.
        if(date.contains("+")) {
            // For json date like "/Date(3432324567+0200)/"
            fourAfterPlus = date.subSequence(date.indexOf("(") + 1, date.indexOf("+")).toString();
        }
        else {
            // For json date like "/Date(3432324567)/" or "/Date(3432324567-0500)/"
            int offsetMinus = date.indexOf("-", date.indexOf("(") + 2);
            fourAfterPlus = date.subSequence(date.indexOf("(") + 1, offsetMinus >= 0 ? offsetMinus : date.indexOf(")")).toString();
        }

        java.util.Date newDate = new Date(Long.parseLong(fourAfterPlus));

        Calendar newUtcCal = Calendar.getInstance();
        newUtcCal.setTime(newDate);
        // Setting the zone after the time keeps the same instant. Fields then read in UTC.
        newUtcCal.setTimeZone(TimeZone.getTimeZone("UTC"));

        return newUtcCal;
    }
}
