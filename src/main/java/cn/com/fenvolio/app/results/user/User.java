/*
 * Serializable user record that xUtils maps to the table user, with one column per field. It holds
 * the user key and Guid, the user name, employee number, name and sex, department, class type, a
 * menu list, three status flags, and a separate pair of local user name and password columns.
 * UserName is the id column, so the table keeps at most one row per user name. Every value, the
 * flags included, is a plain string, and the accessors only read or assign fields with no
 * conversion.
 */
package cn.com.fenvolio.app.results.user;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户Model
 */
@Table(name = "user")
public class User implements Serializable {

    /**
     * 用户身份标识，类似 Token
     */
    @Column(name = "UserKey")
    private String UserKey;

    /**
     * 用户ID（UUID）
     */
    @Column(name = "UserGuid")
    private String UserGuid;

    /**
     * 用户名
     */
    @Column(name = "UserName", isId = true)
    private String UserName;

    /**
     * 员工工号
     */
    @Column(name = "EmployeeNo")
    private String Employee_No;

    /**
     * 员工姓名
     */
    @Column(name = "employee_name")
    private String Employee_Name;

    /**
     * 员工性别
     */
    @Column(name = "employee_sex")
    private String Employee_Sex;

    /**
     * 部门名称
     */
    @Column(name = "depart_name")
    private String Depart_Name;

    /**
     * 用户类型
     */
    @Column(name = "class_type")
    private String Class_Type;

    /**
     * 用户权限对应的菜单列表
     */
    @Column(name = "menu_list")
    private String Menu_List;

    /**
     * 密码是否已过期
     */
    @Column(name = "PwdOutOfDate")
    private String PwdOutOfDate;

    /**
     * 是否为管理员用户
     */
    @Column(name = "IsAdmin")
    private String IsAdmin;

    /**
     * 是否允许修改密码
     */
    @Column(name = "IsAllowChanged")
    private String IsAllowChanged;

    /**
     * These two columns are ordinary string fields like the rest, and nothing in this class ties
     * them to UserName or the other account fields.
     */
    @Column(name = "localUserName")
    private String localUserName;

    @Column(name = "localPassword")
    private String localPassword;

    public String getClass_Type() {
        return Class_Type;
    }

    public String getDepart_Name() {
        return Depart_Name;
    }

    public String getEmployee_Name() {
        return Employee_Name;
    }

    /**
     * The Employee_No field maps to the column EmployeeNo, while the other Employee_ fields map to
     * lower-case snake_case columns. Queries must use the column names, not the field names.
     */
    public String getEmployee_No() {
        return Employee_No;
    }

    public String getEmployee_Sex() {
        return Employee_Sex;
    }

    /**
     * IsAdmin, PwdOutOfDate and IsAllowChanged are strings rather than booleans, so callers
     * compare them against the text values they expect, and null means the value was never set.
     */
    public String getIsAdmin() {
        return IsAdmin;
    }

    public String getIsAllowChanged() {
        return IsAllowChanged;
    }

    public String getLocalPassword() {
        return localPassword;
    }

    public String getLocalUserName() {
        return localUserName;
    }

    public String getMenu_List() {
        return Menu_List;
    }

    public String getPwdOutOfDate() {
        return PwdOutOfDate;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    public String getUserKey() {
        return UserKey;
    }

    /**
     * UserName is the id column, so the value set here decides which row a save addresses.
     */
    public String getUserName() {
        return UserName;
    }

    public void setClass_Type(String class_Type) {
        Class_Type = class_Type;
    }

    public void setDepart_Name(String depart_Name) {
        Depart_Name = depart_Name;
    }

    public void setEmployee_Name(String employee_Name) {
        Employee_Name = employee_Name;
    }

    public void setEmployee_No(String employee_No) {
        Employee_No = employee_No;
    }

    public void setEmployee_Sex(String employee_Sex) {
        Employee_Sex = employee_Sex;
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    public void setIsAllowChanged(String isAllowChanged) {
        IsAllowChanged = isAllowChanged;
    }

    public void setLocalPassword(String localPassword) {
        this.localPassword = localPassword;
    }

    public void setLocalUserName(String localUserName) {
        this.localUserName = localUserName;
    }

    public void setMenu_List(String menu_List) {
        Menu_List = menu_List;
    }

    public void setPwdOutOfDate(String pwdOutOfDate) {
        PwdOutOfDate = pwdOutOfDate;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
