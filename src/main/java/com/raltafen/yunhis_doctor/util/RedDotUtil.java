/*
 * Posts a NoReadMsgEvent carrying the number of conversations that still have offline messages, as
 * counted by IMUtil, to EventBus subscribers.
 */
package com.raltafen.yunhis_doctor.util;

import com.raltafen.yunhis_doctor.event.NoReadMsgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页列表红点
 */
public class RedDotUtil {

    /**
     * 打开某个会话后刷新未读会话数 (底部角标)
     * @param type 打开的列表项类型
     */
    public static void setListRedDotAndListItem(int type) {
        EventBus.getDefault().post(new NoReadMsgEvent(IMUtil.getNoReadCount()));
    }
}
