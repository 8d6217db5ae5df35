package com.obvezo.lib.core.rxjava;

import com.obvezo.PausedHandler;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * A Scheduler that runs its work on the handler's thread through PausedHandler.sendAction, so
 * that work is held while the handler is paused. A delay is waited out with postDelayed and the
 * work is then handed to sendAction. Disposed work never runs; periodic work uses Scheduler's own
 * rescheduling on top of the delayed form.
 */
public final class PausedHandlerScheduler extends Scheduler {

    private final PausedHandler mHandler;

    private PausedHandlerScheduler(PausedHandler handler) {
        mHandler = handler;
    }

    public static Scheduler from(PausedHandler handler) {
        return new PausedHandlerScheduler(handler);
    }

    @Override
    public Worker createWorker() {
        return new PausedWorker(mHandler);
    }

    private static final class PausedWorker extends Worker {
        private final PausedHandler mHandler;
        private volatile boolean mDisposed;

        PausedWorker(PausedHandler handler) {
            mHandler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (mDisposed) {
                return Disposables.disposed();
            }
            final ScheduledAction action = new ScheduledAction(RxJavaPlugins.onSchedule(run));
            long millis = unit.toMillis(delay);
            if (millis <= 0) {
                mHandler.sendAction(action);
            } else {
                mHandler.postDelayed(action.mDelayed, millis);
            }
            return action;
        }

        @Override
        public void dispose() {
            mDisposed = true;
        }

        @Override
        public boolean isDisposed() {
            return mDisposed;
        }

        /**
         * Runs the work unless it or its worker was disposed; a disposed delayed action is also
         * taken off the handler.
         */
        private final class ScheduledAction implements Runnable, Disposable {
            private final Runnable mRun;
            private volatile boolean mActionDisposed;
            final Runnable mDelayed = new Runnable() {
                @Override
                public void run() {
                    mHandler.sendAction(ScheduledAction.this);
                }
            };

            ScheduledAction(Runnable run) {
                mRun = run;
            }

            @Override
            public void run() {
                if (!isDisposed()) {
                    mRun.run();
                }
            }

            @Override
            public void dispose() {
                mActionDisposed = true;
                mHandler.removeCallbacks(mDelayed);
            }

            @Override
            public boolean isDisposed() {
                return mActionDisposed || mDisposed;
            }
        }
    }
}
