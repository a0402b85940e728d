/*
 * Holds the integer and string codes used for gender, consultations, sharing, prescriptions,
 * articles, announcements, diagnoses and review results, together with helpers that map a code to
 * its Chinese label or to a color resource. Each helper is a switch that starts from a default
 * value and replaces it only for a known code, so an unknown code yields the default and never an
 * error. ShareUtil and StringUtil read the SHARE_TYPE_* and RECIPE_STATUS_* values from here.
 */
package com.raltafen.yunhis_doctor.util;

import com.raltafen.yunhis_doctor.R;

import java.util.Date;

public class TypeAndStatusUtil {

    /**
     * 性别
     */

    //"男"、"女"、"未知"
    public static final String MALE_TEXT = "男";
    public static final String FEMALE_TEXT = "女";
    /**
     * These labels are the switch keys in getGenderInt and the results of both getGenderText
     * overloads. UNKNOW_TEXT is their fallback.
     */
    public static final String UNKNOW_TEXT = "未知";

    //M表示男、F表示女
    public static final String MALE_TEXT_FLAG = "M";
    public static final String FEMALE_TEXT_FLAG = "F";

    //1表示男、2表示女
    public static final int MALE_INT_FLAG = 1;
    public static final int FEMALE_INT_FLAG = 2;

    /**
     * 问诊类型与类别 10-问诊 15-随访
     */
    public static final int CLINIC_TYPE_INQUIRY = 10;
    public static final int CLINIC_TYPE_FOLLOW_UP = 15;
    public static final int CLINIC_TYPE_EXTRACTING = 20;
    /**
     * 问诊状态 0-已退诊 17-待接诊 20-问诊中 45-随访中 46-结束问诊 47-随访结束
     */

    public static final int CLINIC_STATUS_CANCEL = 0;
    public static final int CLINIC_STATUS_READY_FOR_CLINIC = 17;
    public static final int CLINIC_STATUS_IN_CLINIC = 20;
    public static final int CLINIC_STATUS_IN_FOLLOW_UP = 45;
    public static final int CLINIC_STATUS_AFTER_CLINIC = 46;
    public static final int CLINIC_STATUS_AFTER_FOLLOW_UP = 47;

