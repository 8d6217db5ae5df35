/*
 * Holds the edited apartment fields that the fragment fills in and the presenter copies into a
 * request body.
 */
package com.bravitor.pengdi.module.apartment;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class ApartmentCondition extends BaseCondition {
    public String apartmentType;
    public int peopleNum;
    public String desc;
    public String id;
}
