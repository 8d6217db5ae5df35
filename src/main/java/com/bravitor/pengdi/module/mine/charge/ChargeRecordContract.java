/*
 * Pairs a presenter that fetches charge order pages with a view that receives either the list or
 * an error text. The presenter's constructor forwards the fragment lifecycle provider and
 * PausedHandler to AppBaseFragmentPresenter.
 */
package com.bravitor.pengdi.module.mine.charge;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;

import java.util.List;

public interface ChargeRecordContract
{

  abstract class IChargeRecordPresenter extends
      AppBaseFragmentPresenter<IChargeRecordView>
  {

    public IChargeRecordPresenter(LifecycleProvider<FragmentEvent> lifecycle,
        PausedHandler handler)
    {
      super(lifecycle, handler);
    }

    /**
     * Fetches one page described by condition. The outcome comes back through showRecord or
     * showError.
     */
    public abstract void chargeRecord(ChargeRecordCondition condition);

  }

  interface IChargeRecordView extends AppBaseView<IChargeRecordPresenter>
  {

    /**
     * Receives one page of orders. That page is either the first one or the next one, depending on
     * the paging state the view itself tracks.
     */
    void showRecord(List<ChargeOrder> records);

    void showError(String error);

  }

}
