/*
 * Password-change request carrying a user name, a new password and a captcha. The values come
 * either from the three-argument constructor or from the setters. The no-argument constructor
 * leaves all three fields null.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class EditPwdParam implements Serializable {

    private String UserName;
    private String NewPassword;
    private String Captcha;

    public EditPwdParam() {
    }

    public EditPwdParam(String userName, String newPassword, String captcha) {
        UserName = userName;
        NewPassword = newPassword;
        Captcha = captcha;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public String getUserName() {
        return UserName;
    }

    public void setCaptcha(String captcha) {
        Captcha = captcha;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
