/*
 * Serializable holder of one action type string, set by the constructor; approval parameter
 * subclasses extend it to add their own fields.
 */
package cn.com.fenvolio.app.params.approval;

import java.io.Serializable;

public class ApprovalActionTypeParam implements Serializable {
	
	private String ActionType;
	
	public ApprovalActionTypeParam(String actionType) {
		this.ActionType = actionType;
	}

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	
}
