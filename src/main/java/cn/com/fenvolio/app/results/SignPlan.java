/*
 * Bean of twelve String fields with one getter and one setter each, covering attendance date, id,
 * time and type, class times and type, DayType, IsIP, record state and time, State and
 * Time_Deviate. Every value is kept as text, including dates, times and states. No parsing, range
 * check or validation happens here, so callers must convert values before comparing or
 * calculating. Being Serializable, an instance can go through Java serialization with all its
 * fields.
 */
package cn.com.fenvolio.app.results;

import java.io.Serializable;

public class SignPlan implements Serializable {

    /**
     * No field is initialised and there is no constructor beyond the default, so any value never
     * set stays null.
     */
    private String Attendance_Date;
    private String Attendance_ID;
    private String Attendance_Time;
    private String Attendance_Type;
    private String Class_Times;
    private String Class_Type;
    private String DayType;
    private String IsIP;
    private String RecordState;
    /**
     * The same two names and String type also make up all of SignResult.
     */
    private String RecordTime;
    private String State;
    private String Time_Deviate;

    public String getAttendance_Date() {
        return Attendance_Date;
    }

    /**
     * Setters keep the given reference without checks, so null or empty strings are accepted and
     * replace the previous value.
     */
    public void setAttendance_Date(String Attendance_Date) {
        this.Attendance_Date = Attendance_Date;
    }

    public String getAttendance_ID() {
        return Attendance_ID;
    }

    public void setAttendance_ID(String Attendance_ID) {
        this.Attendance_ID = Attendance_ID;
    }

    public String getAttendance_Time() {
        return Attendance_Time;
    }

    public void setAttendance_Time(String Attendance_Time) {
        this.Attendance_Time = Attendance_Time;
    }

    public String getAttendance_Type() {
        return Attendance_Type;
    }

    public void setAttendance_Type(String Attendance_Type) {
        this.Attendance_Type = Attendance_Type;
    }

    public String getClass_Times() {
        return Class_Times;
    }

    public void setClass_Times(String Class_Times) {
        this.Class_Times = Class_Times;
    }

    public String getClass_Type() {
        return Class_Type;
    }

    public void setClass_Type(String Class_Type) {
        this.Class_Type = Class_Type;
    }

    public String getDayType() {
        return DayType;
    }

    public void setDayType(String DayType) {
        this.DayType = DayType;
    }

    public String getIsIP() {
        return IsIP;
    }

    public void setIsIP(String IsIP) {
        this.IsIP = IsIP;
    }

    public String getRecordState() {
        return RecordState;
    }

    public void setRecordState(String RecordState) {
        this.RecordState = RecordState;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String RecordTime) {
        this.RecordTime = RecordTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getTime_Deviate() {
        return Time_Deviate;
    }

    public void setTime_Deviate(String Time_Deviate) {
        this.Time_Deviate = Time_Deviate;
    }
}
