// Stand-in for the Lorvevel SDK's state base (liblinker.statemachine), after Android's hidden StateMachine.
package com.lorvevel.liblinker.statemachine;

import android.os.Message;

public class State {
    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
