/*
 * Identifies one bill for a detail request by its type code and number, alongside the action type
 * stored in the parent; all three are set at construction.
 */
package cn.com.fenvolio.app.params.approval;

public class ApprovalBillDetailParam extends ApprovalActionTypeParam {
	
	// 单据类型
	private String BillTypeCode;
	// 单据编号
	private String BillNO;
	
	public ApprovalBillDetailParam(String actionType, String billTypeCode, String billNO) {
		super(actionType);
		
		this.BillTypeCode = billTypeCode;
		this.BillNO = billNO;
	}

	public String getBillNO() {
		return BillNO;
	}

	public String getBillTypeCode() {
		return BillTypeCode;
	}

	public void setBillNO(String billNO) {
		BillNO = billNO;
	}

	public void setBillTypeCode(String billTypeCode) {
		BillTypeCode = billTypeCode;
	}
	
}
