/*
 * Pairs the login view with its presenter: the view asks for a verification code or a login, and
 * the presenter answers through the matching success callback or through showFailed with a
 * message.
 */
package com.bravitor.pengdi.module.login;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.User;

public interface LoginContract {
    interface ILoginView extends AppBaseView<ILoginPresenter> {

        void showVerifyCodeSuccess();

        void showLoginSuccess(User user);

        void showFailed(String msg);
    }

    abstract class ILoginPresenter extends AppBaseFragmentPresenter<ILoginView> {

        /**
         * Passes the fragment's lifecycle provider and handler up to the base presenter.
         */
        public ILoginPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }


        public abstract void getVerifyCode(LoginCondition condition);

        public abstract void login(LoginCondition condition);

    }

}
