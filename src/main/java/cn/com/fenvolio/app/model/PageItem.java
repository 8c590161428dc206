/*
 * Serializable mutable holder of a title, a summary and a target Class, filled through the
 * three-argument constructor or the setters; the no-argument constructor leaves all three null.
 */
package cn.com.fenvolio.app.model;

import java.io.Serializable;

public class PageItem implements Serializable {
    private String title;
    private String summary;
    private Class targetClass;

    public PageItem(){}

    public PageItem(String title, String summary, Class targetClass){
        this.title = title;
        this.summary = summary;
        this.targetClass = targetClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Class getTargetClass() {
        return targetClass;
    }
}
