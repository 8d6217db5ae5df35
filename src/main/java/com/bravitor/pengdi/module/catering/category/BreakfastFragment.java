/*
 * Breakfast page of the catering menu: it takes the breakfast meal from showCatering, loads its
 * dish types and their dishes into the two lists, and otherwise keeps the base fragment's
 * behavior.
 */
package com.bravitor.pengdi.module.catering.category;

import android.os.Bundle;

import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.DietCategory;
import com.bravitor.pengdi.bean.apibean.MealCategory;

import java.util.ArrayList;
import java.util.List;

public class BreakfastFragment extends BaseFoodFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void showBreakfast(MealCategory mealCategory) {

        mMealCategory = mealCategory;

        if (mMealCategory != null) {
            // The first dish type starts highlighted, matching the top of the dish list.
            mMealCategory.dietTypeList.get(0).isSelected = true;
            mFoodCategoryAdapter.resetData(mMealCategory.dietTypeList);

            // Dishes are laid out type by type, skipping types with no dish list, the order the
            // type-tap scroll offset counts on.
            List<Diet> diets = new ArrayList<Diet>();
            for (DietCategory category : mDietCategories) {
                if (category.dietList != null) {
                    diets.addAll(category.dietList);
                }
            }
            mFoodAdapter.resetData(diets);
            clearBuyCar();
        }
    }

    @Override
    public void enterPay() {
        super.enterPay();
    }


    @Subscribe
    @Override
    public void onNotify(EventBusEvent event) {
        super.onNotify(event);
    }
}
