/*
 * Attendance check-in or check-out request carrying an employee ID, a GPS position, a place name
 * and the attendance record fields. Every value, coordinates included, is kept as a String, so
 * nothing here parses or range-checks them. The eight-argument constructor fills all fields except
 * Attendance_Time and Attendance_Memo. Those two stay null until their setters run.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

/**
 * 考勤签到
 */
public class SignParam implements Serializable {

    private String EmployeeID;                  //用户ID
    private String GPSLatitude;                  //纬度
    private String GPSLongitude;                 //经度
    private String GPSName;                     //说明：定位名称
    private String Attendance_ID;               //签到或签退时需要

    private String Attendance_Date;              //签到或签退时需要
    private String Class_Times;                  //签到或签退时需要
    private String Attendance_Time;              //签到或签退时间
    private String Attendance_Type;             //签到或签退的类型
    private String Attendance_Memo;         //签到或签退时需要

    /**
     * Leaves all ten fields null, so callers must fill them through setters.
     */
    public SignParam() {
    }

    /**
     * All eight parameters are Strings, so their order matters: latitude comes before longitude,
     * and swapping positional arguments still compiles. Attendance_Time and Attendance_Memo are
     * not parameters.
     */
    public SignParam(String employeeID, String GPSLatitude, String GPSLongitude, String GPSName, String attendance_ID, String attendance_Date, String class_Times, String attendance_Type) {
        EmployeeID = employeeID;
        this.GPSLatitude = GPSLatitude;
        this.GPSLongitude = GPSLongitude;
        this.GPSName = GPSName;
        Attendance_ID = attendance_ID;
        Attendance_Date = attendance_Date;
        Class_Times = class_Times;
        Attendance_Type = attendance_Type;
    }

    public String getAttendance_Date() {
        return Attendance_Date;
    }

    public String getAttendance_ID() {
        return Attendance_ID;
    }

    public String getAttendance_Memo() {
        return Attendance_Memo;
    }

    public String getAttendance_Time() {
        return Attendance_Time;
    }

    public String getAttendance_Type() {
        return Attendance_Type;
    }

    public String getClass_Times() {
        return Class_Times;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getGPSLatitude() {
        return GPSLatitude;
    }

    public String getGPSLongitude() {
        return GPSLongitude;
    }

    public String getGPSName() {
        return GPSName;
    }

    public void setAttendance_Date(String attendance_Date) {
        Attendance_Date = attendance_Date;
    }

    public void setAttendance_ID(String attendance_ID) {
        Attendance_ID = attendance_ID;
    }

    /**
     * Neither constructor sets the memo, so this setter is the only way to give it a value.
     */
    public void setAttendance_Memo(String attendance_Memo) {
        Attendance_Memo = attendance_Memo;
    }

    /**
     * Neither constructor sets the time, so this setter is the only way to give it a value.
     */
    public void setAttendance_Time(String attendance_Time) {
        Attendance_Time = attendance_Time;
    }

    public void setAttendance_Type(String attendance_Type) {
        Attendance_Type = attendance_Type;
    }

    public void setClass_Times(String class_Times) {
        Class_Times = class_Times;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setGPSLatitude(String GPSLatitude) {
        this.GPSLatitude = GPSLatitude;
    }

    public void setGPSLongitude(String GPSLongitude) {
        this.GPSLongitude = GPSLongitude;
    }

    public void setGPSName(String GPSName) {
        this.GPSName = GPSName;
    }
}
