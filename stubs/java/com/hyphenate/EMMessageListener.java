// Stand-in for the Hyphenate IM SDK (com.hyphenate): told of messages addressed to the signed-in account.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
