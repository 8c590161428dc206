/*
 * Holds the action type string for an analysis-data request; subclasses pass it up through this
 * constructor and add their own field.
 */
package cn.com.fenvolio.app.params.analysisdata;

import java.io.Serializable;

public class AnalysisDataActionTypeParam implements Serializable {
	
	private String ActionType;
	
	public AnalysisDataActionTypeParam(String actionType) {
		this.ActionType = actionType;
	}

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String actionType) {
		ActionType = actionType;
	}

}
