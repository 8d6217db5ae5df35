/*
 * Pairs the charge-screen presenter with its view. The abstract presenter declares one operation
 * for each server request: site list, fees, unpaid-order check, reserve, cancel and end charge.
 * Each takes a ChargeCondition carrying its parameters. The view interface declares the callback
 * through which each result is delivered back.
 */
package com.bravitor.pengdi.module.charge;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;

import java.util.List;

public interface ChargeContract {

    /**
     * Concrete presenters implement the six operations. The lifecycle provider and PausedHandler
     * are passed unchanged to AppBaseFragmentPresenter.
     */
    abstract class IChargePresenter extends AppBaseFragmentPresenter<IChargeView> {
        public IChargePresenter(LifecycleProvider<FragmentEvent> provider, PausedHandler handler) {
            super(provider, handler);
        }

        public abstract void querySites(ChargeCondition condition);

        public abstract void queryFee(ChargeCondition condition);

        public abstract void checkUnpaidOrder(ChargeCondition condition);

        public abstract void reserve(ChargeCondition condition);

        public abstract void cancel(ChargeCondition condition);

        public abstract void endCharge(ChargeCondition condition);
    }

    /**
     * Each success callback receives the parsed result of its request. showSiteFailed is separate
     * from the general showError callback.
     */
    interface IChargeView extends AppBaseView<IChargePresenter> {
        void showSiteSuccess(List<SiteCharge> model);

        void showSiteFailed(String errorMsg);

        void showError(String errorMsg);

        void showReserveSuccess(ChargeOrder model);

        void showCancelSuccess();

        void showFeeSuccess(List<ChargeFee> model);

        void showEndChargeSuccess(ChargeOrder model);

        void showUnpaidOrderSuccess(ChargeOrder model);
    }
}
