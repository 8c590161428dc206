/*
 * Pairs a report type code with the action type kept by the parent class; both come from the
 * constructor and can be replaced later.
 */
package cn.com.fenvolio.app.params.analysisdata;

public class AnalysisDataConditionParam extends AnalysisDataActionTypeParam {
	
	private String ReportTypeCode;
	
	public AnalysisDataConditionParam(String actionType, String reportTypeCode) {
		super(actionType);
		
		this.ReportTypeCode = reportTypeCode;
	}

	public String getReportTypeCode() {
		return ReportTypeCode;
	}

	public void setReportTypeCode(String reportTypeCode) {
		ReportTypeCode = reportTypeCode;
	}

}
