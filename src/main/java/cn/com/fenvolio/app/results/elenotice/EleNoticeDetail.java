/*
 * Carries the full form of a notice: text fields for author, title, body, view count, time and
 * department, plus a list of attached files held in the nested EleNoticeFile type. Every scalar,
 * including the id and view count, is a String, so no numeric parsing happens here. Setters store
 * their argument directly, and the list is kept by reference, so later changes a caller makes to
 * that list show through getFiles.
 */
package cn.com.fenvolio.app.results.elenotice;

import java.io.Serializable;
import java.util.List;

/**
 * 电子公告详情
 */
public class EleNoticeDetail implements Serializable {

    private String ID;  //通知ID
    private String PubUserName;  //发布人
    private String Title;  //通知标题
    private String Content;  //通知内容
    /**
     * Held as text, not a number, so comparing or adding view counts needs parsing by the caller.
     */
    private String PageView;  //浏览次数
    private String PubTime;  //发布时间
    private String PubDeptName;  //发布部门
    /**
     * Null until setFiles is called, and an empty list is also accepted, so readers must allow for
     * either.
     */
    private List<EleNoticeFile> Files;

    public String getContent() {
        return Content;
    }

    public List<EleNoticeFile> getFiles() {
        return Files;
    }

    public String getID() {
        return ID;
    }

    public String getPageView() {
        return PageView;
    }

    public String getPubDeptName() {
        return PubDeptName;
    }

    public String getPubTime() {
        return PubTime;
    }

    public String getPubUserName() {
        return PubUserName;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setFiles(List<EleNoticeFile> files) {
        Files = files;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setPageView(String pageView) {
        PageView = pageView;
    }

    public void setPubDeptName(String pubDeptName) {
        PubDeptName = pubDeptName;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setPubUserName(String pubUserName) {
        PubUserName = pubUserName;
    }

    public void setTitle(String title) {
        Title = title;
    }


    /**
     * Declared as a non-static inner class, so each file object can only be created through an
     * existing EleNoticeDetail instance and keeps a hidden reference to it.
     */
    public class EleNoticeFile implements Serializable {
        private String FileID;
        private String FileName;
        private String FileURL;

        public String getFileID() {
            return FileID;
        }

        public String getFileName() {
            return FileName;
        }

        public String getFileURL() {
            return FileURL;
        }

        public void setFileID(String fileID) {
            FileID = fileID;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public void setFileURL(String fileURL) {
            FileURL = fileURL;
        }
    }
}
