/*
 * Converts the user's sharing choices into a list of Share records, each pairing an id with a
 * TypeAndStatusUtil.SHARE_TYPE_* code. getShareItems builds the full list in one pass, while
 * organToShareItem, deptsToShareItems and teamsToShareItems build each part on its own. Organ and
 * personal ids come from GlobalApp, and department and team ids come from the lists passed in.
 */
package com.raltafen.yunhis_doctor.util;

import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.Share;
import com.raltafen.yunhis_doctor.bo.UserTeam;

import java.util.ArrayList;

public class ShareUtil {

    public final static String TYPE_ORGAN = "organ";

    public final static String TYPE_BLOC = "bloc";

    public final static String TYPE_MINE = "mine";

    public final static String TYPE_DEPT = "dept";

    public final static String TYPE_TEAM = "team";




    /**
     *
     * @param isChooseOrgan 是否共享户口圈
     * @param deptList 选择的科室
     * @param teamList 选择的团队
     * @return
     */
    public static ArrayList<Share> getShareItems(Boolean isChooseOrgan,ArrayList<Dept> deptList,ArrayList<UserTeam> teamList){
        ArrayList<Share> shareList = new ArrayList<>();
        // isChooseOrgan is a Boolean that gets unboxed here, so a null argument throws
        // NullPointerException. When it is true, the organ entry is placed first in the list.
        if (isChooseOrgan) {
            Share organ = new Share();
            organ.setShare_Id(GlobalApp.getOrganId());
            organ.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_ORGAN);
            shareList.add(organ);
        }
            // The personal entry is added whatever was chosen, so the result is never empty: false
            // with two empty lists gives exactly one MYSELF item.
            Share personal = new Share();
            personal.setShare_Id(GlobalApp.getUserId_2());
            personal.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_MYSELF);
            shareList.add(personal);

        // Department entries come next, then team entries, each in list order. Duplicates are
        // kept, and a null list throws.
        for (Dept dept:deptList) {
            Share deptShare = new Share();
            deptShare.setShare_Id(dept.getDeptId());
            deptShare.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_DEPT);
            shareList.add(deptShare);
        }

        for (UserTeam team:teamList) {
            Share teamShare = new Share();
            teamShare.setShare_Id(team.getTeam_Id());
            teamShare.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_TEAM);
            shareList.add(teamShare);
        }

        return shareList;
    }

    /**
     *
     * @param isChoose 是否共享户口圈
     * @return
     */
    public static Share organToShareItem(Boolean isChoose){
        ArrayList<Share> shareList = new ArrayList<>();

        Share organ = new Share();
        // An organ-type item is returned even when the organ is not chosen, with a null id in that
        // case, so the id alone tells whether the organ is shared. A null Boolean throws on
        // unboxing.
        organ.setShare_Id(isChoose?GlobalApp.getOrganId():null);
        organ.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_ORGAN);

        return organ;
    }

    /**
     *
     * @param deptList 选择的科室列表
     * @return
     */
    public static ArrayList<Share> deptsToShareItems(ArrayList<Dept> deptList){
        ArrayList<Share> shareList = new ArrayList<>();

        // Same mapping as the department loop in getShareItems, but without the organ and personal
        // entries. An empty list gives an empty result.
        for (Dept dept:deptList) {
            Share deptShare = new Share();
            deptShare.setShare_Id(dept.getDeptId());
            deptShare.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_DEPT);
            shareList.add(deptShare);
        }

        return shareList;
    }

    /**
     *
     * @param teamList 选择的团队
     * @return
     */
    public static ArrayList<Share> teamsToShareItems(ArrayList<UserTeam> teamList){
        ArrayList<Share> shareList = new ArrayList<>();

        // Team ids become SHARE_TYPE_TEAM items in list order.
        for (UserTeam team:teamList) {
            Share teamShare = new Share();
            teamShare.setShare_Id(team.getTeam_Id());
            teamShare.setShare_Type(TypeAndStatusUtil.SHARE_TYPE_TEAM);
            shareList.add(teamShare);
        }

        return shareList;
    }

}
