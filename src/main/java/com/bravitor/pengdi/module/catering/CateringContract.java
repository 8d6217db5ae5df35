/*
 * Defines the catering screen as a two-step load. site() fetches the canteen and its available
 * dates, and the view's showSite answers by calling list(). showCatering then renders the meal
 * categories. Each step has its own failure callback that takes a message.
 */
package com.bravitor.pengdi.module.catering;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.bean.apibean.Site;

import java.util.List;

public interface CateringContract {

    interface ICateringView extends AppBaseView<ICateringPresenter> {
        /**
         * 食堂和日期
         *
         * @param site
         * @param dates
         */
        void showSite(Site site, List<Long> dates);

        void showSiteFailed(String msg);

        /**
         * 餐饮信息
         *
         * @param mealCategories
         */
        void showCatering(List<MealCategory> mealCategories);

        void showCateringFailed(String msg);
    }

    abstract class ICateringPresenter extends AppBaseFragmentPresenter<ICateringView> {

        public ICateringPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        /**
         * 获取食堂
         */
        public abstract void site();

        /**
         * 餐饮数据
         *
         * @param condition
         */
        public abstract void list(CateringCondition condition);
    }
}
