/*
 * Holds version text, id, name, number and URL, each a String with a plain getter and setter and
 * null until set.
 */
package cn.com.fenvolio.app.results;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    private String Ver_Context;
    private String Ver_ID;
    private String Ver_Name;
    /**
     * The number is text, so comparing it directly as a string would put "10" before "9"; parse it
     * before any numeric comparison.
     */
    private String Ver_No;
    private String Ver_Url;

    public String getVer_Context() {
        return Ver_Context;
    }

    public void setVer_Context(String Ver_Context) {
        this.Ver_Context = Ver_Context;
    }

    public String getVer_ID() {
        return Ver_ID;
    }

    public void setVer_ID(String Ver_ID) {
        this.Ver_ID = Ver_ID;
    }

    public String getVer_Name() {
        return Ver_Name;
    }

    public void setVer_Name(String Ver_Name) {
        this.Ver_Name = Ver_Name;
    }

    public String getVer_No() {
        return Ver_No;
    }

    public void setVer_No(String Ver_No) {
        this.Ver_No = Ver_No;
    }

    public String getVer_Url() {
        return Ver_Url;
    }

    public void setVer_Url(String Ver_Url) {
        this.Ver_Url = Ver_Url;
    }
}
