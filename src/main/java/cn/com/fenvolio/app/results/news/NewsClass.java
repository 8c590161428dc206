/*
 * Pairs a news category id with its name, both as Strings; the id has the same type as the ClassID
 * fields in News and NewsDetail.
 */
package cn.com.fenvolio.app.results.news;

import java.io.Serializable;

/**
 * 新闻分类
 */
public class NewsClass implements Serializable {

    private String ClassID;
    private String ClassName;

    public String getClassID() {
        return ClassID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
