/*
 * Converts between Calendar values and day/month strings, and numbers the current weekday counting
 * from Monday.
 */
package com.renmenex.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateHelper {
    public static int dayOfWeekIndex(){
        int currentDay = 0;
        int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);



        // Maps Calendar's Sunday-first constants to 1 for Monday through 7 for Sunday.
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                currentDay = 1;
                break;
            case Calendar.TUESDAY:
                currentDay = 2;
                break;
            case Calendar.WEDNESDAY:
                currentDay = 3;
                break;
            case Calendar.THURSDAY:
                currentDay = 4;
                break;
            case Calendar.FRIDAY:
                currentDay = 5;
                break;
            case Calendar.SATURDAY:
                currentDay = 6;
                break;
            case Calendar.SUNDAY:
                currentDay = 7;
                break;
        }

        return currentDay;
    }


    public static String formatDate(Calendar calendar, boolean addYear){

        Date date =calendar.getTime();
        String dateFormatterAsStr = "dd/MM";
        if(addYear){
            dateFormatterAsStr += "/yyyy";
        }
        // Uses the default locale and time zone. Without the year, the text has only two parts and
        // cannot go back through parseDate.
        DateFormat df = new SimpleDateFormat(dateFormatterAsStr);

        return df.format(date);
    }

    public static Calendar parseDate(String datestring){

        // Expects day/month/year. Fewer than three parts throws ArrayIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException.
        String[] parts =  datestring.split("/");
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the fields that set leaves alone, so seconds and milliseconds are 0.
        calendar.clear();
        // Calendar months start at 0, so month text 3 becomes 2; the time is fixed at 12:00.
        calendar.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) -1, Integer.parseInt(parts[0]), 12, 0);

        return calendar;
    }

}
