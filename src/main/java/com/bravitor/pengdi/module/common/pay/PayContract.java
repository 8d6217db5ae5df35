/*
 * Defines the view–presenter contract of the pay screens. The presenter creates charge or diet
 * orders and queries fees, then reports back through the view's success or error callbacks.
 * IPayPresenter is an abstract class rather than an interface because it needs a constructor that
 * passes the lifecycle provider and handler to the base presenter.
 */
package com.bravitor.pengdi.module.common.pay;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.Payment;

import java.util.List;

public interface PayContract {

    interface IPayView extends AppBaseView<IPayPresenter> {

        void showCreateOrderSuccess(Payment payment);

        void showFeeSuccess(List<ChargeFee> fees);

        void showError(String error);
    }

    abstract class IPayPresenter extends AppBaseFragmentPresenter<IPayView> {
        public IPayPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void createChargeOrder(PayCondition condition);

        public abstract void queryFee(PayCondition condition);

        public abstract void createDietOrder(PayCondition condition);
    }
}
