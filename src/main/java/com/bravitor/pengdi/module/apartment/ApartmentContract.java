/*
 * Pairs the apartment view with its presenter. The presenter fetches the apartment or the
 * room-type list, or submits an edit, and answers only through the view callbacks. Loading reports
 * through showApartmentSuccess or showApartmentError. Room types arrive in
 * showApartmentTypeSuccess, and other outcomes go to showSuccess or showError.
 */
package com.bravitor.pengdi.module.apartment;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.Apartment;

import java.util.List;

public interface ApartmentContract {
    interface IApartmentView extends AppBaseView<IApartmentPresenter> {
        void showApartmentTypeSuccess(List<String> apartmentTypes);

        void showApartmentSuccess(Apartment apartment);

        void showApartmentError(String cause);

        void showSuccess(String msg);

        void showError(String cause);
    }

    /**
     * The presenter is built from a fragment lifecycle provider and a handler, and both are handed
     * straight to the base presenter.
     */
    abstract class IApartmentPresenter extends AppBaseFragmentPresenter<IApartmentView> {

        public IApartmentPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void getApartment();

        public abstract void modifyApartment(ApartmentCondition condition);

        public abstract void getApartmentType();
    }
}
