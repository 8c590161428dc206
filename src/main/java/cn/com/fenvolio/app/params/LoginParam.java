/*
 * Login request carrying a user name, a password, an optional captcha and the device IMSI string.
 * The two constructors differ only in whether they set the captcha.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class LoginParam implements Serializable {

    private String User_Name;
    private String User_Pwd;
    /**
     * The empty-string default keeps captcha non-null for logins built without one.
     */
    private String captcha = "";
    private String Telephone_IMSI;//手机识别码（IMSI）

    public LoginParam() {
    }

    /**
     * captcha is not assigned here, so it keeps its empty default.
     */
    public LoginParam(String user_Name, String user_Pwd, String telephone_IMSI) {
        User_Name = user_Name;
        User_Pwd = user_Pwd;
        Telephone_IMSI = telephone_IMSI;
    }
    /**
     * Here captcha takes whatever is passed, and that value can be null, which replaces the empty
     * default.
     */
    public LoginParam(String user_Name, String user_Pwd,String captcha, String telephone_IMSI) {
        User_Name = user_Name;
        User_Pwd = user_Pwd;
        this.captcha = captcha;
        Telephone_IMSI = telephone_IMSI;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getTelephone_IMSI() {
        return Telephone_IMSI;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public String getUser_Pwd() {
        return User_Pwd;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setTelephone_IMSI(String telephone_IMSI) {
        Telephone_IMSI = telephone_IMSI;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public void setUser_Pwd(String user_Pwd) {
        User_Pwd = user_Pwd;
    }
}
