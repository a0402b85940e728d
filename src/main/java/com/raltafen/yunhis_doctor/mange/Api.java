/*
 * Holds the server addresses and request URLs the app calls. isRelease picks between two hosts.
 * Every endpoint except Upload_Image is formed by appending a path to BASE_URL, while Upload_Image
 * names its own file host.
 */
package com.raltafen.yunhis_doctor.mange;

public class Api {
    private static final String IP = "api.clinic.example:8084/";
    private static final String TestIP = "192.168.1.132:8084/";

    /**
     * Read only while the static fields below initialize, so the host is fixed when the class
     * loads, and changing this afterwards alters no URL.
     */
    private static boolean isRelease = true;
    public static String H5_URL = (isRelease ? IP : TestIP);
    public static String BASE_URL = "http://" + (isRelease ? IP : TestIP);
    /**
     * Each endpoint string is concatenated once at class load. Later assignments to BASE_URL leave
     * these values unchanged. The fields are public and non-final, so any caller can also replace
     * one directly.
     */
    public static String LOGIN = BASE_URL + "/api/doc/account/login.json";
    public static String SUBMIT_REFER = Api.BASE_URL + "/api/clinic/transfer/post.json";

    public static String SUBMIT_CONSUL = Api.BASE_URL + "/api/clinic/consultation/post.json";
    public static String MY_REFER = Api.BASE_URL + "/api/clinic/transfer/mine.json";//我的转诊
    public static String MY_CONSUL = Api.BASE_URL + "/api/clinic/consultation/mine.json";//我的会诊
    public static String START_REFER = Api.BASE_URL + "/api/clinic/update/clinicTransfer/start.json";
    public static String END_REFER = Api.BASE_URL + "/api/clinic/update/clinicTransfer/finish.json";
    public static String Clinic_Info = Api.BASE_URL + "/api/clinic/sheet/filter.json";//就诊信息
    public static String Con_number = Api.BASE_URL + "/api/clinic/consultation/members.json";//获取会诊成员
    /**
     * Absolute address on a separate host and port, so it does not follow isRelease.
     */
    public static String Upload_Image = "http://files.clinic.example:8285/file/uploadBatch.do";
    public static String Con_Add_Doctor = Api.BASE_URL + "/api/clinic/consultation/member/post.json";//添加会议成员
    public static String Con_Delete_Doctor = Api.BASE_URL + "/api/clinic/consultation/member/del.json";//删除会议成员
    public static String Chat_history = Api.BASE_URL + "/api/IM/history/common/page/0/0.json";//IM历史消息
    public static String REFER_Chat_Submit = Api.BASE_URL + "/api/IM/copy/transfer/doc.json";//转诊IM信息
    public static String Con_Chat_Submit = Api.BASE_URL + "/api/IM/copy/consultation/doc.json";//会诊IM信息
    public static String Select_Sheet = Api.BASE_URL + "/api/clinic/sheet/index.json";//获取单据信息
    public static String Finish_Con = Api.BASE_URL + "/api/clinic/update/consultation/finish.json";//结束会诊
    public static String MY_WORK_ROMM = Api.BASE_URL + "/api/doc/team/list/mine.json";
    public static String Other_WORK_ROMM = Api.BASE_URL + "/api/doc/team/list/other.json";
    public static String WORK_ROMM_Detail = Api.BASE_URL + "/api/doc/team/detail.json";
    public static String Join_WORK_ROMM = Api.BASE_URL + "/api/doc/team/join/apply.json";
    public static String WORK_ROMM_Articles = Api.BASE_URL + "/api/doc/team/articles/list.json";
    public static String Prescription_List = Api.BASE_URL + "/api/doc/recipe/list/mine/get.json";//电子处方列表
    public static String Recipes_Detail = Api.BASE_URL + "/api/v3/pat/recipes/detail/unpaid.json";//处方详情
    public static String Recipes_Edit = Api.BASE_URL + "/api/doc/recipe/application/feedback.json";//处方修改
    public static String Medical_List = Api.BASE_URL + "/api/dic/sheet/emr/prepare/list.json";//病案列表
    public static String Medical_List_Detail = Api.BASE_URL + "/api/dic/sheet/emr/prepare/detail.json";//病案简介
    public static String Medical_ADD = Api.BASE_URL + "/api/dic/sheet/emr/prepare/post.json";//添加病案
    public static String Medical_Update = Api.BASE_URL + "/api/dic/sheet/emr/prepare/update.json";//修改病案
    public static String IS_KAIFANG = Api.BASE_URL + "/api/cd/v1/setting/checkIsRecipes.json";//是否可开处方
}
