/*
 * Links one bill, by number, type code and type name, to its category code and name; all five
 * values are Strings that stay null until set.
 */
package cn.com.fenvolio.app.results.approval;

import java.io.Serializable;

public class ApprovalWaitTask implements Serializable {
    /**
     * Uses the same BillNO and BillTypeCode names as ApprovalHome and the bill detail header, but
     * no type here enforces a link between them.
     */
    private String BillNO;
    private String BillTypeCode;
    private String BillTypeName;
    private String CategoryCode;
    private String CategoryName;

    public String getBillNO() {
        return BillNO;
    }

    public void setBillNO(String billNO) {
        BillNO = billNO;
    }

    public String getBillTypeCode() {
        return BillTypeCode;
    }

    public void setBillTypeCode(String billTypeCode) {
        BillTypeCode = billTypeCode;
    }

    public String getBillTypeName() {
        return BillTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        BillTypeName = billTypeName;
    }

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
}
