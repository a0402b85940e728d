package com.raltafen.yunhis_doctor.bo;

/**
 * 套餐明细 (Combo.combodetails 的元素)
 */
public class ComboDetail {
}
