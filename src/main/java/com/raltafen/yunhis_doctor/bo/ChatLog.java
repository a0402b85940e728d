package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 聊天记录 (旧版聊天界面的列表元素; 字段见 model.ChatLogRes.ObjectBean.ChatLogsBean)
 */
public class ChatLog implements Serializable {
}
