/*
 * Login screen that collects a phone number and a verification code, checks them locally, and
 * passes them to a LoginPresenter through one shared LoginCondition. The presenter answers through
 * showVerifyCodeSuccess, showLoginSuccess or showFailed, and each of these dismisses the progress
 * dialog that sendCode or doLogin opened. A successful code request starts a countdown on the send
 * button. A successful login stores the user on App and switches to MainActivity.
 */
package com.bravitor.pengdi.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.DBUtils;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.lib.core.utils.Toost;
import com.obvezo.lib.core.utils.UIUtil;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.utils.ValidationUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.utils.ToolBarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 登录界面
 */
public class LoginFragment extends AppBaseFragment<LoginContract.ILoginView, LoginContract.ILoginPresenter> implements LoginContract.ILoginView {

    @BindView(R.id.input_phone)
    EditText mInputPhone;
    @BindView(R.id.input_code)
    EditText mInputCode;
    @BindView(R.id.send_code)
    TextView mSendCode;
    /**
     * One condition object is reused for every request: sendCode sets only phone, so code keeps
     * whatever doLogin last wrote, and uri keeps its default.
     */
    private LoginCondition mCondition=new LoginCondition();

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.me_login_ui;
    }

    @Override
    protected LoginContract.ILoginPresenter initPresenter() {
        return new LoginPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "登录";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.GONE);
        Toolbar toolbar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        TextView title = UIUtil.setCenterTitle(toolbar, getPageTitle());
        ToolBarUtils.updateTitleText(title);


        //显示记住的登陆名
        String userName = (String) DBUtils.read("username");
        // Prefill only when doLogin saved a number earlier, and put the cursor at the end of it.
        if (!TextUtils.isEmpty(userName)) {
           mInputPhone.setText(userName);
            mInputPhone.setSelection(userName.length());
        }
    }

    @OnClick({R.id.login, R.id.main_layout, R.id.send_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_layout:
                AndroidUtils.hideInputMethod(getActivity(), mInputPhone);
                break;
            case R.id.login:
                doLogin();
                break;
            case R.id.send_code:
                sendCode();
                break;
        }
    }

    /**
     * Checks the phone for emptiness first and then for format. Only when both pass does it open
     * the progress dialog and request a code; each failure just shows a toast and returns.
     */
    private void sendCode() {
        String phone = mInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastMsg("手机号码不能为空");
        } else if (!ValidationUtils.isMobile(phone)) {
            toastMsg("手机号码输入错误");
        } else {
            mCondition.phone = phone;
            showProcessDialog();
            mPresenter.getVerifyCode(mCondition);
        }
    }

    /**
     * Runs the same phone checks as sendCode, then requires a non-empty code. Because the input is
     * trimmed, a code of only spaces counts as empty.
     */
    private void doLogin() {
        String phone = mInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastMsg("手机号码不能为空");
        } else if (!ValidationUtils.isMobile(phone)) {
            toastMsg("手机号码输入错误");
        } else {
            String code = mInputCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                toastMsg("验证码不能为空");
             } else {
                // The phone is saved before the request is sent, so it is remembered even if the
                // login then fails.
                DBUtils.write("username", phone);

                mCondition.phone = phone;
                mCondition.code = code;
                showProcessDialog();
                mPresenter.login(mCondition);
            }
        }
    }

    /**
     * Locks the send button, then counts down once per second and unlocks it at zero. If the timer
     * errors instead, it unlocks the button with a resend label.
     */
    @Override
    public void showVerifyCodeSuccess() {
        mSendCode.setEnabled(false);
        mSendCode.setTextColor(getResources().getColor(R.color.text_gray));
        toastMsg("发送验证码成功");
        dismissProcessDialog();
        // interval emits 0, 1, 2 and so on, one second apart, starting after the first second.
        // take(61) keeps 0 to 60, which the map turns into 60 down to 0, so the label reads 60s
        // after one second and 0s after 61 seconds. Binding to DESTROY_VIEW ends the timer when
        // the view goes away, so later ticks do not touch released views.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long increaseTime) throws Exception {
                        return 60 - increaseTime.intValue();
                    }
                })
                .take(61)
                .observeOn(PausedHandlerScheduler.from(getHandler()))
                .compose(mLifecycleProvider.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        mSendCode.setText(integer + "s");
                        // The last value, 0, first writes "0s" and is then replaced by the enabled
                        // button and its original label.
                        if (integer == 0) {
                            mSendCode.setEnabled(true);
                            mSendCode.setTextColor(getResources().getColor(R.color.text_dark));
                            mSendCode.setText("发送验证码");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(getResources().getColor(R.color.text_dark));
                        mSendCode.setText("重发验证码");
                    }
                });


    }

    @Override
    public void showLoginSuccess(User user) {
        // Closes the dialog and stores the user on the application singleton before leaving the
        // screen.
        dismissProcessDialog();
        App.getInstance().setUser(user);

        login();

    }

    private void login() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing the host activity takes the login screen out of the back stack, and the fade
        // replaces the default transition.
        getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showFailed(String msg) {
        dismissProcessDialog();
        toastMsg(msg);
    }

    /**
     * elapsedRealtime of the last back press that showed the exit hint; it starts at 0.
     */
    private long mBackTime;

    /**
     * Needs two back presses within 2000 ms to close the activity. A press at 10,000 ms shows the
     * hint and records that time. A second press at 11,500 ms, 1,500 ms later, finishes the
     * activity, while one at 12,500 ms would only show the hint again. Both branches return true.
     */
    @Override
    public boolean onBackPressed() {
        long time = SystemClock.elapsedRealtime();
        if (time - mBackTime > 2000) {
            Toost.message("再按一次退出应用");
            mBackTime = time;
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        return true;
    }


}
