/*
 * Adds a category code to the inherited action type; unlike the analysis-data version, the field
 * and its accessors spell it Categorycode.
 */
package cn.com.fenvolio.app.params.approval;

public class ApprovalCategoryChildParam extends ApprovalActionTypeParam {
	
	private String Categorycode;

	public ApprovalCategoryChildParam(String actionType, String categorycode) {
		super(actionType);
		this.Categorycode = categorycode;
	}
	
	public String getCategorycode() {
		return Categorycode;
	}

	public void setCategorycode(String categorycode) {
		Categorycode = categorycode;
	}

}
