// Stand-in for the Hyphenate IM SDK (com.hyphenate): sends messages in memory and hands those addressed to the signed-in account to the listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Answers the message's status callback, then delivers it when the signed-in account is its receiver. */
    public void sendMessage(final EMMessage message) {
        final String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            EMClient.error(message.getMessageStatusCallback(), EMClient.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(user);
        }
        if (message.getBody() instanceof EMFileMessageBody) {
            ((EMFileMessageBody) message.getBody()).upload();
        }
        EMClient.success(message.getMessageStatusCallback());
        // Messages are not sent anywhere: they reach only this client's own listeners, and only
        // when the signed-in account is the receiver, whereas the Hyphenate SDK sends them through
        // its server to the receiver's device.
        if (isFor(user, message)) {
            EMClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    List<EMMessage> received = new ArrayList<>();
                    received.add(message);
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(received);
                    }
                }
            });
        }
    }

    private boolean isFor(String user, EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
            return group != null && group.isMember(user) && !user.equalsIgnoreCase(message.getFrom());
        }
        return user.equalsIgnoreCase(message.getTo());
    }
}
