/*
 * Turns a server timestamp into display text, either a match clock or a readable date. date parses
 * the string and passes milliseconds to getFormattedDate, which picks a today, yesterday,
 * same-year or full-date format. Same-day timestamps go on to calculateGetDateTime, which turns
 * elapsed time into a running minute count shifted by the two extra-minute settings, a break
 * label, an added-time label or an expired label. The stored context supplies those label strings,
 * so it must still be usable whenever formatting runs.
 */
package com.callazo.kingoutlook.Hellper;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.callazo.kingoutlook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeAgo {
    Context context ;
    /**
     * Minutes the first half runs past 45; they shift the break window, the second-half count and
     * the added-time window.
     */
    int ExtraFirstHalf ;
    /**
     * Minutes allowed after 90 before the clock shows the expired label.
     */
    int  ExtraSecondHalf ;
    public TimeAgo(Context context, int extraFirstHalf, int extraSecondHalf ) {
       this.context=context;
       this.ExtraFirstHalf=extraFirstHalf;
       this.ExtraSecondHalf=extraSecondHalf;
        Log.e("sssssss","" + ExtraSecondHalf +  ExtraFirstHalf);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" read as Riyadh time; strings of five characters or fewer, and
     * unparseable ones, give "0", and a null argument throws NullPointerException at length().
     */
    public String date (String fDate){
        if (fDate.length() > 5) {
            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
            Date olddate = null;
            try {
                olddate = simpleDateFormat.parse(fDate);
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                long dateInMillis = olddate.getTime();
                return getFormattedDate(dateInMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            return "0";
        } else {
            return "0";
        }


    }

    public String getFormattedDate(long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        String dateTimeString = "0";
        Calendar startSDate;
        startSDate = Calendar.getInstance(new Locale("ar", "SA"));
        int todayDay = startSDate.get(Calendar.DAY_OF_MONTH);
        int smsDay = smsTime.get(Calendar.DAY_OF_MONTH);
        // The day is added to a clone, so smsTime keeps the original instant for formatting while
        // the yesterday test compares the following day with today.
        Calendar nextDay = (Calendar) smsTime.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        // Day-of-month alone decides today; yesterday is the calendar day before today, across
        // month and year ends too.
        if ((todayDay - smsDay) == 0) {
            dateTimeString = calculateGetDateTime(smsTimeInMilis);
        } else if (nextDay.get(Calendar.YEAR) == startSDate.get(Calendar.YEAR)
                && nextDay.get(Calendar.DAY_OF_YEAR) == startSDate.get(Calendar.DAY_OF_YEAR)) {
            dateTimeString = "الامس " + DateFormat.format("h:mm aa", smsTime);
        } else if (startSDate.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {

            // Same-year entries leave out the year; older ones fall through to the next branch,
            // which shows it.
            dateTimeString = DateFormat.format("EEEE, MMMM d, h:mm aa", smsTime).toString();
        } else {
            dateTimeString = DateFormat.format("MMMM dd yyyy, h:mm aa", smsTime).toString();
        }

        return dateTimeString;
    }


    public String calculateGetDateTime(long startDateTime) {
        long currentTimeMillis = new Date().getTime();
        long diffDays = 0;
        long diffHours = 0;
        long diffMinutes = 0;

        String diffTime = "";
        // A positive diff means the start is in the past; diffHours counts whole hours elapsed and
        // diffMinutes only the minutes within the current hour, so 75 minutes gives 1 and 15.
        long diff = currentTimeMillis - startDateTime;
        diffDays = diff / ((60 * 60 * 1000) * 24);
        diffHours = diff / (60 * 60 * 1000);
        diffMinutes = diff / (60 * 1000) % 60;
        if (diffHours >= 24) {
            diffTime = "" + DateFormat.format("HH:mm  yyyy/MM/dd", startDateTime);
        } else if (diffHours>1 && diffMinutes>58) {
            Calendar smsTime = Calendar.getInstance();
            smsTime.setTimeInMillis(startDateTime);
            diffTime="اليوم " + DateFormat.format("h:mm aa", smsTime);
        }
        else
        {
            Log.e("mmmm", diffHours + " : " + diffMinutes);
            // A start a minute or more in the future makes diffMinutes or diffHours negative,
            // because Java keeps the sign on % and truncates division toward zero. A start less
            // than a minute ahead falls through and shows "0 min".
            if (diffHours < 0 || diffMinutes<0)
            {
                Calendar smsTime = Calendar.getInstance();
                smsTime.setTimeInMillis(startDateTime);
                diffTime="اليوم " + DateFormat.format("h:mm aa", smsTime);
            }
            else
            {

                Log.e("sssssss",diffMinutes + "" + diffHours);
                if (diffHours<3)
                {
                    // With ExtraFirstHalf=2 and ExtraSecondHalf=4: T in 48–61 gives the break
                    // text, and T in 108–111 gives "90+" followed by T-107. Above 111 it is
                    // Expired, 62–107 shows T-17, and anything lower shows T.
                    long T=((diffHours*60) + diffMinutes);
                    Log.e("mmmmmm", ""+T);
                    // Both bounds are strict: at T=45+ExtraFirstHalf the plain count still shows,
                    // and at T=60+ExtraFirstHalf the second-half count begins.
                    if ((T>45+ExtraFirstHalf) && (T<60+ExtraFirstHalf))
                    {
                        diffTime=" " + context.getResources().getString(R.string.Breakfirsthalf);
                    }
                    else if ((T>(90+ExtraFirstHalf+15)) && (T<=(90+ExtraSecondHalf+15+ExtraFirstHalf)))
                    {
                        long TM=(T -90- ExtraFirstHalf - 15);
                        diffTime="  90+" + TM + context.getResources().getString(R.string.min) ;
                    }
                    else if ((T>(90+ExtraSecondHalf+ExtraFirstHalf+15)))
                    {
                        diffTime=" " + context.getResources().getString(R.string.Expired) ;
                    }
                    else if ((T>=60+ExtraFirstHalf))
                    {
                        // Taking off the 15-minute break and the first-half extra makes the second
                        // half start at 45: T=60+ExtraFirstHalf gives 45.
                        long T2= (diffHours*60) + diffMinutes - 15 - ExtraFirstHalf;
                        diffTime=" " + T2 + " "+context.getResources().getString(R.string.min) ;
                    }
                    else
                    {
                        diffTime=" " + T + " "+context.getResources().getString(R.string.min) ;
                    }

                }
                else
                {
                    // From three whole hours up the label is expired, whatever the extra settings
                    // are.
                    diffTime=" " + context.getResources().getString(R.string.Expired) ;
                }
            }
        }

        return diffTime;
    }

}
