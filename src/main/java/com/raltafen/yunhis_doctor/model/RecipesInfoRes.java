/*
 * Lists fee entries under object.inquiryfees, each with a type code and an amount, alongside the
 * HttpRes status and msg.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 处方待付费用
 */
public class RecipesInfoRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        private List<InquiryfeesBean> inquiryfees;

        public List<InquiryfeesBean> getInquiryfees() {
            return inquiryfees;
        }
        public void setInquiryfees(List<InquiryfeesBean> inquiryfees) {
            this.inquiryfees = inquiryfees;
        }

        public static class InquiryfeesBean {
            private String type;//PHAR-S 药费/INQUIRY 诊费
            /**
             * A double, so adding entries can show binary rounding: 0.1 + 0.2 gives
             * 0.30000000000000004. fee is 0.0 when unset.
             */
            private double fee;

            public String getType() {
                // type is a raw string, and nothing here checks it against the two listed codes.
                return type;
            }
            public void setType(String type) {
                this.type = type;
            }
            public double getFee() {
                return fee;
            }
            public void setFee(double fee) {
                this.fee = fee;
            }
        }
    }
}
