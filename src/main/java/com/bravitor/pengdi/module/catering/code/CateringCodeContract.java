/*
 * Pairs the presenter and view of the meal-code screen. The view calls dietCode to start a load,
 * and the presenter answers with the list through showCode or with a message through showError.
 */
package com.bravitor.pengdi.module.catering.code;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.DietCode;

import java.util.List;

public interface CateringCodeContract {

    abstract class ICateringCodePresenter extends AppBaseFragmentPresenter<ICateringCodeView> {
        public ICateringCodePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void dietCode();

    }

    interface ICateringCodeView extends AppBaseView<ICateringCodePresenter> {
        void showCode(List<DietCode> dietCodes);

        void showError(String msg);
    }
}
