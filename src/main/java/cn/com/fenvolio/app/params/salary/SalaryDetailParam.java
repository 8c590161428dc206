/*
 * Identifies one employee's salary for a given year and month. With no declared constructor, all
 * three string fields start null and are filled through their setters.
 */
package cn.com.fenvolio.app.params.salary;

import java.io.Serializable;

public class SalaryDetailParam implements Serializable {
	
	// 公司工号
	private String EmployeeCode;
	// 月份
	private String Month;
	// 年份
	private String Year;
	
	public String getEmployeeCode() {
		return EmployeeCode;
	}

	public String getMonth() {
		return Month;
	}

	public String getYear() {
		return Year;
	}

	public void setEmployeeCode(String employeeCode) {
		EmployeeCode = employeeCode;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public void setYear(String year) {
		Year = year;
	}

}
