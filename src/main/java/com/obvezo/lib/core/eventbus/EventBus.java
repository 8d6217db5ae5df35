package com.obvezo.lib.core.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The process-wide Otto bus. It accepts posts from any thread; handlers run on the posting
 * thread.
 */
public final class EventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus bus() {
        return BUS;
    }
}
