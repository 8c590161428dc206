/*
 * Describes a salary query for one employee over a date range, on top of the base parameters. The
 * only constructor takes all three values, so an instance cannot be created without passing them.
 * Each value can still be changed later through its setter.
 */
package cn.com.fenvolio.app.params.salary;

import cn.com.fenvolio.app.params.BaseParam;

import java.io.Serializable;

public class SalaryParam extends BaseParam implements Serializable {
	
	// 公司工号
	private String EmployeeCode;
	// 开始日期
	private String BeginDate;
	// 截止日期
	private String EndDate;

	public SalaryParam(String employeeCode, String beginDate, String endDate) {
		this.EmployeeCode = employeeCode;
		this.BeginDate = beginDate;
		this.EndDate = endDate;
	}
	
	public String getBeginDate() {
		return BeginDate;
	}

	public String getEmployeeCode() {
		return EmployeeCode;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public void setEmployeeCode(String employeeCode) {
		EmployeeCode = employeeCode;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
}
