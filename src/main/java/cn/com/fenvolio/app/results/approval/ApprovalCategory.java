/*
 * Category entry with a code, a name and a checked flag.
 */
package cn.com.fenvolio.app.results.approval;

import java.io.Serializable;

public class ApprovalCategory implements Serializable {
    private String CategoryCode;
    private String CategoryName;
    /**
     * Starts false on every new instance and changes only through setChecked; code and name have
     * no default and stay null until set.
     */
    private boolean checked=false;

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
