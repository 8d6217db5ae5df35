/*
 * Request body for PayApi.dietOrder.
 */
package com.bravitor.pengdi.network.body.catering;

import com.bravitor.pengdi.bean.localbean.DietBuy;

import java.util.ArrayList;
import java.util.List;

public class DietPayBody {
    public String siteId;
    public String dietSupplyId;
    //dietList
    public List<DietBuy> dietList = new ArrayList<>();
    //dietDate
    public String dietDate;
    public double price;
    public String paymentType;
    public String createIp;


}
