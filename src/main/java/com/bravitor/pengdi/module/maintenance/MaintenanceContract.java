/*
 * Pairs the maintenance view with its presenter: querySites starts a load, and the view learns the
 * outcome through its three callbacks. The presenter takes a fragment lifecycle provider and a
 * paused handler at construction and hands both to its base class.
 */
package com.bravitor.pengdi.module.maintenance;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.SiteMaintenance;

import java.util.List;

public interface MaintenanceContract {

    interface IMaintenanceView extends AppBaseView<IMaintenancePresenter> {

        void showSiteSuccess(List<SiteMaintenance> maintenances);

        void showOrderSuccess(List<MaintenanceOrder> orders);

        /**
         * Gets text both for failures the server reports and for thrown errors.
         */
        void showQueryError(String msg);

    }

    abstract class IMaintenancePresenter extends AppBaseFragmentPresenter<IMaintenanceView> {

        public IMaintenancePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler pausedHandler) {
            super(lifecycleProvider, pausedHandler);
        }

        public abstract void querySites(MaintenanceCondition condition);

    }

}
