/*
 * Describes the parsed reply for a set of recipes: object wraps a single recipes array, and each
 * RecipesBean carries one recipe's identifiers, patient details, fee and status codes. Gson fills
 * every field from the JSON key of the same name, so the Java names must match the payload
 * spelling exactly. RecipesBean is Serializable on its own, so a single entry can be written with
 * Java serialization without the wrapper objects that hold it.
 */
package com.raltafen.yunhis_doctor.model;

import java.io.Serializable;
import java.util.List;

public class PrescriptionRes extends HttpRes {

    /**
     * Null when the reply carries no object key, in which case getObject().getRecipes() throws a
     * NullPointerException. Callers therefore test both levels.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Not Serializable, unlike RecipesBean, so only the individual entries, not this wrapper, can
     * go through Java serialization.
     */
    public static class ObjectBean {
        /**
         * Entries keep the array order of the JSON. An empty array gives an empty list, and a
         * missing key leaves null.
         */
        private List<RecipesBean> recipes;

        public List<RecipesBean> getRecipes() {
            return recipes;
        }

        public void setRecipes(List<RecipesBean> recipes) {
            this.recipes = recipes;
        }

        /**
         * Static and Serializable. Every field is a String or a primitive, so writing an instance
         * out needs no other serializable types.
         */
        public static class RecipesBean implements Serializable{

            private String transfer_Id;
            private String imgUrl;
            private String patient_Name;
            /**
             * Like every int field here, left at 0 when the key is absent or null, so 0 also means
             * not sent.
             */
            private int classify;
            private String clinic_Id;
            private int clinic_Type;
            private String recipe_Id;
            /**
             * double, so a fee such as 12.5 keeps its fraction, subject to binary rounding (0.1 is
             * not stored exactly). An absent or null value leaves 0.0.
             */
            private double fee;
            /**
             * long, so large values fit. No conversion is applied, so the value is exactly what
             * the JSON sends.
             */
            private long create_Time;
            private int recipe_Status;
            private int pay_Status;
            /**
             * A String, unlike the int status fields around it. A JSON number here is read as its
             * text, so 1 arrives as "1", and a missing key gives null rather than 0.
             */
            private String approve_Status;
            private String approve_Comment;
            private int display;
            private String group_Id;
            private String register_Id;
            private String patient_Id;
            private int clinic_Status;
            private int user_Age;
            private int user_Gender;
            private int is_Further;

            public String getTransfer_Id() {
                return transfer_Id;
            }

            public void setTransfer_Id(String transfer_Id) {
                this.transfer_Id = transfer_Id;
            }

            public String getPatient_Name() {
                return patient_Name;
            }

            public void setPatient_Name(String patient_Name) {
                this.patient_Name = patient_Name;
            }

            public int getClassify() {
                return classify;
            }

            public void setClassify(int classify) {
                this.classify = classify;
            }

            public String getClinic_Id() {
                return clinic_Id;
            }

            public void setClinic_Id(String clinic_Id) {
                this.clinic_Id = clinic_Id;
            }

            public int getClinic_Type() {
                return clinic_Type;
            }

            public void setClinic_Type(int clinic_Type) {
                this.clinic_Type = clinic_Type;
            }

            public String getRecipe_Id() {
                return recipe_Id;
            }

            public void setRecipe_Id(String recipe_Id) {
                this.recipe_Id = recipe_Id;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }

            public long getCreate_Time() {
                return create_Time;
            }

            public void setCreate_Time(long create_Time) {
                this.create_Time = create_Time;
            }

            public int getRecipe_Status() {
                return recipe_Status;
            }

            public void setRecipe_Status(int recipe_Status) {
                this.recipe_Status = recipe_Status;
            }

            public int getPay_Status() {
                return pay_Status;
            }

            public void setPay_Status(int pay_Status) {
                this.pay_Status = pay_Status;
            }

            public String getApprove_Status() {
                return approve_Status;
            }

            public void setApprove_Status(String approve_Status) {
                this.approve_Status = approve_Status;
            }

            public String getApprove_Comment() {
                return approve_Comment;
            }

            public void setApprove_Comment(String approve_Comment) {
                this.approve_Comment = approve_Comment;
            }

            public int getDisplay() {
                return display;
            }

            public void setDisplay(int display) {
                this.display = display;
            }

            public String getGroup_Id() {
                return group_Id;
            }

            public void setGroup_Id(String group_Id) {
                this.group_Id = group_Id;
            }

            public String getRegister_Id() {
                return register_Id;
            }

            public void setRegister_Id(String register_Id) {
                this.register_Id = register_Id;
            }

            public String getPatient_Id() {
                return patient_Id;
            }

            public void setPatient_Id(String patient_Id) {
                this.patient_Id = patient_Id;
            }

            public int getClinic_Status() {
                return clinic_Status;
            }

            public void setClinic_Status(int clinic_Status) {
                this.clinic_Status = clinic_Status;
            }

            public int getUser_Age() {
                return user_Age;
            }

            public void setUser_Age(int user_Age) {
                this.user_Age = user_Age;
            }

            public int getUser_Gender() {
                return user_Gender;
            }

            public void setUser_Gender(int user_Gender) {
                this.user_Gender = user_Gender;
            }

            public int getIs_Further() {
                return is_Further;
            }

            public void setIs_Further(int is_Further) {
                this.is_Further = is_Further;
            }

            /**
             * This accessor sits after the others although the field is declared second. Gson
             * binds fields directly, so accessor order has no effect on parsing.
             */
            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
