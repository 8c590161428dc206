/*
 * Describes one banner record as a row of the xUtils database table named banner. Each field is
 * bound to a column by its annotation, and the getters and setters only store and return values.
 * The picture URL is the id column, so two banners with the same URL refer to the same row.
 */
package cn.com.fenvolio.app.results.home;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * banner
 */
@Table(name="banner")
public class Banner implements Serializable {

    /**
     * Marked isId, so this string, not a generated number, is the key the table uses for this row.
     */
    @Column(name = "pic_url", isId = true)
    private String Pic_Url;
    @Column(name = "pic_title")
    private String Pic_Title;
    @Column(name = "pic_content")
    private String Pic_Content;
    /**
     * Stored as an Integer that may be null; nothing in this class sorts banners by it.
     */
    @Column(name = "pic_order")
    private Integer Pic_Order;
    @Column(name = "class_type")
    private String Class_Type;  //类别
    @Column(name = "class_name")
    private String Class_Name;
    @Column(name = "class_name_parm")
    private String Class_Name_Parm;

    public String getClass_Name() {
        return Class_Name;
    }

    public String getClass_Name_Parm() {
        return Class_Name_Parm;
    }

    public String getClass_Type() {
        return Class_Type;
    }

    public String getPic_Content() {
        return Pic_Content;
    }

    public Integer getPic_Order() {
        return Pic_Order;
    }

    public String getPic_Title() {
        return Pic_Title;
    }

    public String getPic_Url() {
        return Pic_Url;
    }

    public void setClass_Name(String class_Name) {
        Class_Name = class_Name;
    }

    public void setClass_Name_Parm(String class_Name_Parm) {
        Class_Name_Parm = class_Name_Parm;
    }

    public void setClass_Type(String class_Type) {
        Class_Type = class_Type;
    }

    public void setPic_Content(String pic_Content) {
        Pic_Content = pic_Content;
    }

    public void setPic_Order(Integer pic_Order) {
        Pic_Order = pic_Order;
    }

    public void setPic_Title(String pic_Title) {
        Pic_Title = pic_Title;
    }

    public void setPic_Url(String pic_Url) {
        Pic_Url = pic_Url;
    }
}
