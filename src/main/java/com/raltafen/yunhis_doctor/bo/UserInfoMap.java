package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 患者信息 (旧版聊天界面的字段类型)
 */
public class UserInfoMap implements Serializable {
}
