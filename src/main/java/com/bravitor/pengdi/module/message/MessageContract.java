/*
 * Declares the message list's view and presenter contract. The presenter's loadMessage takes a
 * MessageCondition, and the view receives either the loaded page through loadMessages or an error
 * text through showFailed.
 */
package com.bravitor.pengdi.module.message;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;
import com.bravitor.pengdi.bean.apibean.MessageDTO;

import java.util.List;

public interface MessageContract {
    interface IMessageView extends AppBaseView<IMessagePresenter> {
        void loadMessages(List<MessageDTO> messages);

        void showFailed(String msg);
    }

    abstract class IMessagePresenter extends AppBaseFragmentPresenter<IMessageView> {

        public IMessagePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
            super(lifecycleProvider, handler);
        }

        /**
         * The shown implementation reports each call through exactly one of the two view methods.
         */
        public abstract void loadMessage(MessageCondition condition);
    }
}
