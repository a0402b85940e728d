// Stand-in for the Hyphenate IM SDK (com.hyphenate): a chat group with its owner and members.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {

    private final String groupId;
    final String owner;
    final List<String> members = new CopyOnWriteArrayList<>();

    EMGroup(String groupId, String owner) {
        this.groupId = groupId;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    boolean isMember(String user) {
        if (user.equalsIgnoreCase(owner)) {
            return true;
        }
        for (String member : members) {
            if (user.equalsIgnoreCase(member)) {
                return true;
            }
        }
        return false;
    }
}
