/*
 * Turns a LoginCondition into network calls, one for a verification code and one for login. Each
 * call runs on the io scheduler and reports back through the fragment's handler until the view is
 * destroyed. The code request carries a double MD5 signature over phone, timestamp and uri, and
 * keeps that timestamp on App while it is in flight. Each result or error leads to one view
 * callback: a success callback, or showFailed with the server message or the error's message.
 */
package com.bravitor.pengdi.module.login;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.utils.Md5;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.login.LoginBody;
import com.bravitor.pengdi.network.body.login.RegCodeBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends LoginContract.ILoginPresenter {


    public LoginPresenter(LifecycleProvider<FragmentEvent> fragmentLifecycle, PausedHandler handler) {
        super(fragmentLifecycle, handler);
    }

    @Override
    public void getVerifyCode(LoginCondition condition) {

        String uri = condition.uri;
        String phone = condition.phone;
        // Millisecond timestamp as a string. The signature and the value stored on App both use
        // this one read, so they always match.
        String requestTime = System.currentTimeMillis() + "";
        // With phone 123, time 1000 and the default uri, data is
        // phoneNum=123&requestTime=1000&uri=/pd-api/v1/auth/reg_code.
        String data = "phoneNum=" + phone + "&requestTime=" + requestTime + "&uri=" + uri;
        String sign = Md5.MD5(data);
        // The digest of data is hashed again with a fixed salt appended, and only this second
        // digest is sent.
        sign = Md5.MD5(sign + "SIGN_SALT_PLACEHOLDER");

        RegCodeBody body = new RegCodeBody();
        body.phoneNum = condition.phone;
        body.sign = sign;

        // Set before subscribing, and cleared to null in both the result consumer and the error
        // consumer below.
        App.getInstance().setRequestTime(requestTime);

        Api.getLoginApi().regCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(@NonNull ApiResult apiResult) throws Exception {
                        App.getInstance().setRequestTime(null);

                        // A non-success result is not an error, so it goes to showFailed with the
                        // server's msg rather than to the throwable consumer.
                        if (apiResult.isSuccess()) {
                            mView.showVerifyCodeSuccess();
                        } else {
                            mView.showFailed(apiResult.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        App.getInstance().setRequestTime(null);

                        mView.showFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void login(LoginCondition condition) {
        // Login sends only the phone and the code. Unlike getVerifyCode, it adds no signature or
        // timestamp.
        LoginBody body = new LoginBody();
        body.phoneNum = condition.phone;
        body.regCode = condition.code;
        Api.getLoginApi().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<User>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<User>>() {
                    @Override
                    public void accept(@NonNull ApiResult<User> apiResult) throws Exception {
                        // On success the user in apiResult.data goes to the view; otherwise the
                        // server's message is shown.
                        if (apiResult.isSuccess()) {
                            mView.showLoginSuccess(apiResult.data);
                        } else {
                            mView.showFailed(apiResult.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.showFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    protected void destroy() {

    }
}
