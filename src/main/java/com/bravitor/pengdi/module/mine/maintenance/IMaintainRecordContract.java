/*
 * Defines the view and presenter pair for the maintenance record page. The presenter's queryRecord
 * fetches orders for a condition and answers through the view: showRecord on success, showError on
 * failure. The presenter is built with a fragment lifecycle provider and a paused handler, which
 * both go to the base presenter.
 */
package com.bravitor.pengdi.module.mine.maintenance;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;

import java.util.List;

public interface IMaintainRecordContract {

    interface IMaintainRecordView extends AppBaseView<IMaintainRecordPresenter> {
        void showRecord(List<MaintenanceOrder> records);

        void showError(String msg);

    }

    abstract class IMaintainRecordPresenter extends AppBaseFragmentPresenter<IMaintainRecordView> {

        public IMaintainRecordPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void queryRecord(MaintainRecordCondition condition);
    }
}
