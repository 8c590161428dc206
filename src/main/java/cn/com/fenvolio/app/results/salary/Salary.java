/*
 * Summarizes one person's pay for a month as four Strings, which share names and types with fields
 * of SalaryDetail; getters and setters only store and return values.
 */
package cn.com.fenvolio.app.results.salary;

import java.io.Serializable;

/**
 * 薪酬
 */
public class Salary implements Serializable {

    private String ActualSalary;  //实发工资
    private String Month;  //月份
    private String Name;  //姓名
    private String Year;  //年份

    public String getActualSalary() {
        return ActualSalary;
    }

    public String getMonth() {
        return Month;
    }

    public String getName() {
        return Name;
    }

    public String getYear() {
        return Year;
    }

    public void setActualSalary(String actualSalary) {
        ActualSalary = actualSalary;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setYear(String year) {
        Year = year;
    }
}
