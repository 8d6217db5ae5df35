/*
 * Declares the view and presenter pair for the catering record detail screen. The presenter type
 * adds nothing to AppBaseFragmentPresenter beyond the fragment lifecycle provider and
 * PausedHandler, which its constructor passes straight through.
 */
package com.bravitor.pengdi.module.mine.catering.detail;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;

public interface CateringRecordDetailContract
{

  interface ICateringRecordDetailView extends AppBaseView<ICateringRecordDetailPresenter>
  {

  }

  abstract class ICateringRecordDetailPresenter extends
      AppBaseFragmentPresenter<ICateringRecordDetailView>
  {

    public ICateringRecordDetailPresenter(LifecycleProvider<FragmentEvent> lifecycle,
        PausedHandler handler)
    {
      super(lifecycle, handler);
    }

  }

}
