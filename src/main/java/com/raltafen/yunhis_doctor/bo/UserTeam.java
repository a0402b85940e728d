/*
 * Describes a doctor team: id, name, description, type, status, leader name, one member doctor and
 * a flag for pending join requests. Teams nest, because userteams holds further UserTeam objects
 * with the details of each request. So one team object carries its applications as child teams,
 * and each of those can carry its own member doctor.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTeam implements Serializable 
{
	private String team_Id;
	private int team_Type;//   0公共组，1私有组
	private int status;
	private String team_Name;
	private String leader_Name;//        所属医生名称
	private String team_Description;
	private int application_Status;//    1 有加入申请
	/**
	 * SearchDoctor is Serializable, so serializing a team also writes this member and every nested
	 * team in userteams along with their members.
	 */
	private SearchDoctor member;
	private ArrayList<UserTeam> userteams;// 加入团队的申请具体信息
	
	
	public String getTeam_Id() {
		return team_Id;
	}
	public void setTeam_Id(String team_Id) {
		this.team_Id = team_Id;
	}
	public int getTeam_Type() {
		return team_Type;
	}
	public void setTeam_Type(int team_Type) {
		this.team_Type = team_Type;
	}
	public String getTeam_Name() {
		return team_Name;
	}
	public void setTeam_Name(String team_Name) {
		this.team_Name = team_Name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTeam_Description() {
		return team_Description;
	}
	public void setTeam_Description(String team_Description) {
		this.team_Description = team_Description;
	}
	public int getApplication_Status() {
		return application_Status;
	}
	public void setApplication_Status(int application_Status) {
		this.application_Status = application_Status;
	}
	public String getLeader_Name() {
		return leader_Name;
	}
	public void setLeader_Name(String leader_Name) {
		this.leader_Name = leader_Name;
	}
	public ArrayList<UserTeam> getUserteams() {
		return userteams;
	}
	public void setUserteams(ArrayList<UserTeam> userteams) {
		this.userteams = userteams;
	}
	public SearchDoctor getMember() {
		return member;
	}
	public void setMember(SearchDoctor member) {
		this.member = member;
	}
	
	
}
