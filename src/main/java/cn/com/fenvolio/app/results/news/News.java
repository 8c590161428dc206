/*
 * Holds one entry of a news list: id, title, time, summary, picture reference and category, with
 * plain getters and setters that store values unchanged. The id is an Integer here while
 * NewsDetail keeps its id as a String, so code passing an id from one to the other has to convert
 * it.
 */
package cn.com.fenvolio.app.results.news;

import java.io.Serializable;

/**
 * 新闻
 */
public class News implements Serializable {

    private Integer ID;  //新闻ID
    private String Title;  //新闻标题
    private String PubTime;  //发布时间
    private String Intro;  //新闻简介
    private String Pic;  //新闻图片
    /**
     * Typed as String like the ClassID of NewsClass and NewsDetail, so values compare with equals,
     * not numerically.
     */
    private String ClassID;  //新闻分类ID
    private String ClassName;
    /**
     * A String, not a boolean; any test of whether the entry is recommended must compare text.
     */
    private String IsRecommend;

    public String getClassID() {
        return ClassID;
    }

    public String getClassName() {
        return ClassName;
    }

    public Integer getID() {
        return ID;
    }

    public String getIntro() {
        return Intro;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public String getPic() {
        return Pic;
    }

    public String getPubTime() {
        return PubTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
