/*
 * Holds up to two opening periods for one day as time strings and turns them into one display
 * line. hasFirstPeriod tells whether the first period has both a start and an end. formatHours
 * keeps the first five characters of each time and treats a first end equal to the second start as
 * one continuous span. It falls back to a closed label, or to a dash on any error.
 */
package com.renmenex.storelocator.model;

import android.content.Context;
import android.text.TextUtils;

import com.renmenex.myshopi.R;

public final class OpeningHours {

    String firstStart;
    String firstEnd;
    String secondStart;
    String secondEnd;

    public OpeningHours(String firstStart, String firstEnd, String secondStart, String secondEnd) {
        this.firstStart = firstStart;
        this.firstEnd = firstEnd;
        this.secondStart = secondStart;
        this.secondEnd = secondEnd;
    }

    public final Boolean hasFirstPeriod() {
        return (this.firstStart != null && this.firstEnd != null);
    }

    public final String formatHours(Context context) {
        String result = "";
        try {
            // The day counts as closed only when neither period has a start; the ends are not
            // checked here.
            if (this.firstStart == null && this.secondStart == null) {
                result = context.getResources().getString(R.string.closed);
            } else {
                Boolean isContinuous = false;
                // if the first period is empty then use the second one
                if (this.firstStart == null && this.secondStart != null) {
                    this.firstStart = this.secondStart;
                    this.firstEnd = this.secondEnd;
                    this.secondStart = null;
                    this.secondEnd = null;
                }
                if (TextUtils.equals(this.firstEnd, this.secondStart))
                    isContinuous = true;

                // Times are cut to five characters. For example "09:00:00"-"12:00:00" with
                // "14:00:00"-"19:00:00" gives "09:00 - 12:00 & 14:00 - 19:00", and "12:00:00" as
                // both the first end and the second start gives "09:00 - 19:00".
                result = this.firstStart.substring(0, 5) + " - ";
                if (!isContinuous)
                    result += this.firstEnd.substring(0, 5);

                if (this.secondStart != null && this.secondEnd != null) {
                    if (!isContinuous)
                        result += " & " + this.secondStart.substring(0, 5) + " - ";

                    result += this.secondEnd.substring(0, 5);
                }
            }
        } catch (Exception e) {
            // Any exception ends as a dash, such as a null end or a time shorter than five
            // characters.
            result = "-";
        }
        return result;
    }
}
