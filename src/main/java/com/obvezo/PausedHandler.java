package com.obvezo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread Handler that holds its messages while paused and delivers them, in order, once
 * resumed. Plain messages go to processMessage; sendAction runs a Runnable through the same held
 * path. post and postDelayed are left as in Handler: their Runnables run even while paused.
 */
public class PausedHandler extends Handler {

    /**
     * The what of sendAction messages. Subclasses use small codes (AbstractPayFragment uses 1).
     */
    private static final int WHAT_ACTION = 0x7fff0ac7;

    private final List<Message> mHeld = new ArrayList<>();
    private boolean mPaused;

    public PausedHandler() {
        super(Looper.getMainLooper());
    }

    public void pause() {
        mPaused = true;
    }

    /**
     * Sends the held messages back into the queue in their original order.
     */
    public void resume() {
        mPaused = false;
        while (!mHeld.isEmpty()) {
            sendMessage(mHeld.remove(0));
        }
    }

    public void sendAction(Runnable action) {
        sendMessage(obtainMessage(WHAT_ACTION, action));
    }

    @Override
    public void handleMessage(Message msg) {
        if (mPaused) {
            // The looper recycles msg once this returns, so a copy is held.
            mHeld.add(Message.obtain(msg));
            return;
        }
        if (msg.what == WHAT_ACTION && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        } else {
            processMessage(msg);
        }
    }

    protected void processMessage(Message msg) {
    }
}
