// Stand-in for the Lorvevel SDK's message-driven state machine (liblinker.statemachine): flat states
// on one HandlerThread, with transitionTo, deferMessage and exit/enter on each transition.
package com.lorvevel.liblinker.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.ArrayList;
import java.util.List;

public class StateMachine {
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final HandlerThread mThread;
    private final Handler mHandler;
    private final List<Message> mDeferred = new ArrayList<>();
    private State mCurrent;
    private State mDest;

    protected StateMachine(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this::dispatch);
    }

    private boolean dispatch(Message msg) {
        mCurrent.processMessage(msg);
        if (mDest != null && mDest != mCurrent) {
            State dest = mDest;
            mDest = null;
            mCurrent.exit();
            mCurrent = dest;
            mCurrent.enter();
            for (int i = mDeferred.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferred.get(i));
            }
            mDeferred.clear();
        }
        mDest = null;
        return true;
    }

    protected final void addState(State state, State parent) {
    }

    protected final void setInitialState(State state) {
        mCurrent = state;
    }

    public void start() {
        mHandler.post(() -> mCurrent.enter());
    }

    protected final void transitionTo(State dest) {
        mDest = dest;
    }

    protected final void deferMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        mDeferred.add(copy);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(mHandler, what);
    }

    public final void sendMessage(int what) {
        mHandler.sendMessage(obtainMessage(what));
    }

    public final void sendMessage(Message msg) {
        msg.setTarget(mHandler);
        mHandler.sendMessage(msg);
    }

    public final State getCurrentState() {
        return mCurrent;
    }

    public final void setLogger(LorvevelLogger logger) {
        gLogger = logger;
    }

    protected void onHalting() {
    }

    public final void quit() {
        mThread.quitSafely();
        onHalting();
    }
}
