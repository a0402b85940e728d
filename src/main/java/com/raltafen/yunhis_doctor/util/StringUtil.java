/*
 * Static helpers that turn raw values into display text: they truncate strings, format and parse
 * dates in the default time zone, and map prescription and consultation codes to Chinese labels.
 * Every date helper builds a new SimpleDateFormat on each call, so no formatter state is shared
 * between calls.
 */
package com.raltafen.yunhis_doctor.util;

import com.raltafen.yunhis_doctor.model.PrescriptionRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {
    public static String UNAVALIBLE = "该功能暂未开放";

    /**
     * Keeps the first length characters and appends an ellipsis. For example, ("abcdef", 3) gives
     * "abc...". Strings of length 3 or less, and null, come back unchanged.
     */
    public static String getStringByLength(String str,int length){
        if (str == null)
            return str;
        String result = str;
        if (str.length()>length){
            result = str.substring(0,length)+"...";
        }

        return result;
    }

    public static String getDateStr(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    public static String getDateStr2(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * Parses yyyy-MM-dd into a Calendar, and null input gives null. If parsing fails, the stack
     * trace is printed and the Calendar still holds the current time set by getInstance.
     */
    public static Calendar getCalendar(String str){
        Calendar result = null;
        if (str!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = Calendar.getInstance();
            try {
                result.setTime(sdf.parse(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String getNowDate(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getNowDate2(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * 返回处方状态
     * @param bean
     * @return
     */
    public static String judgePreStatus(PrescriptionRes.ObjectBean.RecipesBean bean){
        String result = "";
        if (bean.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_REJECT){
            result = "审核未通过";
        }else if (bean.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_VALID || bean.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_UNREVIEWED){
            if (bean.getPay_Status()==0){
                result = "待支付";
            }else if (bean.getPay_Status()==1){
                result = "待审核";
            }
        }else if (bean.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_INVALID){
            if (bean.getPay_Status()==0){
                result = "已作废";
            }else if (bean.getPay_Status()==1){
                result = "待退款";
            }else if (bean.getPay_Status()==2){
                result = "已取消";
            }
        }else if (bean.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_APPROVE){
            result = "审方通过";
        }

        return result;
    }

    /**
     * Parses yyyy/MM/dd HH:mm into epoch milliseconds. Any parse failure, such as a string without
     * the time part, is printed and returns 0, so a result of 0 means failure.
     */
    public static long date2TimeStamp(String date_str){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try{
            return simpleDateFormat.parse(date_str).getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取问诊类型
     * @param intType
     * @return
     */
    public static String getClinicType(int intType){
        String result = "";
        switch (intType){
            case 1:
                result = "复诊";
                break;
            case 2:
                result = "义诊";
                break;
            default:
                result = "图文";
                break;
        }
        return  result;
    }
}
