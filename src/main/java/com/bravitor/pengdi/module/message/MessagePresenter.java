/*
 * Fetches one page of messages for MessageFragment. loadMessage asks the message API for up to ten
 * messages, using the condition's lastMessageTime as the cursor. The call runs on the io
 * scheduler, delivers on the paused-handler scheduler, and stops at the fragment's DESTROY_VIEW
 * event. A successful ApiResult passes its data to loadMessages. A failed result or a thrown error
 * goes to showFailed, carrying either the server message or the text from ExceptionUtil.
 */
package com.bravitor.pengdi.module.message;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MessageDTO;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MessagePresenter extends MessageContract.IMessagePresenter {

    public MessagePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void loadMessage(MessageCondition condition) {
        // This page size of 10 must match the size check in MessageFragment.loadMessages, which
        // treats a full page as a sign that more messages exist.
        Api.getMessageApi().getMessages(condition.lastMessageTime, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<List<MessageDTO>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<MessageDTO>>>() {
                    @Override
                    public void accept(ApiResult<List<MessageDTO>> listApiResult) throws Exception {
                        if (listApiResult.isSuccess()) {
                            mView.loadMessages(listApiResult.data);
                        } else {
                            mView.showFailed(listApiResult.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    protected void destroy() {

    }
}
