// Stand-in for the Hyphenate IM SDK (com.hyphenate): voice calls with no media; the callee answers after a short ring.
package com.hyphenate.chat;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    static final long RING_MS = 1000;

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String peer;
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            notifyState(CallState.ACCEPTED);
        }
    };

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * ext goes unused here, whereas the real SDK sends it to the callee with the call.
     */
    public void makeVoiceCall(String username, String ext) throws EMServiceNotReadyException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new EMServiceNotReadyException("You have not logged in");
        }
        peer = username;
        EMClient.MAIN.removeCallbacks(answer);
        post(CallState.CONNECTING);
        post(CallState.CONNECTED);
        EMClient.MAIN.postDelayed(answer, RING_MS);
    }

    public void endCall() throws EMNoActiveCallException {
        if (peer == null) {
            throw new EMNoActiveCallException("No active call");
        }
        peer = null;
        EMClient.MAIN.removeCallbacks(answer);
        post(CallState.DISCONNECTED);
    }

    private void post(final CallState state) {
        EMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                notifyState(state);
            }
        });
    }

    private void notifyState(CallState state) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, CallError.ERROR_NONE);
        }
    }
}
