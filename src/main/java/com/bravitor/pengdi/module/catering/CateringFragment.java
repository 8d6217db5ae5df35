/*
 * Shows a canteen's meals for one day as tabs over a pager, with the canteen name on the toolbar's
 * left and the selected date on its right. Loading runs as a chain: initData asks for the site,
 * showSite stores the canteen id and first date in the shared condition and requests the meal
 * list, and showCatering marks which meal tabs have supply. Tabs without supply are greyed and
 * answer taps with a notice instead of switching. Picking another date reruns only the list
 * request, while error and empty views retry from the site request.
 */
package com.bravitor.pengdi.module.catering;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.bean.apibean.Site;
import com.bravitor.pengdi.module.catering.code.CateringCodeFragment;
import com.bravitor.pengdi.module.catering.dialog.CateringTimePickDialog;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.utils.ToolBarUtils;
import com.bravitor.pengdi.view.NonSwipableViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CateringFragment extends AppBaseFragment<CateringContract.ICateringView, CateringContract.ICateringPresenter>
        implements CateringContract.ICateringView {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    NonSwipableViewPager mViewPager;

    private CateringAdapter mAdapter;

    private TextView mSiteView;
    private TextView mDateView;

    /**
     * Toolbar date label: it starts as today's label from CateringUtil and is replaced by the
     * picker's text when a date is chosen.
     */
    private String mCateringDate = CateringUtil.getToday();
    private String mSiteName = "";
    /**
     * Tab titles, also the list the adapter shares, so their order sets the tab positions.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Names of meal types that have supply for the current date, rebuilt from mMealCategories in
     * setTabLayout.
     */
    private List<String> mCategories = new ArrayList<>();
    private List<MealCategory> mMealCategories = new ArrayList<>();
    private List<Long> mDates = new ArrayList<>();

    /**
     * Shared query state: showSite sets the canteen id and the first date, and the date picker
     * overwrites only the date before each list request.
     */
    private CateringCondition mCondition = new CateringCondition();

    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.module_food_mian_ui;
    }

    @Override
    protected CateringContract.ICateringPresenter initPresenter() {
        return new CateringPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "餐饮";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills the shared title list, then starts the load chain with the site request.
        mTitles.addAll(Arrays.asList(getResources().getStringArray(R.array.catering_type)));
        mPresenter.site();
    }

    @Override
    protected void initView(View parent) {
        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();

        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);

        TextView tvTitle = UIUtil.setCenterTitle(toolBar, getPageTitle());
        ToolBarUtils.updateTitleText(tvTitle);

        mSiteView = ToolBarUtils.addBtn2CateringToolbarLeft(toolBar, mInflater, mSiteName);

        mDateView = ToolBarUtils.addBtn2ToolbarRight(toolBar, mInflater, mCateringDate);
        mDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once showSite has supplied at least one date.
                if (mDates != null && mDates.size() > 0) {
                    showTimePickDialog();
                }
            }
        });
        mAdapter = new CateringAdapter(mTitles, getChildFragmentManager());
        // A limit of 3 keeps up to three pages on each side alive, so switching between meal tabs
        // does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // A custom view per tab lets its title be recoloured and given its own click handling
            // later.
            tab.setCustomView(R.layout.item_tab);
            TextView tv = tab.getCustomView().findViewById(R.id.title);
            tv.setText(mTitles.get(i));
        }

        // While mMealCategories is still empty, setTabLayout returns at once.
        setTabLayout();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mCategories != null && mCategories.size() > 0) {
                    setTabTextColor(tab.getPosition(), getResources()
                            .getColor(R.color.main_color_normal));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (mCategories != null && mCategories.size() > 0) {
                    // An unselected tab goes back to grey if its meal has supply, or to the
                    // divider colour if it does not, matching the two clickable setters.
                    if (mCategories.contains(mTitles.get(tab.getPosition()))) {
                        setTabTextColor(tab.getPosition(), getResources()
                                .getColor(R.color.text_gray));
                    } else {
                        setTabTextColor(tab.getPosition(), getResources()
                                .getColor(R.color.divider));
                    }
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mCategories != null && mCategories.size() > 0) {
                    setTabTextColor(tab.getPosition(), getResources()
                            .getColor(R.color.main_color_normal));
                }
            }
        });

        setErrorView();
        setEmptyView(ToolBarUtils.getEmptyView(mInflater, (ViewGroup) parent, "暂无餐饮信息"));

        // Tapping the empty view restarts from the site request, which in turn reloads the meal
        // list.
        if (mEmptyView != null) {
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.site();
                }
            });
        }
    }

    /**
     * 无供餐的时段：文字置灰，点击时提示已停止供餐
     */
    private void setTabLayoutClickableFalse(final String title) {
        // setTabLayout passes titles taken from mTitles, so a match is found here.
        int pos = -1;
        for (int i = 0; i < mTitles.size(); i++) {
            if (mTitles.get(i).equals(title)) {
                pos = i;
                break;
            }
        }
        // The TabLayout's first child is the strip holding one view per tab; making that view
        // unclickable keeps the tab from being selected by touch.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        View tabView = tabStrip.getChildAt(pos);
        if (tabView != null) {
            tabView.setClickable(false);
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        TextView tv = tab.getCustomView().findViewById(R.id.title);
        tv.setTextColor(getResources().getColor(R.color.divider));
        // The title text is made clickable so taps land on it and show a notice instead of
        // selecting the tab.
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (title.equals("早餐")) {
                    toastMsg("早餐已停止供餐，去看看其他时段的餐饮吧");
                } else if (title.equals("午餐")) {
                    toastMsg("午餐已停止供餐，去看看其他时段的餐饮吧");
                } else if (title.equals("晚餐")) {
                    toastMsg("晚餐已停止供餐，去看看其他时段的餐饮吧");
                }

            }
        });
    }

    /**
     * 有供餐的时段：恢复正常文字颜色，点击交给标签切换
     */
    private void setTabLayoutClickableTrue(int pos) {
        // Reverses setTabLayoutClickableFalse: the tab view accepts clicks again and the title
        // text stops consuming them, so taps reach the tab.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        View tabView = tabStrip.getChildAt(pos);
        if (tabView != null) {
            tabView.setClickable(true);
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        TextView tv = tab.getCustomView().findViewById(R.id.title);
        tv.setClickable(false);
        setTabTextColor(pos, getResources().getColor(R.color.text_gray));
    }

    private void setTabTextColor(int pos, int color) {
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        TextView tv = tab.getCustomView().findViewById(R.id.title);
        tv.setTextColor(color);
    }

    /**
     * 时间选择器
     */
    private void showTimePickDialog() {
        List<String> dates = new ArrayList<>();
        // Entries are built in the same order as mDates, so the position the picker returns maps
        // back to a date value.
        for (Long date : mDates) {
            String dateStr = MaintenanceUtil.getTime(date);
            String week = MaintenanceUtil.getDietLeftDay(date);
            dates.add(dateStr + " " + week);
        }
        CateringTimePickDialog dialog = new CateringTimePickDialog(getActivity(), dates, mCateringDate);
        dialog.setListener(new CateringTimePickDialog.OnDatePickerListener() {
            @Override
            public void onDatePicker(String date, int pos) {
                mCateringDate = date;
                mDateView.setText(mCateringDate);
                // The query date is the chosen numeric value written as a decimal string, while
                // the toolbar shows the picker's text.
                mCondition.date = mDates.get(pos) + "";
                switchStatus(Status.STATUS_LOADING);
                mPresenter.list(mCondition);
                // Posts code 500 with the new date string for bus subscribers; the canteen is
                // unchanged, so only list is requested.
                EventBus.bus().post(new EventBusEvent(500, mCondition.date));
            }
        });
        dialog.show();
    }

    @OnClick({R.id.my_catering})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_catering:
                ActivityUtil.startActivity(this, CateringCodeFragment.class);
                break;
        }
    }

    /***** 食堂和日期 *****/
    @Override
    public void showSite(Site site, List<Long> dates) {
        // Requires a non-empty dates list, because its first entry becomes the initial query date.
        mDates = dates;
        mSiteName = site.siteName;
        mSiteView.setText(site.siteName);
        mCondition.siteId = site.siteId;
        mCondition.date = dates.get(0) + "";
        mPresenter.list(mCondition);
    }

    @Override
    public void showSiteFailed(String msg) {
        switchStatus(Status.STATUS_ERROR);
        // The retry listener on the error view reruns the site request.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchStatus(Status.STATUS_LOADING);
                mPresenter.site();
            }
        });
    }

    /***** 餐饮数据 *****/
    @Override
    public void showCatering(List<MealCategory> mealCategories) {
        if (mealCategories != null && mealCategories.size() > 0) {
            switchStatus(Status.STATUS_NORMAL);
            // Both lists are cleared before setTabLayout because it appends to mCategories, which
            // would otherwise keep names from the previous date.
            mMealCategories.clear();
            mCategories.clear();
            mMealCategories.addAll(mealCategories);
            setTabLayout();
        } else {
            // A null or empty list shows the empty view, whose tap restarts from the site request.
            switchStatus(Status.STATUS_EMPTY);
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.site();
                }
            });
        }
    }


    /**
     * Example: titles [早餐, 午餐, 晚餐] with supply names [午餐, 晚餐] grey out 早餐, enable the other two,
     * collect index [1, 2] and select page 1 in the main colour.
     */
    private void setTabLayout() {
        if (mMealCategories == null || mMealCategories.size() == 0) {
            return;
        }
        for (MealCategory category : mMealCategories) {
            mCategories.add(category.dietSupplyName);
        }
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < mTitles.size(); i++) {
            String title = mTitles.get(i);
            if (mCategories.contains(title)) {
                setTabLayoutClickableTrue(i);
                index.add(i);
            } else {
                setTabLayoutClickableFalse(title);
            }
        }
        // index is filled in ascending order, so min stays its first element; if no title has
        // supply, the current page is left as it is.
        if (index.size() != 0) {
            int min = index.get(0);
            for (Integer integer : index) {
                if (min > integer) {
                    min = integer;
                }
            }
            mViewPager.setCurrentItem(min);
            setTabTextColor(min, getResources().getColor(R.color.main_color_normal));
        }
    }

    @Override
    public void showCateringFailed(String msg) {
        switchStatus(Status.STATUS_ERROR);
        // Re-attaches the retry listener, which reruns the whole chain from the site request
        // rather than only the list.
        setErrorView();
    }

    private void setErrorView() {
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.site();
                }
            });
        }
    }
}
