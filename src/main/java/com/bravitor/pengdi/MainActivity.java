/*
 * Runs the main screen: a TabManager shows one of five fragments in the main container, and five
 * bottom text views act as the tab bar. initData registers the tabs and either restores the saved
 * tab or opens the charging tab. Clicks call changeTab, and the change listener updates which text
 * view is selected. On every start the presenter is asked for the bottom menu, and its answer
 * through showBottomMenu makes the matching tab views visible and enabled. Event-bus messages can
 * log out, open a dialog screen or switch to the catering tab.
 */
package com.bravitor.pengdi;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.app.TabManager;
import com.obvezo.app.TranslucentStatusCompat;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.Toost;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseActivity;
import com.bravitor.pengdi.base.DialogActivity;
import com.bravitor.pengdi.bean.apibean.MenuBean;
import com.bravitor.pengdi.module.apartment.ApartmentFragment;
import com.bravitor.pengdi.module.bottomtab.BottomContract;
import com.bravitor.pengdi.module.bottomtab.BottomPresenter;
import com.bravitor.pengdi.module.catering.CateringFragment;
import com.bravitor.pengdi.module.charge.ChargeFragment;
import com.bravitor.pengdi.module.login.LoginFragment;
import com.bravitor.pengdi.module.maintenance.MaintenanceFragment;
import com.bravitor.pengdi.module.mine.MeFragment;

import java.util.List;

