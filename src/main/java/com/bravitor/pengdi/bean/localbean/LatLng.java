package com.bravitor.pengdi.bean.localbean;

public class LatLng {
    public final double latitude;
    public final double longitude;
    public LatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
}
