// Stand-in for the Hyphenate IM SDK (com.hyphenate): groups kept in memory; the signed-in account that creates one owns it.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

    private static final int GROUP_INVALID_ID = 600;
    private static final int GROUP_PERMISSION_DENIED = 603;
    private static final int GROUP_MEMBERS_FULL = 604;

    public enum EMGroupStyle {
        EMGroupStylePrivateMemberCanInvite
    }

    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    /**
     * The name, description, reason and style are ignored; the group keeps only its id, owner and
     * members.
     */
    public void asyncCreateGroup(String groupName, String desc, String[] allMembers, String reason,
                                 EMGroupOptions option, final EMValueCallBack<EMGroup> callback) {
        final int code;
        final EMGroup group;
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            code = EMClient.USER_NOT_LOGIN;
            group = null;
        } else if (allMembers.length + 1 > option.maxUsers) {
            code = GROUP_MEMBERS_FULL;
            group = null;
        } else {
            code = 0;
            group = new EMGroup(String.valueOf(nextId.incrementAndGet()), user);
            group.members.addAll(Arrays.asList(allMembers));
            groups.put(group.getGroupId(), group);
        }
        EMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    callback.onSuccess(group);
                } else {
                    callback.onError(code, "Group not created");
                }
            }
        });
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        ownedGroup(groupId);
        groups.remove(groupId);
    }

    /**
     * Only the owner may add members here, even with EMGroupStylePrivateMemberCanInvite, which in
     * the Hyphenate SDK lets members invite others.
     */
    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        ownedGroup(groupId).members.addAll(Arrays.asList(newmembers));
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        ownedGroup(groupId).members.remove(username);
    }

    EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** Only the group's owner may change or end it. */
    private EMGroup ownedGroup(String groupId) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "Group does not exist: " + groupId);
        }
        if (!group.owner.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "Only the owner may change the group");
        }
        return group;
    }
}
