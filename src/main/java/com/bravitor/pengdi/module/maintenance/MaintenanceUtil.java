/*
 * Formats millisecond timestamps for display, using the default locale and time zone: plain and
 * full date strings, a weekday name, and day-distance labels built on getDay. getDay compares
 * calendar days by moving both instants to local midnight first. Each formatter call creates its
 * own SimpleDateFormat instance.
 */
package com.bravitor.pengdi.module.maintenance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MaintenanceUtil {

    public static String getTime(long mills) {
        // Date only, for example "2023.05.07"; the time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(mills));
    }

    public static String getWholeTime(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sdf.format(new Date(mills));

    }

    public static String getLeftDay(long mills) {
        int count = getDay(mills);
        // A count of 0 gives "今天", 1 gives "明天", and 3 gives "3天后". Negative counts, meaning dates
        // already past, also fall back to "今天".
        return count == 0 ? "今天" : count == 1 ? "明天" : (count > 1) ? count + "天后" : "今天";
    }

    /**
     * 获取离当前时间的间隔天数，不满一天按照一天算。
     * @param mills
     * @return 如果date < currentDay()，返回负数
     */
    public static int getDay(long mills) {
        // Both calendars are truncated to midnight, so only the date matters. 23:59 today against
        // 00:01 tomorrow gives 1, and 00:01 against 23:59 on the same day gives 0.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar future = Calendar.getInstance();
        future.setTime(new Date(mills));
        future.set(Calendar.HOUR_OF_DAY, 0);
        future.set(Calendar.MINUTE, 0);
        future.set(Calendar.SECOND, 0);
        future.set(Calendar.MILLISECOND, 0);

        // Divides by 86,400,000 ms per day and rounds, so a 23- or 25-hour day across a clock change
        // still counts as one.
        return (int) Math.round((future.getTimeInMillis() - today.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
    }

    public static String getDietLeftDay(long mills) {
        int count = getDay(mills);
        // Past dates and today give "今天", and tomorrow gives "明天"; any later date shows its
        // weekday name from getWeek.
        return count <= 0 ? "今天" : count == 1 ? "明天" : getWeek(mills);
    }

    public static String getWeek(long mills) {
        Calendar future = Calendar.getInstance();
        future.setTime(new Date(mills));
        // DAY_OF_WEEK is read in the default time zone, so the weekday matches the local date of
        // the timestamp.
        int week = future.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SUNDAY ? "星期天" : week == Calendar.MONDAY ? "星期一"
                : week == Calendar.TUESDAY ? "星期二" : week == Calendar.WEDNESDAY ? "星期三"
                : week == Calendar.THURSDAY ? "星期四" : week == Calendar.FRIDAY ? "星期五"
                : week == Calendar.SATURDAY ? "星期六" : "今天";
    }

}
