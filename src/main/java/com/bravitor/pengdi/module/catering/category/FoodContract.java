/*
 * Ties the menu page to its presenter. The view calls site() and hears back through showSite or
 * showSiteFailed, then calls list with the site and date and hears back through showCatering or
 * showCateringFailed.
 */
package com.bravitor.pengdi.module.catering.category;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.bean.apibean.Site;

import java.util.List;

public interface FoodContract {

    interface IFoodView extends AppBaseView<IFoodPresenter> {

        void showSite(Site site, List<Long> dates);

        void showSiteFailed(String error);

        void showCatering(List<MealCategory> categories);

        void showCateringFailed(String error);
    }

    abstract class IFoodPresenter extends AppBaseFragmentPresenter<IFoodView> {

        /**
         * A presenter is built with the fragment's lifecycle and a PausedHandler.
         */
        public IFoodPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void site();

        public abstract void list(FoodCondition condition);

    }
}
