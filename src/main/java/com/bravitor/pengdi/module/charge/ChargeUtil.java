package com.bravitor.pengdi.module.charge;

import com.bravitor.pengdi.bean.apibean.ChargeFee;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Time, countdown and tariff texts of the charging screens. Durations read "HH:mm:ss".
 */
public final class ChargeUtil {

    /**
     * A reservation holds the pile for 15 minutes from reserveStartTime.
     */
    private static final long RESERVE_LOCK_MILLIS = 15 * 60 * 1000L;

    private ChargeUtil() {
    }

    /**
     * Time elapsed since startMillis, e.g. "00:05:12".
     */
    public static String getWaitingTime(long startMillis) {
        return getTime(System.currentTimeMillis(), startMillis);
    }

    /**
     * A number of seconds as a duration, e.g. 75 gives "00:01:15".
     */
    public static String getWaitingTimeFromSeconds(int elapsedSeconds) {
        return getTime(elapsedSeconds * 1000L, 0);
    }

    /**
     * Time left of the 15-minute reservation lock, "00:00:00" once it has run out.
     */
    public static String getCountDownTime(long reserveStartMillis) {
        return getTime(reserveStartMillis + RESERVE_LOCK_MILLIS, System.currentTimeMillis());
    }

    /**
     * A timestamp as date and time, e.g. "2018-07-10 14:05".
     */
    public static String getReserveTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date(millis));
    }

    /**
     * The duration from start to millis (both in milliseconds) as "HH:mm:ss"; a negative one
     * reads as zero. Callers pass a duration and 0.
     */
    public static String getTime(long millis, long start) {
        long seconds = Math.max(0, (millis - start) / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * One line per tariff period, e.g. "08:00-12:00 电费1.2元/度 服务费0.8元/度 合计2.0元/度".
     */
    public static String getFeeDesc(List<ChargeFee> fees) {
        StringBuilder desc = new StringBuilder();
        for (ChargeFee fee : fees) {
            if (desc.length() > 0) {
                desc.append("\n");
            }
            desc.append(fee.periodStart).append("-").append(fee.periodEnd)
                    .append(" 电费").append(fee.electricityFees).append("元/度")
                    .append(" 服务费").append(fee.coverCharges).append("元/度")
                    .append(" 合计").append(fee.totalPrice).append("元/度");
        }
        return desc.toString();
    }
}
