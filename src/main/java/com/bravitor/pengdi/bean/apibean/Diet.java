package com.bravitor.pengdi.bean.apibean;

import android.text.TextUtils;

/**
 * 餐品
 */
public class Diet extends BaseModel {

    /**
     * 餐品ID
     */
    public String id;

    /**
     * 餐品名称, 例: 酸菜鱼
     */
    public String dietName;

    /**
     * 餐品图片
     */
    public String dietImg;

    /**
     * 餐品描述, 例: 东到南拙朴效果更好
     */
    public String dietDesc;

    /**
     * 餐品类型：1-主食，2-副食，3-水果 ，4-零食，5-饮品
     */
    public int dietNum;
    /**
     * 商家id
     */
    public String dietSupplyId;

    /**
     * 商家名，例：感恩
     */
    public String dietSupplyName;
    
    /**
     * 餐品类型描述, 例: 1-主食, 2-副食, 3-水果, 4-零食, 5-饮品
     */
    public String dietTypeValue;
    
    /**
     * 餐品类型值(描述), 例: meal-主食,deputy_meal-副食,fruit-水果,leisure-零食,beverage-饮品
     */
    public String dietTypeKey;
    
    public double dietPrice;
    public String dietStatus;//餐品状态 0-上架, 1-下架
    public int inventory; //库存数量

    public int type;
    public long dietDate;
    public int count; //购买数量

    /**
     * dietPrice is divided by 100 before use, so 1250 gives 12.5.
     */
    public double getPrice() {
        return dietPrice / 100;
    }


    @Override
    public boolean equals(Object obj) {
        // Equality needs both ids to be non-empty, so Diets without ids never compare equal, not
        // even the same instance.
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }
        Diet diet = (Diet) obj;
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(diet.id) && id.equals(diet.id);
    }
}
