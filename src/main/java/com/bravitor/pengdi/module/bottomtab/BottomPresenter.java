/*
 * Implements the bottom-tab presenter with two independent calls to the login API: getBottomTab
 * loads menu entries and forwards the list or an error message to the view, and pushId reports
 * this device's push registration to the server. Both run on the IO scheduler, deliver results
 * through a scheduler built from the shared handler, and stop when the activity reaches DESTROY.
 */
package com.bravitor.pengdi.module.bottomtab;

import cn.jpush.android.api.JPushInterface;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.utils.AndroidUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MenuBean;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BottomPresenter extends BottomContract.IBottomPresenter {

    public BottomPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    protected void destroy() {

    }

    /**
     * 获取底部菜单
     */
    @Override
    public void getBottomTab() {
        // The request runs on an IO thread and the callback runs through the handler-backed
        // scheduler, where the view is called; bindUntilEvent cuts the stream at DESTROY so no
        // callback reaches a destroyed activity.
        Api.getLoginApi().getMenu().subscribeOn(Schedulers.io()).compose(mLifecycleProvider.<ApiResult<List<MenuBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .subscribe(new Consumer<ApiResult<List<MenuBean>>>() {
                    @Override
                    public void accept(ApiResult<List<MenuBean>> response) throws Exception {
                        if (response.isSuccess()) {
                            mView.showBottomMenu(response.data);
                        } else {
                            // A response flagged as failed shows the server's own message, while
                            // transport or parsing errors take the throwable branch and show
                            // ExceptionUtil's text.
                            mView.showError(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    /**
     * 客户端支持的Push  id传递给服务端
     */
    @Override
    public void pushId() {
        // Sends the logged-in user id, the JPush registration id, the fixed platform "android" and
        // the app's version name; neither the result nor an error is passed to the view.
        Api.getLoginApi().pushId(App.getInstance().getLoginUserId(),JPushInterface.getRegistrationID(App.getInstance()),"android", AndroidUtils.getVersionName(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        if (apiResult.isSuccess()) {

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
