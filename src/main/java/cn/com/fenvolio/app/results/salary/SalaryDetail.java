/*
 * Holds one person's full pay statement for a month: identity and department fields, attendance,
 * earnings items, deductions, scores and resulting totals. Each of the twenty-seven fields is a
 * String, so amounts and counts are carried as text and nothing here parses, adds or checks them.
 * A total such as ActualSalary is stored as given, not computed from the other items. Accessors
 * only assign and return, so a field left unset reads back as null.
 */
package cn.com.fenvolio.app.results.salary;

import java.io.Serializable;

/**
 * 薪酬详情
 */
public class SalaryDetail implements Serializable {

    /**
     * Name, Year, Month and ActualSalary match Salary in name and String type, so these values
     * move between the two classes without conversion.
     */
    private String Name;  //姓名
    private String Year;  //年份
    private String Month;  //月份
    private String EmployeeCode;  //工号
    private String DeptName;  //部门
    private String SectionName; //辅助部门
    /**
     * Kept as text: a value such as 1.2 stays the string "1.2" until the caller parses it, and an
     * empty string passes through unchanged.
     */
    private String Coefficient;  //系数
    /**
     * A count of days held as a String, so values like 21.5 or 21 are both accepted without
     * checks.
     */
    private String WorkDays; //工作天数
    private String DailySalary;  //日工资
    private String GenSalary;  //生活工资
    private String LivingFee; //生活费
    private String ReissuedSalary; //补发工资
    /**
     * Stored as a total; the individual subsidies behind it are not fields of this class.
     */
    private String SubsidyTotal;  //补贴总计
    private String NightFee; //夜班费
    private String PerIncomeTax; //个税
    private String HousingFund;  //住房公积金
    /**
     * Like SubsidyTotal, a stored total with no component fields here.
     */
    private String InsuranceTotal; //保险总计
    private String DeductMedicalCharges;   //扣抵医药费
    private String OtherDeduct;  //其他扣款
    /**
     * Not derived from the earnings and deduction fields, so any check that the items add up must
     * be done elsewhere.
     */
    private String ActualSalary;   //实发工资
    private String OvertimeSalary;    //加班工资
    /**
     * Scores are kept as text alongside the money amounts; nothing here tells them apart by type.
     */
    private String MeritScore;  //绩效分数
    private String YearPrizeScore;   //年度奖分
    private String AwardPenaltyTotal; //奖罚总计
    /**
     * Carry-over amounts for two different months sit side by side, both strings with no sign or
     * format enforced.
     */
    private String CurrentMonthUnDeduct;  //当月未扣款
    private String LastMonthUnDeduct;    //上月未扣款
    private String TotalAmount;    //账户金额

    /**
     * Getters follow the alphabetical order of field names, then the setters in the same order,
     * one of each per field, so a new field needs both added.
     */
    public String getActualSalary() {
        return ActualSalary;
    }

    public String getAwardPenaltyTotal() {
        return AwardPenaltyTotal;
    }

    public String getCoefficient() {
        return Coefficient;
    }

    public String getCurrentMonthUnDeduct() {
        return CurrentMonthUnDeduct;
    }

    public String getDailySalary() {
        return DailySalary;
    }

    public String getDeductMedicalCharges() {
        return DeductMedicalCharges;
    }

    public String getDeptName() {
        return DeptName;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public String getGenSalary() {
        return GenSalary;
    }

    public String getHousingFund() {
        return HousingFund;
    }

    public String getInsuranceTotal() {
        return InsuranceTotal;
    }

    public String getLastMonthUnDeduct() {
        return LastMonthUnDeduct;
    }

    public String getLivingFee() {
        return LivingFee;
    }

    public String getMeritScore() {
        return MeritScore;
    }

    public String getMonth() {
        return Month;
    }

    public String getName() {
        return Name;
    }

    public String getNightFee() {
        return NightFee;
    }

    public String getOtherDeduct() {
        return OtherDeduct;
    }

    public String getOvertimeSalary() {
        return OvertimeSalary;
    }

    public String getPerIncomeTax() {
        return PerIncomeTax;
    }

    public String getReissuedSalary() {
        return ReissuedSalary;
    }

    public String getSectionName() {
        return SectionName;
    }

    public String getSubsidyTotal() {
        return SubsidyTotal;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getWorkDays() {
        return WorkDays;
    }

    public String getYear() {
        return Year;
    }

    public String getYearPrizeScore() {
        return YearPrizeScore;
    }

    /**
     * Setters assign without trimming or validating, so an empty string is stored as empty,
     * distinct from null.
     */
    public void setActualSalary(String actualSalary) {
        ActualSalary = actualSalary;
    }

    public void setAwardPenaltyTotal(String awardPenaltyTotal) {
        AwardPenaltyTotal = awardPenaltyTotal;
    }

    public void setCoefficient(String coefficient) {
        Coefficient = coefficient;
    }

    public void setCurrentMonthUnDeduct(String currentMonthUnDeduct) {
        CurrentMonthUnDeduct = currentMonthUnDeduct;
    }

    public void setDailySalary(String dailySalary) {
        DailySalary = dailySalary;
    }

    public void setDeductMedicalCharges(String deductMedicalCharges) {
        DeductMedicalCharges = deductMedicalCharges;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public void setGenSalary(String genSalary) {
        GenSalary = genSalary;
    }

    public void setHousingFund(String housingFund) {
        HousingFund = housingFund;
    }

    public void setInsuranceTotal(String insuranceTotal) {
        InsuranceTotal = insuranceTotal;
    }

    public void setLastMonthUnDeduct(String lastMonthUnDeduct) {
        LastMonthUnDeduct = lastMonthUnDeduct;
    }

    public void setLivingFee(String livingFee) {
        LivingFee = livingFee;
    }

    public void setMeritScore(String meritScore) {
        MeritScore = meritScore;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNightFee(String nightFee) {
        NightFee = nightFee;
    }

    public void setOtherDeduct(String otherDeduct) {
        OtherDeduct = otherDeduct;
    }

    public void setOvertimeSalary(String overtimeSalary) {
        OvertimeSalary = overtimeSalary;
    }

    public void setPerIncomeTax(String perIncomeTax) {
        PerIncomeTax = perIncomeTax;
    }

    public void setReissuedSalary(String reissuedSalary) {
        ReissuedSalary = reissuedSalary;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public void setSubsidyTotal(String subsidyTotal) {
        SubsidyTotal = subsidyTotal;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setWorkDays(String workDays) {
        WorkDays = workDays;
    }

    public void setYear(String year) {
        Year = year;
    }

    public void setYearPrizeScore(String yearPrizeScore) {
        YearPrizeScore = yearPrizeScore;
    }
}
