/*
 * Carries a category code alongside the action type that the parent stores; both are set in the
 * constructor and can be replaced through setters.
 */
package cn.com.fenvolio.app.params.analysisdata;

public class AnalysisDataCategoryChildParam extends AnalysisDataActionTypeParam {
	
	private String CategoryCode;
	
	public AnalysisDataCategoryChildParam(String actionType, String categoryCode) {
		super(actionType);
		
		this.CategoryCode = categoryCode;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
	
}
