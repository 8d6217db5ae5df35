/*
 * Defines the queue screen's two roles: the presenter fetches records through queryQueue, and the
 * view receives them through showQueueSuccess or gets a message through showError.
 */
package com.bravitor.pengdi.module.mine.queue;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.QueueRecord;

import java.util.List;

public interface QueueContract {

    interface IQueueView extends AppBaseView<IQueuePresenter> {
        void showQueueSuccess(List<QueueRecord> records);

        void showError(String msg);

    }

    /**
     * Ties the presenter to a fragment lifecycle provider and a paused handler, both passed
     * through to the base presenter.
     */
    abstract class IQueuePresenter extends AppBaseFragmentPresenter<IQueueView> {
        public IQueuePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        public abstract void queryQueue();
    }

}
