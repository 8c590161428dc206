/*
 * Bundles what an audit action on one bill needs: the inherited action type, the audit type, the
 * approving user, and the bill's type code and number. All five values come in through the
 * constructor, and each can be changed afterwards through its setter.
 */
package cn.com.fenvolio.app.params.approval;

public class ApprovalAgreeParam extends ApprovalActionTypeParam {
	
	// 审核类型
	private String IsAuditOrCancel;
	// 审批人
	private String AuditUser;
	// 单据类型
	private String BillTypeCode;
	// 单据编号
	private String BillNO;
	
	
	/**
	 * Every argument is a String, so swapping two of them, such as billTypeCode and billNO, still
	 * compiles but stores the wrong values.
	 */
	public ApprovalAgreeParam(String actionType,
                              String isAuditOrCancel,
                              String auditUser,
                              String billTypeCode,
                              String billNO) {
		super(actionType);
		
		this.IsAuditOrCancel = isAuditOrCancel;
		this.AuditUser = auditUser;
		this.BillTypeCode = billTypeCode;
		this.BillNO = billNO;
	}

	public String getAuditUser() {
		return AuditUser;
	}

	public String getBillNO() {
		return BillNO;
	}

	public String getBillTypeCode() {
		return BillTypeCode;
	}

	public String getIsAuditOrCancel() {
		return IsAuditOrCancel;
	}

	public void setAuditUser(String auditUser) {
		AuditUser = auditUser;
	}

	public void setBillNO(String billNO) {
		BillNO = billNO;
	}

	public void setBillTypeCode(String billTypeCode) {
		BillTypeCode = billTypeCode;
	}

	public void setIsAuditOrCancel(String isAuditOrCancel) {
		IsAuditOrCancel = isAuditOrCancel;
	}
	
}
