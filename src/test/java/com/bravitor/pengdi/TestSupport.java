package com.bravitor.pengdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.utils.Md5;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.login.LoginBody;
import com.bravitor.pengdi.network.body.login.RegCodeBody;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.ReplacementServer;

/**
 * Shared test support: one replacement server per JVM, login through Api, and waiting on the
 * main looper.
 */
public final class TestSupport {

    private static ReplacementServer sServer;
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Starts the replacement server on a free port the first time, and points Api at it.
     */
    public static synchronized ReplacementServer server() {
        if (sServer == null) {
            sServer = ReplacementServer.start(0);
        }
        System.setProperty("api.base.url", sServer.baseUrl());
        return sServer;
    }

    /**
     * Asks for a code (signed as LoginPresenter signs it), logs in with the code the server
     * issued, and stores the user in App.
     */
    public static User login(String phoneNum) {
        return login(server(), phoneNum);
    }

    /**
     * As login(phoneNum), against the given server, which Api must point at.
     */
    public static User login(ReplacementServer server, String phoneNum) {
        String requestTime = System.currentTimeMillis() + "";
        String data = "phoneNum=" + phoneNum + "&requestTime=" + requestTime + "&uri=/pd-api/v1/auth/reg_code";
        RegCodeBody regCode = new RegCodeBody();
        regCode.phoneNum = phoneNum;
        regCode.sign = Md5.MD5(Md5.MD5(data) + "SIGN_SALT_PLACEHOLDER");
        App.getInstance().setRequestTime(requestTime);
        ApiResult sent = Api.getLoginApi().regCode(regCode).blockingFirst();
        App.getInstance().setRequestTime(null);
        assertTrue("reg_code: " + sent.msg, sent.isSuccess());

        LoginBody login = new LoginBody();
        login.phoneNum = phoneNum;
        login.regCode = server.issuedCode(phoneNum);
        ApiResult<User> result = Api.getLoginApi().login(login).blockingFirst();
        assertTrue("login: " + result.msg, result.isSuccess());
        App.getInstance().setUser(result.data);
        return result.data;
    }

    /**
     * Idles the main looper and sleeps a little until cond holds; fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs everything due on the main looper.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Creates, starts and resumes the activity; closeAll() destroys it again.
     */
    public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /**
     * Destroys what open() created, so that no screen stays registered on the event bus for the
     * next test.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : sOpened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        sOpened.clear();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * With a full first page of 10 shown, the next page fails: the failure row takes the
     * load-more row's place, and a tap on it loads the page, which ends paging.
     */
    public static void failedPageOffersARetry(RecyclerView list) {
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) list.getAdapter();
        System.setProperty("api.base.url", "http://127.0.0.1:9/pd-api/v1/");
        list.scrollToPosition(10);
        waitFor(() -> !adapter.isLoadingMore());
        View failure = row(list, 10);
        assertEquals("加载失败，点击重试", ((TextView) failure).getText().toString());
        server();
        failure.performClick();
        waitFor(() -> adapter.getData().size() > 10 && !adapter.isLoadingMore());
        assertEquals(adapter.getData().size(), adapter.getItemCount());
    }

    /**
     * The row at the adapter position, scrolled into view.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
