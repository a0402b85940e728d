/*
 * Holds the parsed reply for one team's detail: object pairs a statistics block of per-team counts
 * with a list of membership entries. Each ListBean links a team and a member by id, carries a role
 * and a status, and embeds a MemberBean with the member's profile. Gson fills every level from
 * JSON keys named like the fields, with the status keys going to statusX. The classes only hold
 * values; the counts in statistics are not checked against the length of list.
 */
package com.raltafen.yunhis_doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkRoomDetailRes extends HttpRes {

    /**
     * Null when the reply has no object key, so callers test getObject() before reaching
     * statistics or list.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {

        /**
         * statistics and list are filled independently. A reply may carry either without the
         * other, which leaves the absent one null.
         */
        private StatisticsBean statistics;
        private List<ListBean> list;

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public void setStatistics(StatisticsBean statistics) {
            this.statistics = statistics;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Static, so it needs no enclosing ObjectBean. All counters are ints left at 0 when absent
         * or null.
         */
        public static class StatisticsBean {
            /**
             * A String, so a numeric JSON id is kept as its text; for example, 42 becomes "42".
             */
            private String team_Id;
            /**
             * Read as sent; nothing here compares it with list.size(), so the two can differ.
             */
            private int    members;
            private int    students;
            private int    documents;
            private int    lessons;
            private int    medicines;

            public String getTeam_Id() {
                return team_Id;
            }

            public void setTeam_Id(String team_Id) {
                this.team_Id = team_Id;
            }

            public int getMembers() {
                return members;
            }

            public void setMembers(int members) {
                this.members = members;
            }

            public int getStudents() {
                return students;
            }

            public void setStudents(int students) {
                this.students = students;
            }

            public int getDocuments() {
                return documents;
            }

            public void setDocuments(int documents) {
                this.documents = documents;
            }

            public int getLessons() {
                return lessons;
            }

            public void setLessons(int lessons) {
                this.lessons = lessons;
            }

            public int getMedicines() {
                return medicines;
            }

            public void setMedicines(int medicines) {
                this.medicines = medicines;
            }
        }

        /**
         * One membership row. Both ListBean and its MemberBean are static nested types, so Gson
         * creates them directly from the nested JSON objects.
         */
        public static class ListBean {

            /**
             * tm_Id, team_Id and member_Id are separate strings. member_Id is not checked against
             * member.getId(), so each keeps whatever the payload sends.
             */
            private String tm_Id;
            private String team_Id;
            private String member_Id;
            /**
             * role_Type is an int code and role_Desc is text, each taken as sent; nothing keeps
             * the two consistent.
             */
            private int    role_Type;
            private String role_Desc;
            /**
             * Reads the JSON key status into statusX. Without the annotation, Gson would look for
             * a key named statusX and leave this at 0.
             */
            @SerializedName("status")
            private int statusX;
            /**
             * Null when a row has no member object, so callers reading getMember().getName() test
             * for that first.
             */
            private MemberBean member;

            public String getTm_Id() {
                return tm_Id;
            }

            public void setTm_Id(String tm_Id) {
                this.tm_Id = tm_Id;
            }

            public String getTeam_Id() {
                return team_Id;
            }

            public void setTeam_Id(String team_Id) {
                this.team_Id = team_Id;
            }

            public String getMember_Id() {
                return member_Id;
            }

            public void setMember_Id(String member_Id) {
                this.member_Id = member_Id;
            }

            public int getRole_Type() {
                return role_Type;
            }

            public void setRole_Type(int role_Type) {
                this.role_Type = role_Type;
            }

            public String getRole_Desc() {
                return role_Desc;
            }

            public void setRole_Desc(String role_Desc) {
                this.role_Desc = role_Desc;
            }

            public int getStatusX() {
                return statusX;
            }

            public void setStatusX(int statusX) {
                this.statusX = statusX;
            }

            public MemberBean getMember() {
                return member;
            }

            public void setMember(MemberBean member) {
                this.member = member;
            }

            /**
             * Same fields as WorkRoom.MemberBean, but static and not Serializable, and clinicFee
             * is a double here.
             */
            public static class MemberBean {

                /**
                 * double, so a fractional fee such as 30.5 parses here, whereas the int clinicFee
                 * in WorkRoom.MemberBean rejects it. An absent value leaves 0.0.
                 */
                private double clinicFee;
                private int    volunteerTotal;
                private int    volunteerRemain;
                private int    returnSpeed;
                private String id;
                private String name;
                private int    gender;
                private String job_Title;
                private String dept_Info;
                private String jobs_Info;
                private String pic_Url;
                private String doctor_Intro;

                public double getClinicFee() {
                    return clinicFee;
                }

                public void setClinicFee(double clinicFee) {
                    this.clinicFee = clinicFee;
                }

                public int getVolunteerTotal() {
                    return volunteerTotal;
                }

                public void setVolunteerTotal(int volunteerTotal) {
                    this.volunteerTotal = volunteerTotal;
                }

                public int getVolunteerRemain() {
                    return volunteerRemain;
                }

                public void setVolunteerRemain(int volunteerRemain) {
                    this.volunteerRemain = volunteerRemain;
                }

                public int getReturnSpeed() {
                    return returnSpeed;
                }

                public void setReturnSpeed(int returnSpeed) {
                    this.returnSpeed = returnSpeed;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getGender() {
                    return gender;
                }

                public void setGender(int gender) {
                    this.gender = gender;
                }

                public String getJob_Title() {
                    return job_Title;
                }

                public void setJob_Title(String job_Title) {
                    this.job_Title = job_Title;
                }

                public String getDept_Info() {
                    return dept_Info;
                }

                public void setDept_Info(String dept_Info) {
                    this.dept_Info = dept_Info;
                }

                public String getJobs_Info() {
                    return jobs_Info;
                }

                public void setJobs_Info(String jobs_Info) {
                    this.jobs_Info = jobs_Info;
                }

                public String getPic_Url() {
                    return pic_Url;
                }

                public void setPic_Url(String pic_Url) {
                    this.pic_Url = pic_Url;
                }

                public String getDoctor_Intro() {
                    return doctor_Intro;
                }

                public void setDoctor_Intro(String doctor_Intro) {
                    this.doctor_Intro = doctor_Intro;
                }
            }
        }
    }
}
