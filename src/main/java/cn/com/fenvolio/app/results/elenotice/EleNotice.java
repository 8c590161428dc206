/*
 * Holds one electronic notice entry as plain data, each field read and written only through its
 * getter and setter, with no checks or conversion. Being Serializable, an instance can be passed
 * whole wherever Java serialization is used.
 */
package cn.com.fenvolio.app.results.elenotice;

import java.io.Serializable;

/**
 * 电子通知
 */
public class EleNotice implements Serializable {

    private Integer ID;  //通知ID
    private String Title;  //通知标题
    private String PubTime;  //发布时间
    private String PubDeptName;  //发布部门
    /**
     * Kept as an Integer rather than a boolean, so it can be null when unset, and the class gives
     * no meaning to particular values.
     */
    private Integer IsAttach;  //是否有附件

    public Integer getID() {
        return ID;
    }

    public Integer getIsAttach() {
        return IsAttach;
    }

    public String getPubDeptName() {
        return PubDeptName;
    }

    public String getPubTime() {
        return PubTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setIsAttach(Integer isAttach) {
        IsAttach = isAttach;
    }

    public void setPubDeptName(String pubDeptName) {
        PubDeptName = pubDeptName;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
