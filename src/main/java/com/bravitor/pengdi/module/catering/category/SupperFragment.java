/*
 * Same flow as the lunch screen, but reached through showSupper: it selects the first category,
 * lists every food of every category and clears the cart. Everything else is delegated to
 * BaseFoodFragment.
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

public class SupperFragment extends BaseFoodFragment {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void showSupper(MealCategory mealCategory) {
        mMealCategory = mealCategory;
        if (mMealCategory != null) {
            // Throws when dietTypeList is empty, since index 0 is read without a check.
            mMealCategory.dietTypeList.get(0).isSelected = true;
            mFoodCategoryAdapter.resetData(mMealCategory.dietTypeList);
            List<Diet> diets = new ArrayList<>();
            // Reads the base class's mDietCategories rather than mealCategory. A category whose
            // dietList is null adds nothing.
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
