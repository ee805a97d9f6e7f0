package com.callazo.kingoutlook.Hellper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Splits a match time ("yyyy-MM-dd HH:mm:ss", Asia/Riyadh, as TimeAgo reads it) into its date and
 * its time in the device's time zone. Text that does not parse gives "".
 */
public class GetDateTimeByString {

    public static String GetDate(String matchTime) {
        return format(matchTime, "yyyy/MM/dd");
    }

    public static String GetTime(String matchTime) {
        return format(matchTime, "h:mm aa");
    }

    private static String format(String matchTime, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        try {
            Date date = simpleDateFormat.parse(matchTime);
            SimpleDateFormat output = new SimpleDateFormat(pattern);
            output.setTimeZone(TimeZone.getDefault());
            return output.format(date);
        } catch (ParseException e) {
            return "";
        }
    }
}
