/*
 * Holds one apartment's id, layout, occupancy limit and free-text description as a serializable
 * list entry.
 */
package com.bravitor.pengdi.bean.apibean;

public class Apartment extends BaseModel {
    public String id;
    public String apartmentType;//户型: 3房
    public int peopleNum;//人数上限: 5
    public String desc;
}
