/*
 * Request body for CateringApi.list, naming a site and a diet date.
 */
package com.bravitor.pengdi.network.body.catering;

public class CateringListBody {
    public String siteId;
    public String dietDate;

}
