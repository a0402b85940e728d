/*
 * Holds the signed-in IM account, the peer or group currently being chatted with, and a static
 * list of messages kept for conversations not yet opened. getAccount matches messages to a
 * conversation, compared without regard to case; getOfflineMessage takes matching messages out of
 * the list, and getNoReadCount counts the distinct conversations left.
 */
package com.raltafen.yunhis_doctor.util;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IM 账号和离线消息 (未打开的会话收到的消息, 按挂号id / 群id 保存)
 */
public class IMUtil {

    public static String account;//自己的IM账号
    public static String sendAccount;//当前聊天的对方账号或群id

    public static List<EMMessage> offlineMessage = new ArrayList<>();

    //消息所属的会话: 群聊为群id, 单聊为发送者
    public static String getAccount(EMMessage message) {
        // For a group message the recipient is the group id; otherwise the sender names the
        // conversation.
        return message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
    }

    public static boolean hasOfflineMessage(String registerId) {
        for (EMMessage message : offlineMessage) {
            if (getAccount(message).equalsIgnoreCase(registerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取出并清除该会话的离线消息 (EMMessage; 不带泛型, 旧版首页按 ECMessage 列表接收)
     */
    public static ArrayList getOfflineMessage(String registerId) {
        ArrayList<EMMessage> messages = new ArrayList<>();
        for (EMMessage message : offlineMessage) {
            if (getAccount(message).equalsIgnoreCase(registerId)) {
                messages.add(message);
            }
        }
        // Matched messages leave the shared list, so a second call for the same id returns an
        // empty list.
        offlineMessage.removeAll(messages);
        return messages;
    }

    //有离线消息的会话数
    public static int getNoReadCount() {
        Set<String> accounts = new HashSet<>();
        for (EMMessage message : offlineMessage) {
            // Lower-casing makes ids that differ only in case count once, matching the comparison
            // above: Abc and abc count as 1.
            accounts.add(getAccount(message).toLowerCase());
        }
        return accounts.size();
    }
}
