/*
 * Pairs a report type code with its name; both are Strings that stay null until set, and nothing
 * here links a child to an AnalysisDataCategory.
 */
package cn.com.fenvolio.app.results.analysisdata;

import java.io.Serializable;

public class AnalysisDataCategoryChild implements Serializable {
    private String ReportTypeCode;
    private String ReportTypeName;

    public String getReportTypeCode() {
        return ReportTypeCode;
    }

    public void setReportTypeCode(String reportTypeCode) {
        ReportTypeCode = reportTypeCode;
    }

    public String getReportTypeName() {
        return ReportTypeName;
    }

    public void setReportTypeName(String reportTypeName) {
        ReportTypeName = reportTypeName;
    }
}
