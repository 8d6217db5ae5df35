/*
 * Pairs the scan charge view with its presenter: the presenter's queryFee and startCharge take a
 * ScanChargeCondition, and their results come back through showFee, showStartChargeSuccess or
 * showError.
 */
package com.bravitor.pengdi.module.charge.scan;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;

import java.util.List;

public interface ScanChargeContract {
    interface IScanChargeView extends AppBaseView<IScanChargePresenter> {
        void showFee(List<ChargeFee> result);

        void showStartChargeSuccess(ChargeOrder data);

        void showError(String error);
    }

    /**
     * Subclasses receive the lifecycle provider and handler through this constructor, and the
     * concrete presenter uses them to bind its requests to the fragment.
     */
    abstract class IScanChargePresenter extends AppBaseFragmentPresenter<IScanChargeView> {

        public IScanChargePresenter(LifecycleProvider<FragmentEvent> provider, PausedHandler handler) {
            super(provider, handler);
        }

        public abstract void queryFee(ScanChargeCondition condition);

        public abstract void startCharge(ScanChargeCondition condition);
    }

}
