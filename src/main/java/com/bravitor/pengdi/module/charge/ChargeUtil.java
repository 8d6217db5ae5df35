package com.bravitor.pengdi.module.charge;

import com.bravitor.pengdi.bean.apibean.ChargeFee;
import java.util.List;
public final class ChargeUtil {
    public static String getWaitingTime(long startMillis) { return null; }
    public static String getWaitingTime2(int elapsedSeconds) { return null; }
    public static String getCountDownTime(long reserveStartMillis) { return null; }
    public static String getReserveTime(long millis) { return null; }
    public static String getTime(long millis, long other) { return null; }
    public static String getFeeDesc(List<ChargeFee> fees) { return null; }
}
