/*
 * A meal supplier entry with a selection flag, a type, a serving time window given as longs, and
 * its dish categories.
 */
package com.bravitor.pengdi.bean.apibean;

import java.util.List;

/**
 * 出餐点
 */
public class MealCategory extends BaseModel {
    public String dietSupplyId; // 商家ID
    public String dietSupplyName; //商家名称
    public boolean isSelected = false;

    public int type; //1为品牌, 2为场景
    public long supplyTimeStart;
    public long supplyTimeEnd;
    public List<DietCategory> dietTypeList;

    public MealCategory() {

    }

    /**
     * Sets only dietSupplyName. isSelected stays false and dietTypeList stays null, so callers
     * must check for null before walking it.
     */
    public MealCategory(String name) {
        dietSupplyName = name;
    }
}
