package com.dranodex.clsdk.utils;

import java.util.Calendar;

public class TimeUtil {
    /** The hour of the day (0-23) in the device's time zone. */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
