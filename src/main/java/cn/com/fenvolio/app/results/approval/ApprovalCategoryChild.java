/*
 * Holds a bill type code and name with an unaudited count, all as Strings that stay null until
 * set.
 */
package cn.com.fenvolio.app.results.approval;

import java.io.Serializable;

public class ApprovalCategoryChild implements Serializable {
    private String BillTypeCode;
    private String BillTypeName;
    /**
     * Text, so the count must be parsed before any arithmetic, and a null or empty value has no
     * numeric meaning here.
     */
    private String UnAuditCount;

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

    public String getUnAuditCount() {
        return UnAuditCount;
    }

    public void setUnAuditCount(String unAuditCount) {
        UnAuditCount = unAuditCount;
    }
}
