/*
 * Collects the filters and paging for an approval list query: action type, audited flag, a begin
 * and end date, bill type code, page index and page size. It does not extend the action-type base
 * class and declares no constructor. Callers therefore create it empty and fill each field through
 * its setter. Any field left unset stays null.
 */
package cn.com.fenvolio.app.params.approval;

import java.io.Serializable;

public class ApprovalHomeParam implements Serializable {
	
	private String ActionType;
	// 是否已审核
	private String IsAudited;
	// 开始时间
	private String BeginDate;
	// 结束时间
	private String EndDate;
	// 单据类型
	private String BillTypeCode;
	// 当前页
	private String PageIndex;
	// 分页大小
	private String PageSize;
	
	public String getActionType() {
		return ActionType;
	}
	
	public String getBeginDate() {
		return BeginDate;
	}
	
	public String getBillTypeCode() {
		return BillTypeCode;
	}
	
	public String getEndDate() {
		return EndDate;
	}
	
	public String getIsAudited() {
		return IsAudited;
	}
	
	public String getPageIndex() {
		return PageIndex;
	}
	
	public String getPageSize() {
		return PageSize;
	}
	
	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	
	public void setBillTypeCode(String billTypeCode) {
		BillTypeCode = billTypeCode;
	}
	
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
	public void setIsAudited(String isAudited) {
		IsAudited = isAudited;
	}
	
	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}
	
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

}
