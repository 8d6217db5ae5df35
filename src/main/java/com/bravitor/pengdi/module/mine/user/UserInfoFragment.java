/*
 * Shows the logged-in user's name and phone, and offers logout behind a confirmation dialog. The
 * screen has no presenter and no status view. initView reads the user from App once, and a
 * confirmed logout clears the session, posts a bus event, opens the login screen and closes the
 * current activity.
 */
package com.bravitor.pengdi.module.mine.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.module.login.LoginFragment;

/**
 * 个人信息
 */
public class UserInfoFragment extends AppBaseFragment {
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.car_no)
    TextView mCarNo;
    @BindView(R.id.district)
    TextView mDistrict;

    private User mUser;

    @Override
    protected Status getCurrentStatus() {
        // Returns no status, unlike the queue page, which starts in loading.
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.me_user_info_ui;
    }

    @Override
    protected BasePresenter initPresenter() {
        // There is no presenter; logout is handled directly in this fragment.
        return null;
    }

    @Override
    protected String getPageTitle() {
        return "个人信息";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());

        // Read once when the view is built; if no user is logged in, both fields keep their layout
        // text.
        mUser = App.getInstance().getLoginUser();
        if (mUser != null) {
            mName.setText(mUser.name);
            mPhone.setText(mUser.phoneNum);
        }
    }

    @OnClick(R.id.logout)
    public void logout() {
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("是否退出登录？")
                .positiveText("退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The session is cleared and event 100 is posted before the login screen
                        // starts, so bus subscribers see the logout first.
                        App.getInstance().logout();
                        EventBus.bus().post(new EventBusEvent(100));
                        ActivityUtil.startActivity(UserInfoFragment.this, LoginFragment.class);
                        getActivity().finish();
                        // overridePendingTransition takes effect only right after finish or
                        // startActivity, which is why it runs last and gives this exit a fade.
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

}
