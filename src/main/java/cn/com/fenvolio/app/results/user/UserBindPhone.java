/*
 * Serializable result of a phone-binding check that pairs a user Guid and a phone IMSI with a bind
 * flag. It carries no database annotations, so it is never stored as a table row.
 */
package cn.com.fenvolio.app.results.user;

import java.io.Serializable;

/**
 * 绑定手机结果
 */
public class UserBindPhone implements Serializable{

    /**
     * 手机IMSI
     */
    private String Telephone_IMSI;

    /**
     * 用户Guid
     */
    private String UserGuid;

    /**
     * 是否已绑定
     */
    private boolean IsBindPhone;

    public String getTelephone_IMSI() {
        return Telephone_IMSI;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    /**
     * The bind status is a primitive boolean, so it reads false when it was never set.
     */
    public boolean isBindPhone() {
        return IsBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        IsBindPhone = bindPhone;
    }

    public void setTelephone_IMSI(String telephone_IMSI) {
        Telephone_IMSI = telephone_IMSI;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }
}
