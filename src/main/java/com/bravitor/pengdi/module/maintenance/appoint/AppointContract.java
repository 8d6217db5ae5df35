/*
 * Defines how the appointment screen and its presenter talk to each other. The presenter fetches
 * available times and submits a reservation, both from an AppointCondition, and reports back only
 * through the view's three callbacks. A time request ends in showAvailableDateSuccess or
 * showError, and a reservation ends in showAppointSuccess or showError.
 */
package com.bravitor.pengdi.module.maintenance.appoint;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;

import java.util.List;

public interface AppointContract {

    interface IAppointView extends AppBaseView<IAppointPresenter> {

        void showAvailableDateSuccess(List<AppointmentTime> appointmentTimes);

        void showAppointSuccess(MaintenanceOrder order);

        void showError(String error);
    }

    abstract class IAppointPresenter extends AppBaseFragmentPresenter<IAppointView> {

        public IAppointPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void reserve(AppointCondition condition);

        public abstract void availableDate(AppointCondition condition);
    }

}
