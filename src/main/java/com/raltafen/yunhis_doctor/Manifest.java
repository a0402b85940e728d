/*
 * Holds the app's custom permission names as string constants, each prefixed with the package
 * name, for the push and message receivers that check or declare them.
 */
package com.raltafen.yunhis_doctor;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.raltafen.yunhis_doctor.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.raltafen.yunhis_doctor.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.raltafen.yunhis_doctor.permission.PROCESS_PUSH_MSG";
        public static final String RECEIVE_MSG = "com.raltafen.yunhis_doctor.permission.RECEIVE_MSG";
    }
}
