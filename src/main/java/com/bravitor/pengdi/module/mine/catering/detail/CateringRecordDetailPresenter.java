/*
 * Presenter for the catering detail screen. It only forwards the lifecycle provider and handler to
 * its base, and destroy has nothing to release.
 */
package com.bravitor.pengdi.module.mine.catering.detail;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

public class CateringRecordDetailPresenter extends
    CateringRecordDetailContract.ICateringRecordDetailPresenter
{

  public CateringRecordDetailPresenter(
      LifecycleProvider<FragmentEvent> lifecycle,
      PausedHandler handler)
  {
    super(lifecycle, handler);
  }

  @Override
  protected void destroy()
  {

  }
}
