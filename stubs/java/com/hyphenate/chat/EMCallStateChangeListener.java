// Stand-in for the Hyphenate IM SDK (com.hyphenate): told of each change of a voice call's state.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED
    }

    enum CallError {
        ERROR_NONE
    }

    void onCallStateChanged(CallState callState, CallError error);
}
