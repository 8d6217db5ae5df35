/*
 * Static helpers for catering labels: today's date as text, and meal names for supply ids.
 */
package com.bravitor.pengdi.module.catering;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CateringUtil {
    /**
     * 获取今日
     */
    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Formats the current local date as year.month.day, then appends a space and 今天;
        // CateringFragment shows this until a date is picked.
        return sdf.format(new Date()) + " 今天";
    }

    public static String getSupplyName(String supplyId) {
        String supplyName;
        // Maps the three dietType ids to meal names; any other id also yields 早餐.
        switch (supplyId) {
            case "dietType-breakfast":
                supplyName = "早餐";
                break;
            case "dietType-lunch":
                supplyName = "午餐";
                break;
            case "dietType-dinner":
                supplyName = "晚餐";
                break;
            default:
                supplyName = "早餐";
                break;
        }
        return supplyName;
    }
}
