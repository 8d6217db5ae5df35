/*
 * A queue ticket with its id, two plate fields, reservation time, phone, queue count and a status
 * code.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 排队
 */
public class Ticket extends BaseModel {
    public String ticketId;
    public String carPlate;
    public String plate;
    public long reserveTime;
    public String phoneNum;
    public int queueNum;
    public int ticketStatus;
}
