/*
 * Response listing meal suppliers, each a MealCategory that holds its own dish categories and
 * dishes.
 */
package com.bravitor.pengdi.bean.apibean.result;

import com.bravitor.pengdi.bean.apibean.BaseModel;
import com.bravitor.pengdi.bean.apibean.MealCategory;

import java.util.List;

/**
 * 出餐点
 */

public class CateringResult extends BaseModel {
    public List<MealCategory> dietSupplyList;
}
