/*
 * Models a chat history response. HttpRes supplies status and msg, and object holds the message
 * list with now and total counters. Each ChatLogsBean carries one message's ids, type, content,
 * optional file data and sender-side fields. Every member is a plain get/set pair with no checks
 * or conversion, so values read back exactly as set, and unset fields stay null or 0.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 聊天记录
 */
public class ChatLogRes extends HttpRes {
    /**
     * Null until set, so getObject() can return null.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Inner payload object; chatLogs stays null, not empty, when never set.
     */
    public static class ObjectBean {
        private List<ChatLogsBean> chatLogs;
        /**
         * Both counters default to 0 when never set; they are kept as given, and nothing checks
         * that now stays within total.
         */
        private int now;
        private int total;

        public List<ChatLogsBean> getChatLogs() {
            return chatLogs;
        }
        public void setChatLogs(List<ChatLogsBean> chatLogs) {
            this.chatLogs = chatLogs;
        }
        public int getNow() {
            return now;
        }
        public void setNow(int now) {
            this.now = now;
        }
        public int getTotal() {
            return total;
        }
        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One message record; nothing here ties msg_Type to which content or file fields are
         * filled.
         */
        public static class ChatLogsBean {
            private String sender_Id;
            private String receiver_Id;
            private String group_id;
            /**
             * 0 is none of the listed codes, so an unset type matches no case.
             */
            private int msg_Type;//1 文字/2 语音/4 图片/8 富文本/99 系统
            private String msg_Content;
            private String msg_File_Url;
            private String msg_File_Name;
            /**
             * A voice note of 12 seconds is stored as 12; the int stays 0 when unset.
             */
            private int msg_File_Size;//语音秒数
            /**
             * Kept as raw text; nothing here parses it.
             */
            private String ext_Opts;
            private String sName;
            private String sImg;
            private String job_title;
            /**
             * Set and read like the other fields, through setLocal_voice_file and
             * getLocal_voice_file, with no link to msg_File_Url.
             */
            private String local_voice_file;//本地语音文件

            public String getSender_Id() {
                return sender_Id;
            }
            public void setSender_Id(String sender_Id) {
                this.sender_Id = sender_Id;
            }
            public String getReceiver_Id() {
                return receiver_Id;
            }
            public void setReceiver_Id(String receiver_Id) {
                this.receiver_Id = receiver_Id;
            }
            public String getGroup_id() {
                return group_id;
            }
            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }
            public int getMsg_Type() {
                return msg_Type;
            }
            public void setMsg_Type(int msg_Type) {
                this.msg_Type = msg_Type;
            }
            public String getMsg_Content() {
                return msg_Content;
            }
            public void setMsg_Content(String msg_Content) {
                this.msg_Content = msg_Content;
            }
            public String getMsg_File_Url() {
                return msg_File_Url;
            }
            public void setMsg_File_Url(String msg_File_Url) {
                this.msg_File_Url = msg_File_Url;
            }
            public String getMsg_File_Name() {
                return msg_File_Name;
            }
            public void setMsg_File_Name(String msg_File_Name) {
                this.msg_File_Name = msg_File_Name;
            }
            public int getMsg_File_Size() {
                return msg_File_Size;
            }
            public void setMsg_File_Size(int msg_File_Size) {
                this.msg_File_Size = msg_File_Size;
            }
            public String getExt_Opts() {
                return ext_Opts;
            }
            public void setExt_Opts(String ext_Opts) {
                this.ext_Opts = ext_Opts;
            }
            /**
             * Accessor names keep their case exactly as written: getsName and setsName here,
             * getSImg with setsImg below, and callers must match them.
             */
            public String getsName() {
                return sName;
            }
            public void setsName(String sName) {
                this.sName = sName;
            }
            public String getSImg() {
                return sImg;
            }
            public void setsImg(String sImg) {
                this.sImg = sImg;
            }
            public String getJob_title() {
                return job_title;
            }
            public void setJob_title(String job_title) {
                this.job_title = job_title;
            }
            public String getLocal_voice_file() {
                return local_voice_file;
            }
            public void setLocal_voice_file(String local_voice_file) {
                this.local_voice_file = local_voice_file;
            }
        }
    }
}
