/*
 * One bill row holding audit date and user, bill date and number, bill type code, edit date and
 * user, and supplier, plus an Audited flag. The eight text fields stay null until set. No value is
 * checked or derived from another.
 */
package cn.com.fenvolio.app.results.approval;

import java.io.Serializable;

public class ApprovalHome implements Serializable {

    private String AuditDate;
    private String AuditUser;
    private String BillDate;
    private String BillNO;
    private String BillTypeCode;
    private String EditDate;
    private String EditUser;
    private String Supplier;
    /**
     * Starts false on each new instance and is independent of AuditDate and AuditUser: setting
     * those does not change it, and setAudited does not fill them.
     */
    private boolean Audited = false;

    public String getAuditDate() {
        return AuditDate;
    }

    public void setAuditDate(String auditDate) {
        AuditDate = auditDate;
    }

    public String getAuditUser() {
        return AuditUser;
    }

    public void setAuditUser(String auditUser) {
        AuditUser = auditUser;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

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

    public String getEditDate() {
        return EditDate;
    }

    public void setEditDate(String editDate) {
        EditDate = editDate;
    }

    public String getEditUser() {
        return EditUser;
    }

    public void setEditUser(String editUser) {
        EditUser = editUser;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        Supplier = supplier;
    }

    public boolean isAudited() {
        return Audited;
    }

    public void setAudited(boolean audited) {
        Audited = audited;
    }
}
