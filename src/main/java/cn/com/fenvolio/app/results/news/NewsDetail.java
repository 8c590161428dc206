/*
 * Carries the full record of one news item, adding body text, view count, source and top and
 * recommend flags to what News holds. All ten fields are Strings, including the id, the count and
 * the flags, and each setter stores its argument without checks, so parsing and validation fall to
 * the code reading it.
 */
package cn.com.fenvolio.app.results.news;

import java.io.Serializable;

/**
 * 新闻详情
 */
public class NewsDetail implements Serializable {

    private String ID;  //新闻ID
    private String Title;  //新闻标题
    private String Content;  //新闻内容
    private String ClassID;  //新闻分类ID
    private String ClassName;  //新闻分类名称
    /**
     * Kept as text, so a count such as 120 arrives as the string "120" and must be parsed before
     * any arithmetic.
     */
    private String PageView;  //浏览次数
    private String PubTime;  //发布时间
    private String Source;  //信息来源
    /**
     * A String flag like IsRecommend; the class assigns no meaning to its values.
     */
    private String IsTop;
    private String IsRecommend;  //是否推荐

    public String getClassID() {
        return ClassID;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getContent() {
        return Content;
    }

    public String getID() {
        return ID;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public String getIsTop() {
        return IsTop;
    }

    public String getPageView() {
        return PageView;
    }

    public String getPubTime() {
        return PubTime;
    }

    public String getSource() {
        return Source;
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

    public void setContent(String content) {
        Content = content;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public void setIsTop(String isTop) {
        IsTop = isTop;
    }

    public void setPageView(String pageView) {
        PageView = pageView;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
