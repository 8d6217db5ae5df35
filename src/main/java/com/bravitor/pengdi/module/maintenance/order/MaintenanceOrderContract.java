/*
 * Pairs the order page's presenter and view. The presenter runs the dish query and the cancel
 * request, and it reports each outcome to the view through one success callback and one error
 * callback.
 */
package com.bravitor.pengdi.module.maintenance.order;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.Diet;

import java.util.List;

public interface MaintenanceOrderContract {
  abstract class IMaintenanceOrderPresenter extends AppBaseFragmentPresenter<IMaintenanceOrderView> {

    public IMaintenanceOrderPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
      super(lifecycleProvider, handler);
    }

    /**
     * Answers through showFoodSuccess or showFoodError.
     */
    public abstract void queryFoods(MaintenanceOrderCondition condition);

    /**
     * Answers through showSuccess or showError.
     */
    public abstract void cancel(MaintenanceOrderCondition condition);
  }

  public interface IMaintenanceOrderView extends AppBaseView<IMaintenanceOrderPresenter> {

    void showFoodSuccess(List<Diet> foods);

    void showFoodError(String msg);

    void showSuccess(String msg);

    void showError(String msg);
  }
}
