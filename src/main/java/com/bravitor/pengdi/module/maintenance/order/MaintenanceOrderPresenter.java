/*
 * Sends the order page's two requests to the maintenance API: the dish recommendation and the
 * reservation cancel. Each one builds a request body from the condition, runs the call on the io
 * scheduler, delivers results through mHandler, and is bound to end at DESTROY_VIEW. A result
 * whose isSuccess is true goes to the view's success callback. Any other result, and any thrown
 * error, goes to the error callback.
 */
package com.bravitor.pengdi.module.maintenance.order;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.maintenance.CancelBody;
import com.bravitor.pengdi.network.body.maintenance.RecommendDietBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MaintenanceOrderPresenter extends MaintenanceOrderContract.IMaintenanceOrderPresenter {

  public MaintenanceOrderPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
    super(lifecycleProvider, handler);
  }

  @Override public void queryFoods(MaintenanceOrderCondition condition) {
    RecommendDietBody body = new RecommendDietBody();
    // Only date and siteId are sent; orderId is used only by cancel.
    body.date = condition.date;
    body.siteId = condition.siteId;
    Api.getMaintenanceApi().recommendDiets(body).subscribeOn(Schedulers.io())
        .observeOn(PausedHandlerScheduler.from(mHandler))
        .compose(mLifecycleProvider.<ApiResult<List<Diet>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(new Consumer<ApiResult<List<Diet>>>() {
          @Override public void accept(ApiResult<List<Diet>> result) throws Exception {
            if (result.isSuccess()) {
              mView.showFoodSuccess(result.data);
            } else {
              mView.showFoodError(result.msg);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // Thrown errors become a message through ExceptionUtil and take the same path as a
            // failed result.
            mView.showFoodError(ExceptionUtil.getMessage(throwable));
          }
        });
  }

  @Override public void cancel(MaintenanceOrderCondition condition) {
    CancelBody body = new CancelBody();
    body.orderId = condition.orderId;
    Api.getMaintenanceApi().cancelReservation(body).subscribeOn(Schedulers.io())
        .observeOn(PausedHandlerScheduler.from(mHandler))
        .compose(mLifecycleProvider.<ApiResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(new Consumer<ApiResult>() {
          @Override public void accept(ApiResult result) throws Exception {
            if (result.isSuccess()) {
              // The success text is fixed here; the server's msg is used only on failure.
              mView.showSuccess("取消预约成功");
            } else {
              mView.showError(result.msg);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            mView.showError(ExceptionUtil.getMessage(throwable));
          }
        });
  }

  /**
   * Left empty, since both requests are already bound to DESTROY_VIEW.
   */
  @Override protected void destroy() {

  }
}
