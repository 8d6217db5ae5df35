/*
 * Loads one page of charge orders for ChargeRecordFragment. The request runs on the io scheduler
 * and is bound to end at DESTROY_VIEW. Results are delivered through a scheduler built from the
 * PausedHandler. A successful ApiResult passes its data to showRecord. An unsuccessful ApiResult
 * passes its msg to showError, and a thrown error passes the text from ExceptionUtil to showError.
 */
package com.bravitor.pengdi.module.mine.charge;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChargeRecordPresenter extends
    ChargeRecordContract.IChargeRecordPresenter
{

  public ChargeRecordPresenter(LifecycleProvider<FragmentEvent> lifecycle,
      PausedHandler handler)
  {
    super(lifecycle, handler);
  }

  @Override
  public void chargeRecord(ChargeRecordCondition condition) {
    // Each call starts a new independent request. Overlapping calls, such as a refresh during a
    // load more, are not cancelled against each other.
    Api.getChargeApi().

        orderList(condition.lastOrderTime, condition.userId, condition.size).

        subscribeOn(Schedulers.io()).

        compose(
            mLifecycleProvider.<ApiResult<List<ChargeOrder>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).
        observeOn(PausedHandlerScheduler.from(mHandler)).

        subscribe(new Consumer<ApiResult<List<ChargeOrder>>>()
        {
          @Override
          public void accept(ApiResult<List<ChargeOrder>> apiResult) throws Exception {
            // A result can arrive without an exception and still fail. In that case the server's
            // msg is shown in place of the list.
            if (apiResult.isSuccess()) {
              mView.showRecord(apiResult.data);
            } else {
              mView.showError(apiResult.msg);
            }
          }
        }, new Consumer<Throwable>()
        {
          @Override
          public void accept(Throwable throwable) throws Exception {
            mView.showError(ExceptionUtil.getMessage(throwable));
          }
        });
  }

  /**
   * Nothing to release here, because the lifecycle binding in chargeRecord already ends the stream
   * when the view is destroyed.
   */
  @Override
  protected void destroy()
  {

  }
}
