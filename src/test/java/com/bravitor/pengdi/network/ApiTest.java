/*
 * Checks the API client against the server for one user. A request made as the logged-in user must
 * succeed with nothing posted on the EventBus. After the stored user is swapped for one with an
 * unknown token, the same request must report the token invalid and post exactly one event, of
 * type 1001.
 */
package com.bravitor.pengdi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * The types of received bus events, in the order they were posted.
     */
    private final List<Integer> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusEvent event) {
        mEvents.add(event.getType());
    }

    @After
    public void tearDown() {
        // The bus outlives each test instance, so the subscriber is removed after every test.
        EventBus.bus().unregister(this);
    }

    @Test
    public void sendsRequestTimeAndTokenAndPosts1001ForABadToken() {
        // The server accepts the reg_code sign only with the requestTime header, and answers the
        // message list only for the token header of the logged-in user.
        TestSupport.login("13800000001");
        // Registering after login means only events from the two requests below are recorded.
        EventBus.bus().register(this);
        // blockingFirst waits on the test thread for the first emitted result.
        ApiResult ok = Api.getMessageApi().getMessages(System.currentTimeMillis(), 10).blockingFirst();
        assertTrue(ok.msg, ok.isSuccess());
        assertTrue(mEvents.isEmpty());

        User stale = new User();
        stale.token = "expired";
        App.getInstance().setUser(stale);
        ApiResult invalid = Api.getMessageApi().getMessages(System.currentTimeMillis(), 10).blockingFirst();
        assertTrue(invalid.isTokenInvalid());
        // Exactly one event, of type 1001, from the rejected token.
        assertEquals(Collections.singletonList(1001), mEvents);
    }
}
