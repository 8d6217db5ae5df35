/*
 * Shows one meal's catering menu as two linked lists, dish types and dishes, with a cart bar
 * underneath. On start the presenter fetches the site and dates. showSite then asks for the menu,
 * and showCatering passes each meal to a hook that a subclass overrides to fill the adapters. Dish
 * counts live on the Diet objects in mFoods, so the dish rows, the cart bar and the settlement
 * dialog all read and change the same counts. Settling copies dishes with a count into mBuyFoods
 * and opens a dialog, from which enterPay starts payment and empties the cart.
 */
package com.bravitor.pengdi.module.catering.category;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.DietCategory;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.bean.apibean.Site;
import com.bravitor.pengdi.module.catering.dialog.ShoppingDialog;
import com.bravitor.pengdi.module.common.pay.CateringPayFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFoodFragment extends AppBaseFragment<FoodContract.IFoodView, FoodContract.IFoodPresenter>
        implements FoodContract.IFoodView, BaseRecyclerViewAdapter.OnRecyclerViewItemChildClickListener,
        BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener {

    /**
     * The page opens in the loading state until a menu or failure callback switches it.
     */
    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.typeList)
    RecyclerView mCategoryRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.shopping_count)
    TextView mShoppingCount;

    @Override
    protected int getContentView() {
        return R.layout.food_category_ui;
    }


    protected FoodAdapter mFoodAdapter;
    protected FoodCategoryAdapter mFoodCategoryAdapter;
    protected List<MealCategory> mMealCategories = new ArrayList<>();
    protected List<DietCategory> mDietCategories = new ArrayList<>();
    protected List<Diet> mFoods = new ArrayList<>();
    protected MealCategory mMealCategory;
    @BindView(R.id.shopping_price)
    TextView mShoppingPrice;
    @BindView(R.id.shopping_buy)
    TextView mShoppingBuy;

    /**
     * The presenter gets this fragment's lifecycle and handler, so replies come back through the
     * handler and stop once the view is destroyed.
     */
    @Override
    protected FoodContract.IFoodPresenter initPresenter() {
        return new FoodPresenter(this.mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the site is requested here; the menu request waits for showSite, which supplies the
        // site id and date.
        mPresenter.site();
    }

    @Override
    protected void initView(View view) {
        // Pull-to-refresh is turned off; the listener only stops the spinner should a refresh
        // start anyway.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
            }
        });
        initCategoryAdapter();
        initFoodAdapter();
        // With no counted dishes this hides the buy button and count and shows a zero price,
        // "¥0.0".
        updateBuyCar(mFoods);
        setErrorView();
    }

    private void initCategoryAdapter() {
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFoodCategoryAdapter = new FoodCategoryAdapter(this, mDietCategories);
        mFoodCategoryAdapter.setOnRecyclerViewItemClickListener(this);
        mCategoryRecyclerView.setAdapter(mFoodCategoryAdapter);
    }

    /**
     * Tapping a type highlights only that one and scrolls the dish list so its first dish sits at
     * the top, at the offset from getFoodPosition.
     */
    @Override
    public void onItemClick(View view, int position) {
        resetFoodCategory();
        mDietCategories.get(position).isSelected = true;
        mFoodCategoryAdapter.notifyDataSetChanged();
        int pos = getFoodPosition(position);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    private void resetFoodCategory() {
        for (DietCategory category : mDietCategories) {
            category.isSelected = false;
        }
    }

    /**
     * Returns the dish index where type pos begins, counting on the dish list holding each type's
     * dishes in type order. With types of 3 and 2 dishes, pos 2 gives 3 + 2 = 5; pos 0 gives 0.
     */
    protected int getFoodPosition(int pos) {
        int size = 0;
        for (int i = 0; i < pos; i++) {
            size += mDietCategories.get(i).dietList.size();
        }
        return size;
    }

    private void initFoodAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFoodAdapter = new FoodAdapter(mFoods);
        mFoodAdapter.setOnRecyclerViewItemChildClickListener(this);
        mRecyclerView.addItemDecoration(new DrawableDivider(mFoodAdapter));
        mRecyclerView.setAdapter(mFoodAdapter);

        // Keeps the highlighted type in step with the dish at the top of the list while the user
        // scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int pos = manager.findFirstVisibleItemPosition();
                // An empty dish list has no visible row.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The top dish's dietTypeKey is matched against each type's key; the first match
                // wins, and no match leaves the highlight as it was.
                String type = mFoods.get(pos).dietTypeKey;

                int position = -1;
                for (int i = 0; i < mDietCategories.size(); i++) {
                    if (type.equals(mDietCategories.get(i).dietTypeKey)) {
                        position = i;
                        break;
                    }
                }
                if (position > -1) {
                    DietCategory category = mDietCategories.get(position);
                    // Only a change of type redraws the type list, so scrolling within one type
                    // causes no refresh.
                    if (!category.isSelected) {
                        resetFoodCategory();
                        mDietCategories.get(position).isSelected = true;
                        mFoodCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Add and minus on a dish row change that dish's count in place; the row is redrawn and the
     * cart bar recounted whichever child view was clicked.
     */
    @Override
    public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {

        if (view.getId() == R.id.food_add) {
            int count = mFoods.get(position).count;
            count++;
            // Add stops at the stock: with inventory 4 and count 4, the new 5 is cut back to 4, so
            // the click changes nothing.
            if (count > mFoods.get(position).inventory) {
                count = mFoods.get(position).inventory;
            }
            mFoods.get(position).count = count;
        }

        if (view.getId() == R.id.food_minus) {
            int count = mFoods.get(position).count;
            count--;
            if (count <= 0) {
                count = 0;
            }
            mFoods.get(position).count = count;
        }
        mFoodAdapter.notifyItemChangedIgnoreHeader(position);
        updateBuyCar(mFoods);
    }

    /**
     * The total is summed in fen and turned into yuan once, so 3 × 3.3 prints "¥9.9"; as a double,
     * 12 prints as "¥12.0" and 12.5 as "¥12.5".
     */
    private void updateBuyCar(List<Diet> diets) {

        mShoppingBuy.setVisibility(View.VISIBLE);
        mShoppingCount.setVisibility(View.VISIBLE);

        // The badge counts units, not dishes: 2 of one dish and 1 of another shows "3".
        int count = 0;
        for (Diet food : diets) {
            count += food.count;
        }

        double price = 0;
        for (Diet food : diets) {
            price += food.count * food.dietPrice;
        }

        mShoppingCount.setText("" + count);
        mShoppingPrice.setText("¥" + price / 100);

        // An empty cart hides the buy button and count badge; the price text stays and shows zero.
        if (count == 0) {
            mShoppingBuy.setVisibility(View.GONE);
            mShoppingCount.setVisibility(View.GONE);
        } else {
            mShoppingBuy.setVisibility(View.VISIBLE);
            mShoppingCount.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.layout_settlement)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_settlement:
                doSettlement();
                break;
            default:
                break;
        }
    }

    private void doSettlement() {

        // mBuyFoods is rebuilt on each settle and holds the same Diet objects as mFoods, so counts
        // changed in the dialog are the counts the dish list holds.
        mBuyFoods.clear();
        for (Diet food : mFoods) {
            if (food.count > 0) {
                mBuyFoods.add(food);
            }
        }

        // With nothing picked a toast asks for a dish and no dialog opens.
        if (mBuyFoods.size() == 0) {
            toastMsg("请选择一个食物");
            return;
        }

        mShoppingDialog = null;
        mShoppingDialog = new ShoppingDialog(getActivity(), mBuyFoods,
                new BaseRecyclerViewAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {

                // -1: pay, -2: clear the cart, otherwise an item's add/minus button
                if (position == -1) {
                    enterPay();
                } else if (position == -2) {
                    // Clearing empties the chosen list and every dish count, refreshes the cart
                    // bar, then closes the dialog.
                    mBuyFoods.clear();
                    resetFoods();
                    clearBuyCar();
                    mShoppingDialog.dismiss();
                } else {

                    // Same stock cap and zero floor as the dish list; a dish taken down to zero
                    // stays in mBuyFoods.
                    if (view.getId() == R.id.food_add) {
                        int count = mBuyFoods.get(position).count;
                        count++;
                        if (count > mBuyFoods.get(position).inventory) {
                            count = mBuyFoods.get(position).inventory;
                        }
                        mBuyFoods.get(position).count = count;
                    }

                    if (view.getId() == R.id.food_minus) {
                        int count = mBuyFoods.get(position).count;
                        count--;
                        if (count <= 0) {
                            count = 0;
                        }
                        mBuyFoods.get(position).count = count;
                    }

                    // The dialog's rows and total are redrawn first, then updateFoods carries the
                    // new count back to the dish row and the cart bar.
                    mShoppingDialog.notifyDataChanged();
                    mShoppingDialog.setTotalPrice(mBuyFoods);
                    updateFoods(mBuyFoods.get(position));

                }
            }
        });
        mShoppingDialog.show();

    }

    /**
     * Finds dishes by id, copies the given count onto them, then refreshes the found row and the
     * cart bar.
     */
    private void updateFoods(Diet diet) {
        int pos = -1;
        for (int i = 0; i < mFoods.size(); i++) {
            if (mFoods.get(i).id.equals(diet.id)) {
                mFoods.get(i).count = diet.count;
                pos = i;
            }
        }
        mFoodAdapter.notifyItemChangedIgnoreHeader(pos);
        updateBuyCar(mFoods);
    }


    /**
     * Zeroes every dish count and redraws the whole list; the cart bar is left alone, so each
     * caller follows with clearBuyCar.
     */
    protected void resetFoods() {
        for (Diet diet : mFoods) {
            diet.count = 0;
        }
        mFoodAdapter.notifyDataSetChanged();
    }

    /**
     * Request fields shared by every menu load: showSite fills both, and the date event replaces
     * only the date.
     */
    public FoodCondition mCondition = new FoodCondition();

    @Override
    public void showSite(Site site, List<Long> dates) {
        // The first date, as its decimal text, goes with the site id into the menu request.
        mCondition.siteId = site.siteId;
        mCondition.date = String.valueOf(dates.get(0));
        mPresenter.list(mCondition);
    }

    @Override
    public void showSiteFailed(String error) {
        toastMsg(error);
        switchStatus(Status.STATUS_ERROR);
        setErrorView();
    }


    /**
     * Shows the page, keeps the new meals, and sends each to the hook whose Chinese meal name
     * (breakfast, lunch, dinner) matches dietSupplyName; a meal with any other name reaches no
     * hook.
     */
    @Override
    public void showCatering(List<MealCategory> categories) {
        switchStatus(Status.STATUS_NORMAL);
        mMealCategories.clear();
        mMealCategories.addAll(categories);
        for (MealCategory mealCategory : mMealCategories) {
            if (mealCategory.dietSupplyName.equals("早餐")) {
                showBreakfast(mealCategory);
            }
            if (mealCategory.dietSupplyName.equals("午餐")) {
                showLunch(mealCategory);
            }
            if (mealCategory.dietSupplyName.equals("晚餐")) {
                showSupper(mealCategory);
            }
        }
    }

    @Override
    public void showCateringFailed(String error) {
        toastMsg(error);
        // A failed reload after a good one keeps the earlier menu on screen; only a failure with
        // no meals loaded shows the error view.
        if (mMealCategories.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
            setErrorView();
        } else {
            switchStatus(Status.STATUS_NORMAL);
        }
    }

    private void setErrorView() {
        // With no error view yet nothing is attached; retry restarts from the site request, which
        // in turn loads the menu.
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.site();
                }
            });
        }
    }


    protected void clearBuyCar() {
        updateBuyCar(mFoods);
    }


    /**
     * The meal hooks do nothing here; a subclass overrides the one for its meal, sets
     * mMealCategory and fills the adapters.
     */
    protected void showBreakfast(MealCategory mealCategory) {
    }

    protected void showLunch(MealCategory mealCategory) {
    }

    protected void showSupper(MealCategory mealCategory) {
    }


    protected ArrayList<Diet> mBuyFoods = new ArrayList<>();

    /**
     * Sums units across mBuyFoods and stops with a toast at zero. Otherwise it packs the date,
     * chosen dishes, meal id and site id and starts the payment page for a result. mMealCategory
     * must already be set by a subclass hook, since its id is read here.
     */
    public void enterPay() {

        int count = 0;
        for (Diet diet : mBuyFoods) {
            count += diet.count;
        }

        if (count == 0) {
            toastMsg("请选择一份食物");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("diet_date", mCondition.date);
        bundle.putSerializable("catering_data", mBuyFoods);
        bundle.putString("dietSupplyId", mMealCategory.dietSupplyId);
        bundle.putString("site_id", mCondition.siteId);
        ActivityUtil.startActivity(this, CateringPayFragment.class, bundle, CateringPayFragment.REQUEST_CATERING_PAY);


        // The cart is emptied right after the payment page is started, without waiting for its
        // result.
        mBuyFoods.clear();
        resetFoods();
        clearBuyCar();
    }


    private ShoppingDialog mShoppingDialog;

    @Override
    public void onNotify(final EventBusEvent event) {
        super.onNotify(event);
        // 500: the catering date changed, reload the list for the new date
        if (event.getType() == 500) {
            getHandler().sendAction(new Runnable() {
                @Override
                public void run() {
                    // The event's extra must be a String date; the loading state shows until the
                    // list reply arrives.
                    mCondition.date = (String) event.getExtra();
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.list(mCondition);
                }
            });
        }

        // 510: empty the cart
        if (event.getType() == 510) {
            getHandler().sendAction(new Runnable() {
                @Override
                public void run() {
                    mBuyFoods.clear();
                    resetFoods();
                    clearBuyCar();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