    /**
     * Returns the label for one of the six CLINIC_STATUS_* codes. Any other status, for example
     * 30, returns an empty string.
     */
    public static String getClinicStatus(int status) {
        String result = "";
        switch (status) {
            case CLINIC_STATUS_CANCEL:
                result = "已退诊";
                break;
            case CLINIC_STATUS_READY_FOR_CLINIC:
                result = "待接诊";
                break;
            case CLINIC_STATUS_IN_CLINIC:
                result = "问诊中";
                break;
            case CLINIC_STATUS_AFTER_CLINIC:
                result = "结束问诊";
                break;
            case CLINIC_STATUS_IN_FOLLOW_UP:
                result = "随访中";
                break;
            case CLINIC_STATUS_AFTER_FOLLOW_UP:
                result = "随访结束";
                break;
        }
        return result;
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it through Resources
     * before using it. An unknown status falls back to R.color.colorPrimary, and a cancelled
     * consultation gets the same resource as a finished follow-up.
     */
    public static int getClinicSatusColor(int status) {
        int result = R.color.colorPrimary;
        switch (status) {
            case CLINIC_STATUS_CANCEL:
                //已退诊
                result = R.color.CLINIC_STATUS_AFTER_FOLLOW_UP;
                break;
            case CLINIC_STATUS_READY_FOR_CLINIC:
                //待接诊
                result = R.color.CLINIC_STATUS_READY_FOR_CLINIC;
                break;
            case CLINIC_STATUS_IN_CLINIC:
                //问诊中
                result = R.color.CLINIC_STATUS_IN_CLINIC;
                break;
            case CLINIC_STATUS_AFTER_CLINIC:
                //结束问诊
                result = R.color.CLINIC_STATUS_AFTER_CLINIC;
                break;
            case CLINIC_STATUS_IN_FOLLOW_UP:
                //随访中
                result = R.color.CLINIC_STATUS_IN_FOLLOW_UP;
                break;
            case CLINIC_STATUS_AFTER_FOLLOW_UP:
                //随访结束
                result = R.color.CLINIC_STATUS_AFTER_FOLLOW_UP;
                break;
        }
        return result;
    }

    /**
     * Code 7 is labelled 问诊 like CLINIC_TYPE_INQUIRY, though no constant names it.
     * CLINIC_TYPE_EXTRACTING and unknown codes both yield an empty string, so the result cannot
     * tell them apart.
     */
    public static String getClinicType(int type) {
        String result = "";
        switch (type) {
            case 7:
                result = "问诊";
                break;
            case CLINIC_TYPE_INQUIRY:
                result = "问诊";
                break;
            case CLINIC_TYPE_FOLLOW_UP:
                result = "随访";
                break;
            case CLINIC_TYPE_EXTRACTING:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 分享类型
     * 1-仅自己 2-云医院平台 3-户口圈 4-科室 5-团队
     */
    public static final int SHARE_TYPE_MYSELF = 1;
    /**
     * ShareUtil writes MYSELF, ORGAN, DEPT and TEAM into Share items.
     */
    public static final int SHARE_TYPE_PLATFORM = 2;
    public static final int SHARE_TYPE_ORGAN = 3;
    public static final int SHARE_TYPE_DEPT = 4;
    public static final int SHARE_TYPE_TEAM = 5;

    /**
     * 处方状态
     * 10-缓存 20-有效 30-待支付和待审方 40-审核通过 45-审核不通过 0-无效
     */
    public static final int RECIPE_STATUS_CACHE = 10;
    /**
     * StringUtil.judgePreStatus compares these against getRecipe_Status(), and getRecipeStatusText
     * below switches on them.
     */
    public static final int RECIPE_STATUS_VALID = 20;
    public static final int RECIPE_STATUS_UNREVIEWED = 30;
    public static final int RECIPE_STATUS_APPROVE = 40;
    public static final int RECIPE_STATUS_REJECT = 45;
    public static final int RECIPE_STATUS_INVALID = 0;

    public static final String RECIPE_STATUS_CANCEL_TEXT = "已取消";
    public static final String RECIPE_STATUS_REJECT_TEXT = "审核不过";
    public static final String RECIPE_STATUS_APPROVE_TEXT = "已审核";
    public static final String RECIPE_STATUS_UNAPPROVE_TEXT = "待审方";
    public static final String RECIPE_STATUS_UNPAID_TEXT = "待支付";
    public static final String RECIPE_STATUS_UNREFUND_TEXT = "待退款";
    public static final String RECIPE_STATUS_VALID_TEXT = "有效";
    public static final String RECIPE_STATUS_INVALID_TEXT = "无效";
    public static final String RECIPE_STATUS_CACHE_TEXT = "缓存";

    /**
     * Only UNREVIEWED and INVALID look at payStatus. For UNREVIEWED, 0 gives 待支付 and 1 gives 待审方.
     * For INVALID, 1 gives 待退款 and 2 gives 已取消, while 0 or any other value leaves the empty
     * string, so (0, 0) returns "". Unlike StringUtil.judgePreStatus, VALID always maps to 有效.
     */
    public static String getRecipeStatusText(int recipeStatus,int payStatus) {
        String result = "";
        switch (recipeStatus) {
            case RECIPE_STATUS_CACHE:
                //缓存
                result = RECIPE_STATUS_CACHE_TEXT;
                break;
            case RECIPE_STATUS_VALID:
                result = RECIPE_STATUS_VALID_TEXT;
                break;
            case RECIPE_STATUS_UNREVIEWED:
                //待支付和待审方
                if (payStatus == 0){
                    result = RECIPE_STATUS_UNPAID_TEXT;
                }
                if(payStatus == 1){
                    result = RECIPE_STATUS_UNAPPROVE_TEXT;
                }
                break;
            case RECIPE_STATUS_APPROVE:
                result = RECIPE_STATUS_APPROVE_TEXT;
                break;
            case RECIPE_STATUS_REJECT:
                result = RECIPE_STATUS_REJECT_TEXT;
                break;
            case RECIPE_STATUS_INVALID:
                //无效
                if (payStatus == 1){
                    result = RECIPE_STATUS_UNREFUND_TEXT;
                }
                if (payStatus == 2){
                    result = RECIPE_STATUS_CANCEL_TEXT;
                }
                break;
        }
        return result;
    }


    /**
     * 处方分类（1-颗粒 2-饮片 3-膏方 4-院内制剂 5-中成药与西药 6-经验良方）
     */
    public static final int CLASSIFY_NAME_1 = 1;
    public static final String CLASSIFY_NAME_1_TEXT = "颗粒";

    public static final int CLASSIFY_NAME_2 = 2;
    public static final String CLASSIFY_NAME_2_TEXT = "饮片";

    public static final int CLASSIFY_NAME_3 = 3;
    public static final String CLASSIFY_NAME_3_TEXT = "膏方";

    public static final int CLASSIFY_NAME_4 = 4;
    public static final String CLASSIFY_NAME_4_TEXT = "院内制剂";

    public static final int CLASSIFY_NAME_5 = 5;
    public static final String CLASSIFY_NAME_5_TEXT = "中成药与西药";

    public static final int CLASSIFY_NAME_6 = 6;
    public static final String CLASSIFY_NAME_6_TEXT = "经验良方";

    public static final String CLASSIFY_NAME_DEFAULT_TEXT = "处方";

    /**
     * Any code outside 1 to 6 returns the generic 处方 label, not an empty string.
     */
    public static String getClassifyName(int classifyName) {
        String result = CLASSIFY_NAME_DEFAULT_TEXT;
        switch (classifyName) {
            case CLASSIFY_NAME_1:
                result = CLASSIFY_NAME_1_TEXT;
                break;
            case CLASSIFY_NAME_2:
                result = CLASSIFY_NAME_2_TEXT;
                break;
            case CLASSIFY_NAME_3:
                result = CLASSIFY_NAME_3_TEXT;
                break;
            case CLASSIFY_NAME_4:
                result = CLASSIFY_NAME_4_TEXT;
                break;
            case CLASSIFY_NAME_5:
                result = CLASSIFY_NAME_5_TEXT;
                break;
            case CLASSIFY_NAME_6:
                result = CLASSIFY_NAME_6_TEXT;
                break;
        }
        return result;
    }

    /**
     * Maps the Chinese labels to 1 or 2 and anything else to 0. A switch on a null String throws
     * NullPointerException, so gender must not be null.
     */
    public static int getGenderInt(String gender) {
        int result = 0;
        switch (gender) {
            case MALE_TEXT:
                result = MALE_INT_FLAG;
                break;
            case FEMALE_TEXT:
                result = FEMALE_INT_FLAG;
        }
        return result;
    }

    /**
     * Matches only the uppercase flags "M" and "F", so "m" or "男" yield 未知. A null argument throws
     * NullPointerException from the String switch.
     */
    public static String getGenderText(String gender) {
        String result = UNKNOW_TEXT;
        switch (gender) {
            case MALE_TEXT_FLAG:
                result = MALE_TEXT;
                break;
            case FEMALE_TEXT_FLAG:
                result = FEMALE_TEXT;
                break;
        }
        return result;
    }

    /**
     * Integer counterpart: 1 and 2 map to the labels, and 0 or any other value maps to 未知. As a
     * result, getGenderText(getGenderInt(s)) returns s for 男 and 女, and 未知 for everything else.
     */
    public static String getGenderText(int gender) {
        String result = UNKNOW_TEXT;
        switch (gender) {
            case MALE_INT_FLAG:
                result = MALE_TEXT;
                break;
            case FEMALE_INT_FLAG:
                result = FEMALE_TEXT;
                break;
        }
        return result;
    }

    /**
     * boolean标签在后台的形式
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";

    /**
     * 系统提问ID
     */
    public static final String QUESTION_ID_QUICK_REPLY = "20000";

    /**
     * 咨询分时段
     *
     * @param timeFlag
     * @return
     */
    public static String getAMPM(String timeFlag) {
        if (timeFlag == null) {
            return "";
        }
        String result = "上午";
        switch (timeFlag) {
            case "pm":
                result = "下午";
                break;
            case "night":
                result = "晚上";
        }
        return result;
    }

    /**
     * 通过出生时间生成年龄
     *
     * @param birthday
     * @return
     */
    public static String getAge(long birthday) {
        // Counts whole years between birthday (epoch milliseconds) and now, in the default time
        // zone. Date.getYear is offset from 1900 on both sides, so the offset cancels in the
        // subtraction. For example, a year difference of 30 with the birth month later than the
        // current month gives 29, while the same month and day gives 30.
        Date now = new Date();
        Date birth = new Date(birthday);
        int thisYear = now.getYear();
        int birthYear = birth.getYear();
        int age = thisYear - birthYear;
        // 今年生日还没到则减一岁
        if (birth.getMonth() > now.getMonth() || (birth.getMonth() == now.getMonth() && birth.getDate() > now.getDate())) {
            age--;
        }
        // Nothing limits the result, so a birthday in the future yields zero or a negative number.
        return age + "";
    }

    public static final int ARTICLE_VALID = 1; // 已发布
    public static final int ARTICLE_NO = 0; // 未通过
    public static final int ARTICLE_UNREVIEW = 2; // 未审核

    /**
     * 匹配文章的状态并给出相应结果
     *
     * @param articleState
     * @return
     */
    public static String getArticleStatus(int articleState) {
        // ARTICLE_UNREVIEW is shown as 审核中, and any unknown state returns an empty string.
        String result = "";
        switch (articleState) {
            case ARTICLE_VALID:
                result = "已发布";
                break;
            case ARTICLE_NO:
                result = "未通过";
                break;
            case ARTICLE_UNREVIEW:
                result = "审核中";
                break;
        }
        return result;
    }

    /**
     * 公告状态
     */
    public static final int ANNOUNCEMENT_CHECKED = 1; // 已读
    public static final int ANNOUNCEMENT_UNCHECKED = 2; // 未读

    /**
     * 诊断类型：1-中医诊断 10-西医诊断
     */
    //中医诊断名称
    public static final String CHINESE_DIAGNOSE = "1";
    //西医诊断名称
    public static final String WESTERN_DIAGNOSE = "10";

    /**
     * 处方审核状态
     */
    public static final String APPROVE_STATUS_PASS = "PASS";
    /**
     * Review codes are strings compared by value. DENY1_FORCE is a separate code, so an equals
     * check against DENY1 does not match it.
     */
    public static final String APPROVE_STATUS_DENY1 = "DENY1";
    public static final String APPROVE_STATUS_DENY1_FORCE = "DENY1_FORCE";
    public static final String APPROVE_STATUS_DENY2 = "DENY2";
    public static final String APPROVE_STATUS_DOC_CANCEL = "DOC_CANCEL";//医生取消

}
