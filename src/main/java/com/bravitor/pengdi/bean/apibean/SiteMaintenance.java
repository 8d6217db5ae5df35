/*
 * A repair or maintenance site with its address, coordinates, total queue channels, current queue
 * length and a serverTime string.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 保养/维修 预约的网点
 */
public class SiteMaintenance extends BaseModel {
    public String id;
    public String name;
    public String address;
    public int channelNum; //排队通道总数
    public int queueNum; //排队人数
    public double lng;//经度
    public double lat;//纬度
    public String serverTime;
}
