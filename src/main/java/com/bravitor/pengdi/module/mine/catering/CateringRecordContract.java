/*
 * Pairs the catering record view and presenter: the presenter takes a lifecycle provider and a
 * PausedHandler, and queryRecord answers through showOrders or showError.
 */
package com.bravitor.pengdi.module.mine.catering;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.CateringOrder;

import java.util.List;

public interface CateringRecordContract {

    interface ICateringRecordView extends AppBaseView<ICateringRecordPresenter> {

        void showOrders(List<CateringOrder> orders);

        void showError(String msg);

    }

    abstract class ICateringRecordPresenter extends AppBaseFragmentPresenter<ICateringRecordView> {

        public ICateringRecordPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler
                handler) {
            super(lifecycleProvider, handler);
        }

        /**
         * CateringRecordPresenter answers each call once, with showOrders on a successful reply
         * and showError otherwise.
         */
        public abstract void queryRecord(CateringRecordCondition condition);

    }


}