public class MainActivity extends AppBaseActivity<BottomContract.IBottomView, BottomContract.IBottomPresenter>
        implements BottomContract.IBottomView {

    /**
     * Tab tags; the same strings are used to add, change and compare tabs, so changing one breaks
     * the matching in onClick and onTabChanged.
     */
    public static final String CHARGR = "充电";
    public static final String MAINTAIN = "维保";
    public static final String CATER = "餐饮";
    public static final String APARTMENT = "公寓";
    public static final String MINE = "我的";


    @BindView(R.id.tv_main_charger)
    TextView mChargerView;
    @BindView(R.id.tv_main_maintain)
    TextView mMaintainView;
    @BindView(R.id.tv_main_catering)
    TextView mCateringView;
    @BindView(R.id.tv_main_apartment)
    TextView mApartmentView;
    @BindView(R.id.tv_main_mine)
    TextView mMineView;

    @BindView(R.id.main_container)
    FrameLayout mContainer;
    private TabManager mTabManager;

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return "主页面";
    }

    @Override
    protected BottomContract.IBottomPresenter initPresenter() {
        // The presenter gets the lifecycle provider and the activity's handler, and answers
        // through the IBottomView methods below.
        return new BottomPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TranslucentStatusCompat.requestTranslucentStatus(this);

        // The manager places fragments into main_container, the FrameLayout bound above.
        mTabManager = new TabManager(this, getSupportFragmentManager(),
                R.id.main_container);

        // These five tags are the whole tab set; every tag passed to changeTab must be one of
        // them, and each fragment is added with a null argument bundle.
        mTabManager.addTab(CHARGR, ChargeFragment.class, null)
                .addTab(MAINTAIN, MaintenanceFragment.class, null)
                .addTab(CATER, CateringFragment.class, null)
                .addTab(APARTMENT, ApartmentFragment.class, null)
                .addTab(MINE, MeFragment.class, null);

        // Bridges the manager's tab-change callback to onTabChanged, so the bottom text views
        // follow the shown tab.
        mTabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                MainActivity.this.onTabChanged(tabId);
            }
        });

        // When there is saved state the manager restores its saved tab; only a fresh launch starts
        // on the charging tab.
        if (savedInstanceState != null) {
            mTabManager.restoreState(savedInstanceState);
        } else {
            mTabManager.changeTab(CHARGR);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just on creation, so the menu and push id are requested again
        // each time the screen comes back.
        mPresenter.getBottomTab();
        mPresenter.pushId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick({R.id.tv_main_charger, R.id.tv_main_maintain, R.id.tv_main_catering, R.id.tv_main_apartment, R.id.tv_main_mine})
    public void onClick(View view) {
        // Each text view maps to one tag; the equality check skips changeTab when the tapped tab
        // is already shown.
        switch (view.getId()) {
            case R.id.tv_main_charger:
                if (!CHARGR.equals(mTabManager.getCurrentTag())) {
                    mTabManager.changeTab(CHARGR);
                }
                break;
            case R.id.tv_main_maintain:
                if (!MAINTAIN.equals(mTabManager.getCurrentTag())) {
                    mTabManager.changeTab(MAINTAIN);
                }
                break;
            case R.id.tv_main_catering:
                if (!CATER.equals(mTabManager.getCurrentTag())) {
                    mTabManager.changeTab(CATER);
                }
                break;
            case R.id.tv_main_apartment:
                if (!APARTMENT.equals(mTabManager.getCurrentTag())) {
                    mTabManager.changeTab(APARTMENT);
                }
                break;
            case R.id.tv_main_mine:
                if (!MINE.equals(mTabManager.getCurrentTag())) {
                    mTabManager.changeTab(MINE);
                }
                break;
        }
    }

    /**
     * Exactly one view is selected when tabId is one of the five tags; an unknown tag clears all
     * five.
     */
    private void onTabChanged(String tabId) {
        mChargerView.setSelected(CHARGR.equals(tabId));
        mMaintainView.setSelected(MAINTAIN.equals(tabId));
        mCateringView.setSelected(CATER.equals(tabId));
        mApartmentView.setSelected(APARTMENT.equals(tabId));
        mMineView.setSelected(MINE.equals(tabId));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the manager's state in the same bundle that initData later passes to
        // restoreState.
        mTabManager.onSaveInstanceState(outState);
    }

    private long mBackTime;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms of elapsed time exit. For example, a press at 10000 ms shows
        // the toast and stores 10000. A press at 11500 ms is 1500 ms later, so the activity
        // finishes. A press at 12500 ms would be 2500 ms later, so it shows the toast again
        // instead.
        long time = SystemClock.elapsedRealtime();
        if (time - mBackTime > 2000) {
            Toost.message("再按一次退出应用");
            mBackTime = time;
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Only a new intent whose mode extra equals "token" opens the login screen and closes
            // this one; any other intent is ignored.
            String mode = intent.getStringExtra("mode");
            if (mode != null && mode.equals("token")) {
                ActivityUtil.startActivity(this, LoginFragment.class);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    @Subscribe
    public void onNotify(EventBusEvent event) {
        // All three cases defer their work to the activity's handler instead of acting inside the
        // bus callback. Type 100 logs out and closes this screen, and 1001 opens DialogActivity.
        // Its flags bring back an existing instance and clear the activities above it, instead of
        // stacking a new one. Type 200 simulates a tap on the catering tab.
        switch (event.getType()) {
            case 100:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        App.getInstance().logout();
                        finish();
                    }
                });
                break;
            case 1001:
                //跳转dialog页面
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, DialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                break;
            case 200:
                getHandler().sendAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view field may be null by the time the queued action runs, so the
                        // click is skipped then.
                        if (mCateringView != null)
                            mCateringView.performClick();
                    }
                });
                break;
        }
    }


    @Override
    public void showError(String error) {

    }

    @Override
    public void showBottomMenu(List<MenuBean> types) {
        // This only shows and enables tabs. A type missing from the list leaves its view as it
        // was, and unknown types are skipped. Matching ignores case, so "Diet" also reveals the
        // catering tab.
        for (MenuBean menuBean : types) {
            if ("maintenance".equalsIgnoreCase(menuBean.type)) {
                mMaintainView.setVisibility(View.VISIBLE);
                mMaintainView.setEnabled(true);
            } else if ("diet".equalsIgnoreCase(menuBean.type)) {
                mCateringView.setVisibility(View.VISIBLE);
                mCateringView.setEnabled(true);
            } else if ("apartment".equalsIgnoreCase(menuBean.type)) {
                mApartmentView.setVisibility(View.VISIBLE);
                mApartmentView.setEnabled(true);
            } else if ("charging".equalsIgnoreCase(menuBean.type)) {
                mChargerView.setVisibility(View.VISIBLE);
                mChargerView.setEnabled(true);
            } else if ("mine".equalsIgnoreCase(menuBean.type)) {
                mMineView.setVisibility(View.VISIBLE);
                mMineView.setEnabled(true);
            }

        }
    }
}
