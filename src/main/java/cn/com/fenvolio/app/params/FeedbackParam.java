/*
 * Feedback request carrying an employee ID, a suggestion title and its content. The values are set
 * through the constructor or the setters, and no length or emptiness check happens here.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class FeedbackParam implements Serializable {

    private String Employee_ID;
    private String Suggest_Title;
    private String Suggest_Content;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public FeedbackParam() {
    }

    public FeedbackParam(String employee_ID, String suggest_Title, String suggest_Content) {
        Employee_ID = employee_ID;
        Suggest_Title = suggest_Title;
        Suggest_Content = suggest_Content;
    }

    public String getEmployee_ID() {
        return Employee_ID;
    }

    public String getSuggest_Content() {
        return Suggest_Content;
    }

    public String getSuggest_Title() {
        return Suggest_Title;
    }

    public void setEmployee_ID(String employee_ID) {
        Employee_ID = employee_ID;
    }

    public void setSuggest_Content(String suggest_Content) {
        Suggest_Content = suggest_Content;
    }

    public void setSuggest_Title(String suggest_Title) {
        Suggest_Title = suggest_Title;
    }
}
