/*
 * Pairs a day value with the list of Period slots that can be booked on it.
 */
package com.bravitor.pengdi.bean.apibean;

import java.util.List;

/**
 * 周几的预约时间段
 */
public class AppointmentTime extends BaseModel {
    public String periodDate; //周一1
    public List<Period> periodList;
}
