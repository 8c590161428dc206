/*
 * SMS request pairing a user name with a phone number. Both values come from the constructor or
 * the setters, and the number is stored unchecked as a String.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class SendSmsParam implements Serializable{

    private String User_Name;
    private String phoneNumber;

    public SendSmsParam() {
    }

    public SendSmsParam(String user_Name, String phoneNumber) {
        User_Name = user_Name;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }
}
