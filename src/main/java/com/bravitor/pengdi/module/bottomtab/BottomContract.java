/*
 * Defines the contract between the bottom-tab screen and its presenter. The presenter fetches menu
 * entries and reports the push registration. The view receives either the menu list or an error
 * message. The presenter is tied to activity lifecycle events and a PausedHandler.
 */
package com.bravitor.pengdi.module.bottomtab;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.bravitor.pengdi.base.AppBaseActivityPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MenuBean;

import java.util.List;

public interface BottomContract {

    interface IBottomView extends AppBaseView<IBottomPresenter> {

        void showBottomMenu(List<MenuBean> data);

        void showError(String msg);
    }

    abstract class IBottomPresenter extends AppBaseActivityPresenter<IBottomView> {

        public IBottomPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void getBottomTab();

        public abstract void pushId();

    }
}
