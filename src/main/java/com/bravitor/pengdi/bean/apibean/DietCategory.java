/*
 * One dish category with its key, its label, a selection flag that starts false, and its dishes.
 */
package com.bravitor.pengdi.bean.apibean;

import java.util.List;

public class DietCategory extends BaseModel {
    public String dietTypeKey;
    public String dietTypeValue;
    public boolean isSelected = false;
    public List<Diet> dietList;
}
