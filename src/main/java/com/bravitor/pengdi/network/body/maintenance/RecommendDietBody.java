/*
 * Request body for MaintenanceApi.recommendDiets, naming a site and a date.
 */
package com.bravitor.pengdi.network.body.maintenance;

public class RecommendDietBody {
    public String siteId;
    public String date;

}
