/*
 * Public fields holding the apartment data that modifyApartment sends as its request body.
 */
package com.bravitor.pengdi.network.body.apartment;

import com.bravitor.pengdi.network.body.BaseBody;

public class ApartmentBody extends BaseBody {
    public String apartmentType;
    public String desc;
    public String id;
    public int peopleNum;
}
