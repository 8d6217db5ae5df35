/*
 * Bundles maintenance and repair orders with the list of service sites in one response.
 */
package com.bravitor.pengdi.bean.apibean;

import java.util.List;

/**
 * 保养
 */
public class Maintenance extends BaseModel {
    public List<MaintenanceOrder> maintenanceOrderList;
    public List<SiteMaintenance> siteList;
}
