// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static cn.com.fenvolio.stub.backend.Backend.str;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Content codes, worked out from the data in content.json: 009/010 notices, 003/004/006 news, 013/014 salary slips,
 * 023-027/032 approvals, 029-031 report set-up, 034/035 currencies; GET /files/notices/, /files/news/ and the
 * report pages /report/daily, /report/monthly.
 */
public final class ContentApis {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** 014's keys in the order of results.salary.SalaryDetail; TotalAmount last. */
    private static final String[] SLIP_KEYS = {"Name", "Year", "Month", "EmployeeCode", "DeptName", "SectionName",
            "Coefficient", "WorkDays", "DailySalary", "GenSalary", "LivingFee", "ReissuedSalary", "SubsidyTotal", "NightFee",
            "PerIncomeTax", "HousingFund", "InsuranceTotal", "DeductMedicalCharges", "OtherDeduct", "ActualSalary",
            "OvertimeSalary", "MeritScore", "YearPrizeScore", "AwardPenaltyTotal", "CurrentMonthUnDeduct",
            "LastMonthUnDeduct", "TotalAmount"};
    private static final String[] LINE_KEYS = {"ApplyDeptName", "ApplyUser", "ApplyUserTel", "MaterialCode", "MaterialDesc",
            "MaterialFullName", "MaterialType", "MeasureUnit", "WarehouseName", "DetailNotes"};

    private ContentApis() {
    }

    public static void register(final Backend b) {
        // 公告
        b.api("009", r -> {
            JsonObject p = r.params();
            List<JsonObject> l = matching(b.list("notices"), "Title", str(p, "Keywords"));
            l.sort(Comparator.comparing((JsonObject x) -> str(x, "PubTime")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject x : page(l, p)) {
                JsonObject o = pick(x, "Title", "PubTime", "PubDeptName");
                o.addProperty("ID", x.get("ID").getAsInt());
                o.addProperty("IsAttach", x.has("Files") && x.getAsJsonArray("Files").size() > 0 ? 1 : 0);
                out.add(o);
            }
            return out;
        });
        b.api("010", r -> {
            JsonObject x = b.find("notices", "ID", str(r.params(), "ID"));
            if (x == null) {
                throw new ApiError("0001", "该通知不存在！");
            }
            viewed(x);
            JsonObject o = pick(x, "ID", "PubUserName", "Title", "Content", "PageView", "PubTime", "PubDeptName");
            JsonArray files = new JsonArray();
            for (JsonElement e : x.has("Files") ? x.getAsJsonArray("Files") : new JsonArray()) {
                JsonObject f = pick(e.getAsJsonObject(), "FileID", "FileName");
                f.addProperty("FileURL", b.baseUrl() + "/files/notices/" + encode(str(f, "FileName")));
                files.add(f);
            }
            o.add("Files", files);
            return o;
        });

        // 新闻
        b.api("003", r -> pickAll(b.list("newsClasses"), "ClassID", "ClassName"));
        b.api("004", r -> {
            JsonObject p = r.params();
            List<JsonObject> l = matching(b.list("news"), "Title", str(p, "Keywords"));
            if (!str(p, "ClassID").isEmpty()) {
                l.removeIf(x -> !str(x, "ClassID").equals(str(p, "ClassID")));
            }
            l.sort(Comparator.comparing((JsonObject x) -> str(x, "IsTop").equals("1") ? 0 : 1)
                    .thenComparing(Comparator.comparing((JsonObject x) -> str(x, "PubTime")).reversed()));
            JsonArray out = new JsonArray();
            for (JsonObject x : page(l, p)) {
                JsonObject o = pick(x, "Title", "PubTime", "Intro", "ClassID", "IsRecommend");
                o.addProperty("ID", x.get("ID").getAsInt());
                o.addProperty("Pic", str(x, "Pic").isEmpty() ? "" : b.baseUrl() + "/files/news/" + encode(str(x, "Pic")));
                o.addProperty("ClassName", className(b, str(x, "ClassID")));
                out.add(o);
            }
            return out;
        });
        b.api("006", r -> {
            JsonObject x = b.find("news", "ID", r.jsonData == null ? "" : r.jsonData.replace("\"", "").trim());
            if (x == null) {
                throw new ApiError("0001", "该新闻不存在！");
            }
            viewed(x);
            JsonObject o = pick(x, "ID", "Title", "Content", "ClassID", "PageView", "PubTime", "Source", "IsTop", "IsRecommend");
            o.addProperty("ClassName", className(b, str(x, "ClassID")));
            return o;
        });

        // 工资
        b.api("013", r -> {
            JsonObject p = r.params();
            JsonObject items = payItems(b, r, str(p, "EmployeeCode"));
            YearMonth from = yearMonth(str(p, "BeginDate")), to = yearMonth(str(p, "EndDate"));
            JsonArray out = new JsonArray();
            for (YearMonth m = to; from != null && m != null && !m.isBefore(from); m = m.minusMonths(1)) {
                Map<String, String> slip = slip(b, items, m);
                if (slip != null) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"ActualSalary", "Month", "Name", "Year"}) {
                        o.addProperty(k, slip.get(k));
                    }
                    out.add(o);
                }
            }
            return out;
        });
        b.api("014", r -> {
            JsonObject p = r.params();
            YearMonth m = yearMonth(str(p, "Year") + " " + str(p, "Month"));
            Map<String, String> slip = m == null ? null : slip(b, payItems(b, r, str(p, "EmployeeCode")), m);
            if (slip == null) {
                throw new ApiError("0001", "该月没有工资记录！");
            }
            JsonObject o = new JsonObject();// PostApiClient 按文本解析: 值里不能有 " , : { } [ ] \
            for (Map.Entry<String, String> e : slip.entrySet()) {
                o.addProperty(e.getKey(), e.getValue().replaceAll("[\",:{}\\[\\]\\\\]", " "));
            }
            return o;
        });

        // 审批
        b.api("023", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : bills(b, null, false)) {
                JsonObject type = b.find("billTypes", "BillTypeCode", str(x, "BillTypeCode"));
                JsonObject o = pick(x, "BillNO", "BillTypeCode");
                o.addProperty("BillTypeName", str(type, "BillTypeName"));
                o.addProperty("CategoryCode", str(type, "CategoryCode"));
                o.addProperty("CategoryName", str(b.find("approvalCategories", "CategoryCode", str(type, "CategoryCode")), "CategoryName"));
                out.add(o);
            }
            return out;
        });
        b.api("024", r -> pickAll(b.list("approvalCategories"), "CategoryCode", "CategoryName"));
        b.api("025", r -> {
            JsonObject p = r.params();
            String category = p.has("Categorycode") ? str(p, "Categorycode") : str(p, "CategoryCode");
            JsonArray out = new JsonArray();
            for (JsonObject x : where(b.list("billTypes"), "CategoryCode", category)) {
                JsonObject o = pick(x, "BillTypeCode", "BillTypeName");
                o.addProperty("UnAuditCount", "" + bills(b, str(o, "BillTypeCode"), false).size());
                out.add(o);
            }
            return out;
        });
        b.api("026", r -> {
            JsonObject p = r.params();
            final boolean audited = "1".equals(str(p, "IsAudited"));
            List<JsonObject> l = bills(b, str(p, "BillTypeCode"), audited);
            l.removeIf(x -> !str(p, "BeginDate").isEmpty() && str(x, "BillDate").compareTo(str(p, "BeginDate")) < 0
                    || !str(p, "EndDate").isEmpty() && str(x, "BillDate").compareTo(str(p, "EndDate")) > 0);
            l.sort(Comparator.comparing((JsonObject x) -> str(x, audited ? "AuditDate" : "BillDate")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject x : page(l, p)) {
                JsonObject o = pick(x, "AuditDate", "AuditUser", "BillDate", "BillNO", "BillTypeCode", "EditDate", "EditUser", "Supplier");
                o.addProperty("Audited", audited);
                out.add(o);
            }
            return out;
        });
        b.api("027", r -> {
            JsonObject x = bill(b, r.params());
            JsonObject header = pick(x, "AuditDate", "AuditUser", "BillDate", "BillNO", "BillTypeCode", "EditDate", "EditUser",
                    "Notes", "Supplier", "SupplierContacts");
            JsonArray lines = new JsonArray();
            int row = 0;
            for (JsonElement e : x.getAsJsonArray("Lines")) {
                JsonObject l = e.getAsJsonObject(), o = pick(l, LINE_KEYS);
                BigDecimal tax = dec(l, "TaxPrice"), rate = dec(l, "TaxRate"), begin = dec(l, "BeginQuantity");
                o.addProperty("BillNO", str(x, "BillNO"));
                o.addProperty("BillTypeCode", str(x, "BillTypeCode"));
                o.addProperty("BillRowNO", "" + ++row);
                o.addProperty("BeginQuantity", plain(begin));
                o.addProperty("EndQuantity", plain(begin.add(dec(l, "Quantity"))));
                o.addProperty("TaxPrice", money(tax));
                o.addProperty("TaxRate", plain(rate.movePointRight(2)) + "%");
                o.addProperty("UnTaxPrice", money(tax.divide(BigDecimal.ONE.add(rate), 2, RoundingMode.HALF_UP)));
                o.addProperty("RecentTaxPrice", money(dec(l, "RecentTaxPrice")));
                o.addProperty("PriceDiff", money(tax.subtract(dec(l, "RecentTaxPrice"))));
                lines.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("DTBillHeader", header);
            o.add("DTBillDetail", lines);
            return o;
        });
        b.api("032", r -> {
            JsonObject p = r.params();
            if (!("," + str(r.user, "FuncRights") + ",").contains(",BillAudit,")) {
                throw new ApiError("0002", "您没有审批权限！");
            }
            if (!"1".equals(str(p, "IsAuditOrCancel")) && !"0".equals(str(p, "IsAuditOrCancel"))) {
                throw new ApiError("0004", "请求参数有误！");
            }
            JsonObject x = bill(b, p);
            boolean audit = "1".equals(str(p, "IsAuditOrCancel"));// "1" 审核, "0" 取消审核
            if (x.get("Audited").getAsBoolean() == audit) {
                throw new ApiError("0003", audit ? "该单据已审核！" : "该单据尚未审核！");
            }
            JsonObject auditor = b.find("employees", "Employee_No", str(p, "AuditUser"));
            x.addProperty("Audited", audit);
            x.addProperty("AuditUser", !audit ? "" : auditor != null ? str(auditor, "Employee_Name") : str(p, "AuditUser"));
            x.addProperty("AuditDate", audit ? LocalDateTime.now(b.clock).format(STAMP) : "");
            return new Reply(null, audit ? "审核成功" : "已取消审核");
        });

        // 报表
        b.api("029", r -> pickAll(b.list("reportCategories"), "CategoryCode", "CategoryName"));
        b.api("030", r -> {
            List<JsonObject> types = where(b.list("reportTypes"), "CategoryCode", str(r.params(), "CategoryCode"));
            return pickAll(types, "ReportTypeCode", "ReportTypeName");
        });
        b.api("031", r -> {
            List<JsonObject> l = where(b.list("reportConditions"), "ReportTypeCode", str(r.params(), "ReportTypeCode"));
            l.sort(Comparator.comparing((JsonObject x) -> number(str(x, "OrderIndex"), 0)));
            JsonArray out = new JsonArray();
            for (JsonObject x : l) {
                JsonObject o = pick(x, "ComboString", "ControlCaption", "ControlName", "ControlType", "DefaultValue", "OrderIndex", "SqlCondition");
                if (x.has("DefaultDays")) {
                    o.addProperty("DefaultValue", LocalDate.now(b.clock).plusDays(x.get("DefaultDays").getAsLong()).format(SLASH_DAY));
                }
                boolean years = "years".equals(str(x, "Combo"));
                if (years || "customers".equals(str(x, "Combo"))) {// 下拉项取自订单: 年份, 或 "全部" 加各客户
                    TreeSet<String> combo = new TreeSet<>();
                    for (JsonObject order : orders(b)) {
                        combo.add(years ? str(order, "date").substring(0, 4) : str(order, "Customer"));
                    }
                    o.addProperty("ComboString", (years ? "" : "全部,") + String.join(",", combo));
                }
                out.add(o);
            }
            return out;
        });
        b.get("/report/daily", ex -> report(b, ex, "017", "SAL-DailyOrderSummary"));
        b.get("/report/monthly", ex -> report(b, ex, "018", "SAL-CustomerOrderSummary"));

        // 汇率
        b.api("034", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.list("currencies")) {
                JsonObject o = new JsonObject();
                o.addProperty(str(e.getAsJsonObject(), "Name"), str(e.getAsJsonObject(), "Code"));
                out.add(o);
            }
            return out;
        });
        b.api("035", r -> {
            JsonObject p = r.params();
            JsonObject from = b.find("currencies", "Code", str(p, "fromCurrency")), to = b.find("currencies", "Code", str(p, "toCurrency"));
            if (from == null || to == null) {
                throw new ApiError("0001", "不支持的货币类型！");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(str(p, "amount").trim());
            } catch (NumberFormatException e) {
                throw new ApiError("0001", "请输入正确的金额！");
            }
            BigDecimal rate = dec(from, "Rate").divide(dec(to, "Rate"), 10, RoundingMode.HALF_UP);
            LocalDateTime now = LocalDateTime.now(b.clock);
            JsonObject o = new JsonObject();
            o.addProperty("currency", plain(rate.setScale(4, RoundingMode.HALF_UP)));
            o.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            o.addProperty("date", now.format(DAY));
            o.addProperty("fromCurrency", str(from, "Code"));
            o.addProperty("toCurrency", str(to, "Code"));
            o.addProperty("amount", plain(amount));
            o.addProperty("convertedamount", money(amount.multiply(rate)));
            return o;
        });

        // 附件、新闻图片
        for (String dir : new String[]{"/files/notices/", "/files/news/"}) {
            b.get(dir, ex -> {
                String name = ex.getRequestURI().getPath().substring("/files/".length());
                JsonObject files = b.data().getAsJsonObject("contentFiles");
                JsonObject f = files != null && files.has(name) ? files.getAsJsonObject(name) : null;
                if (f == null) {
                    Backend.send(ex, 404, "text/plain;charset=utf-8", ("no such file: " + name).getBytes(UTF_8));
                } else {
                    Backend.send(ex, 200, mime(name), f.has("Text") ? str(f, "Text").getBytes(UTF_8) : Base64.getDecoder().decode(str(f, "Base64")));
                }
            });
        }
    }

    // ---- 工资 ---------------------------------------------------------------------------------

    /** The pay items of an employee code, which must be the logged-in user's own. */
    private static JsonObject payItems(Backend b, Request r, String code) throws ApiError {
        if (!code.equals(str(r.user, "Employee_No"))) {
            throw new ApiError("0002", "只能查询本人的工资！");
        }
        return b.find("salaryItems", "EmployeeCode", code);
    }

    /** The month's slip worked out from the pay items, or null before StartMonth, from this month on, or without items. */
    private static Map<String, String> slip(Backend b, JsonObject it, YearMonth m) {
        YearMonth start = it == null ? null : yearMonth(str(it, "StartMonth"));
        if (start == null || m.isBefore(start) || !m.isBefore(YearMonth.now(b.clock))) {
            return null;
        }
        JsonObject employee = b.find("employees", "Employee_No", str(it, "EmployeeCode"));
        int workDays = 0;
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) {
            workDays += d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
        }
        BigDecimal coefficient = item(it, "Coefficient", m), daily = item(it, "DailySalary", m);
        BigDecimal gen = round(daily.multiply(coefficient).multiply(new BigDecimal(workDays)));
        BigDecimal living = round(item(it, "LivingFee", m)), reissued = round(item(it, "ReissuedSalary", m));
        BigDecimal subsidy = BigDecimal.ZERO;
        if (it.has("Subsidies")) {
            for (Map.Entry<String, JsonElement> e : it.getAsJsonObject("Subsidies").entrySet()) {
                subsidy = subsidy.add(e.getValue().getAsBigDecimal());
            }
        }
        BigDecimal night = round(item(it, "NightRate", m).multiply(item(it, "NightShifts", m)));
        BigDecimal overtime = round(item(it, "OvertimeRate", m).multiply(item(it, "OvertimeHours", m)));
        BigDecimal merit = item(it, "MeritScore", m), prize = item(it, "YearPrizeScore", m);
        BigDecimal award = round(merit.subtract(new BigDecimal(90)).multiply(item(it, "MeritUnit", m))
                .add(prize.multiply(item(it, "PrizeUnit", m))));
        BigDecimal gross = gen.add(living).add(reissued).add(subsidy).add(night).add(overtime).add(award);
        BigDecimal insurance = round(gen.multiply(item(it, "InsuranceRate", m)));
        BigDecimal housing = round(gen.multiply(item(it, "HousingFundRate", m)));
        BigDecimal tax = incomeTax(gross.subtract(insurance).subtract(housing).subtract(new BigDecimal(5000)));
        BigDecimal medical = round(item(it, "DeductMedicalCharges", m)), other = round(item(it, "OtherDeduct", m));
        BigDecimal unDeduct = round(item(it, "UnDeduct", m));
        BigDecimal lastUnDeduct = m.minusMonths(1).isBefore(start) ? BigDecimal.ZERO : round(item(it, "UnDeduct", m.minusMonths(1)));
        // 本月缓扣的部分不扣，上月缓扣的部分本月补扣
        BigDecimal actual = gross.subtract(insurance).subtract(housing).subtract(tax).subtract(medical).subtract(other)
                .add(unDeduct).subtract(lastUnDeduct);
        String[] values = {employee != null ? str(employee, "Employee_Name") : str(it, "Name"), "" + m.getYear(),
                String.format("%02d", m.getMonthValue()), str(it, "EmployeeCode"),
                employee != null ? str(employee, "Depart_Name") : str(it, "DeptName"), str(it, "SectionName"),
                plain(coefficient), "" + workDays, money(daily), money(gen), money(living), money(reissued), money(subsidy),
                money(night), money(tax), money(housing), money(insurance), money(medical), money(other), money(actual),
                money(overtime), plain(merit), plain(prize), money(award), money(unDeduct), money(lastUnDeduct), money(actual)};
        Map<String, String> slip = new LinkedHashMap<>();
        for (int i = 0; i < SLIP_KEYS.length; i++) {
            slip.put(SLIP_KEYS[i], values[i]);
        }
        return slip;
    }

    /** A pay item: a number, or 12 numbers by calendar month; absent = 0. */
    private static BigDecimal item(JsonObject it, String key, YearMonth m) {
        JsonElement e = it.get(key);
        if (e == null || e.isJsonNull()) {
            return BigDecimal.ZERO;
        }
        return e.isJsonArray() ? e.getAsJsonArray().get(m.getMonthValue() - 1).getAsBigDecimal() : e.getAsBigDecimal();
    }

    /** Monthly individual income tax on the taxable amount (after the 5000 allowance). */
    private static BigDecimal incomeTax(BigDecimal taxable) {
        int[][] brackets = {{3000, 3, 0}, {12000, 10, 210}, {25000, 20, 1410}, {35000, 25, 2660}, {55000, 30, 4410},
                {80000, 35, 7160}, {Integer.MAX_VALUE, 45, 15160}};
        if (taxable.signum() <= 0) {
            return round(BigDecimal.ZERO);
        }
        for (int[] t : brackets) {
            if (taxable.compareTo(new BigDecimal(t[0])) <= 0) {
                return round(taxable.multiply(new BigDecimal(t[1])).movePointLeft(2).subtract(new BigDecimal(t[2])));
            }
        }
        throw new IllegalStateException();
    }

    /** "2024 03", "2024 3", "2024-03" or "202403" -> the month; else null. */
    private static YearMonth yearMonth(String s) {
        String digits = s.replaceAll("[^0-9]+", " ").trim();
        try {
            String[] p = digits.contains(" ") ? digits.split(" ") : new String[]{digits.substring(0, 4), digits.substring(4)};
            return YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- 审批 ---------------------------------------------------------------------------------

    /** The bills of a type (null = all) in the audit state. */
    private static List<JsonObject> bills(Backend b, String type, boolean audited) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : b.list("bills")) {
            JsonObject x = e.getAsJsonObject();
            if ((type == null || str(x, "BillTypeCode").equals(type)) && x.get("Audited").getAsBoolean() == audited) {
                l.add(x);
            }
        }
        l.sort(Comparator.comparing((JsonObject x) -> str(x, "BillDate")).reversed());
        return l;
    }

    private static JsonObject bill(Backend b, JsonObject p) throws ApiError {
        for (JsonElement e : b.list("bills")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "BillNO").equals(str(p, "BillNO")) && str(x, "BillTypeCode").equals(str(p, "BillTypeCode"))) {
                return x;
            }
        }
        throw new ApiError("0001", "该单据不存在！");
    }

    // ---- 报表 ---------------------------------------------------------------------------------

    /** The orders, each with its "date" (yyyy-MM-dd) and "amount" worked out. */
    private static List<JsonObject> orders(Backend b) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : b.list("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("date", LocalDate.now(b.clock).minusDays(o.get("DaysAgo").getAsLong()).format(DAY));
            o.addProperty("amount", dec(o, "Price").multiply(dec(o, "Quantity")));
            l.add(o);
        }
        l.sort(Comparator.comparing((JsonObject x) -> str(x, "date")));
        return l;
    }

    /**
     * GET /report/daily and /report/monthly: code = AES("017"/"018"), key = AES(user key) (either also taken raw),
     * ActionType=GetReportDetail, ReportTypeCode, and the condition values under their ControlNames.
     * WebViewActivity's request (?date=yyyy-MM-dd&key=user key) shows that one day.
     */
    private static void report(Backend b, HttpExchange ex, String code, String defaultType) throws IOException {
        Map<String, String> q = Backend.form(ex);
        if (q.containsKey("date") && !q.containsKey("code")) {
            q.put("code", code);
            q.put("ActionType", "GetReportDetail");
            q.put("BeginDate", q.get("date"));
            q.put("EndDate", q.get("date"));
        }
        String key = q.get("key"), plainKey = Backend.decrypt(key);
        JsonObject user = b.userOf(plainKey != null ? plainKey : key);
        String sentCode = Backend.decrypt(q.get("code"));
        String type = q.containsKey("ReportTypeCode") ? q.get("ReportTypeCode") : defaultType;
        StringBuilder h = new StringBuilder();
        if (user == null) {
            h.append("<p class='err'>失败，未登录或者登陆状态失效！</p>");
        } else if (!code.equals(sentCode != null ? sentCode : q.get("code")) || !"GetReportDetail".equals(q.get("ActionType"))) {
            h.append("<p class='err'>请求参数有误！</p>");
        } else if (!("," + str(user, "FuncRights") + ",").contains(",Report,")) {
            h.append("<p class='err'>您没有查看报表的权限！</p>");
        } else if ("SAL-DailyOrderSummary".equals(type)) {
            daily(b, q, h);
        } else if ("SAL-CustomerOrderSummary".equals(type)) {
            monthly(b, q, h);
        } else {
            h.append("<p class='err'>不支持的报表：").append(esc(type)).append("</p>");
        }
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<style>body{font-family:sans-serif;font-size:14px;margin:8px}table{border-collapse:collapse;width:100%}"
                + "th,td{border:1px solid #ccc;padding:4px;text-align:right}th{background:#eef3fa}td:first-child{text-align:left}"
                + "tr.sum td{font-weight:bold}.err{color:#c00}.cond{color:#666}</style></head><body>" + h + "</body></html>";
        Backend.send(ex, 200, "text/html;charset=utf-8", page.getBytes(UTF_8));
    }

    /** 每日接单量: orders per day between BeginDate and EndDate (either open), optionally matching Keyword. */
    private static void daily(Backend b, Map<String, String> q, StringBuilder h) {
        String begin = day(q.get("BeginDate")), end = day(q.get("EndDate")), keyword = q.containsKey("Keyword") ? q.get("Keyword").trim() : "";
        TreeMap<String, BigDecimal[]> days = new TreeMap<>();
        BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject o : orders(b)) {
            String d = str(o, "date");
            if ((begin == null || d.compareTo(begin) >= 0) && (end == null || d.compareTo(end) <= 0)
                    && (str(o, "Customer").contains(keyword) || str(o, "Product").contains(keyword))) {
                BigDecimal[] row = days.get(d);
                if (row == null) {
                    days.put(d, row = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                }
                for (BigDecimal[] t : new BigDecimal[][]{row, sum}) {
                    t[0] = t[0].add(BigDecimal.ONE);
                    t[1] = t[1].add(dec(o, "Quantity"));
                    t[2] = t[2].add(dec(o, "amount"));
                }
            }
        }
        h.append("<h3>每日接单量统计</h3><p class='cond'>").append(begin == null ? "" : begin).append(" 至 ").append(end == null ? "" : end)
                .append(keyword.isEmpty() ? "" : "，关键字：" + esc(keyword)).append("</p>");
        h.append("<table><tr><th>日期</th><th>订单数</th><th>数量</th><th>金额(元)</th></tr>");
        for (Map.Entry<String, BigDecimal[]> e : days.entrySet()) {
            h.append("<tr><td>").append(e.getKey()).append("</td><td>").append(plain(e.getValue()[0])).append("</td><td>")
                    .append(plain(e.getValue()[1])).append("</td><td>").append(money(e.getValue()[2])).append("</td></tr>");
        }
        h.append("<tr class='sum'><td>合计</td><td>").append(plain(sum[0])).append("</td><td>").append(plain(sum[1]))
                .append("</td><td>").append(money(sum[2])).append("</td></tr></table>");
    }

    /** 客户下单量: each customer's orders per month of Year, Customer "全部" or absent = every customer. */
    private static void monthly(Backend b, Map<String, String> q, StringBuilder h) {
        String year = q.containsKey("Year") && !q.get("Year").isEmpty() ? q.get("Year") : "" + LocalDate.now(b.clock).getYear();
        String customer = q.containsKey("Customer") ? q.get("Customer") : "全部";
        TreeMap<String, BigDecimal[]> rows = new TreeMap<>();// 客户 -> 12个月的单数, 合计单数, 金额
        for (JsonObject o : orders(b)) {
            if (str(o, "date").startsWith(year + "-") && ("全部".equals(customer) || customer.isEmpty() || customer.equals(str(o, "Customer")))) {
                BigDecimal[] row = rows.get(str(o, "Customer"));
                if (row == null) {
                    row = new BigDecimal[14];
                    Arrays.fill(row, BigDecimal.ZERO);
                    rows.put(str(o, "Customer"), row);
                }
                int month = Integer.parseInt(str(o, "date").substring(5, 7));
                row[month - 1] = row[month - 1].add(BigDecimal.ONE);
                row[12] = row[12].add(BigDecimal.ONE);
                row[13] = row[13].add(dec(o, "amount"));
            }
        }
        h.append("<h3>客户下单量</h3><p class='cond'>").append(esc(year)).append("年，客户：").append(esc(customer)).append("</p><table><tr><th>客户</th>");
        for (int i = 1; i <= 12; i++) {
            h.append("<th>").append(i).append("月</th>");
        }
        h.append("<th>合计</th><th>金额(元)</th></tr>");
        BigDecimal[] sum = new BigDecimal[14];
        Arrays.fill(sum, BigDecimal.ZERO);
        for (Map.Entry<String, BigDecimal[]> e : rows.entrySet()) {
            h.append("<tr><td>").append(esc(e.getKey())).append("</td>");
            for (int i = 0; i < 14; i++) {
                sum[i] = sum[i].add(e.getValue()[i]);
                h.append("<td>").append(i == 13 ? money(e.getValue()[i]) : plain(e.getValue()[i])).append("</td>");
            }
            h.append("</tr>");
        }
        h.append("<tr class='sum'><td>合计</td>");
        for (int i = 0; i < 14; i++) {
            h.append("<td>").append(i == 13 ? money(sum[i]) : plain(sum[i])).append("</td>");
        }
        h.append("</tr></table>");
    }

    /** "yyyy/MM/dd" (or yyyy-MM-dd) -> "yyyy-MM-dd"; empty or unreadable -> null (no bound). */
    private static String day(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : LocalDate.parse(s.trim().replace('-', '/'), SLASH_DAY).format(DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A new object with the fields as text ("" when absent). */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    /** Each object of the list with just those fields. */
    private static JsonArray pickAll(Iterable<? extends JsonElement> a, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            out.add(pick(e.getAsJsonObject(), keys));
        }
        return out;
    }

    /** The objects of the list whose field contains the keyword ("" = all). */
    private static List<JsonObject> matching(JsonArray a, String field, String keyword) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), field).contains(keyword.trim())) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** The objects of the list whose field is the value. */
    private static List<JsonObject> where(JsonArray a, String field, String value) {
        List<JsonObject> l = matching(a, field, "");
        l.removeIf(x -> !str(x, field).equals(value));
        return l;
    }

    /** The PageIndex'th (from 0) page of PageSize (default 20) items. */
    private static <T> List<T> page(List<T> l, JsonObject p) {
        int size = number(str(p, "PageSize"), 20), index = number(str(p, "PageIndex"), 0);
        int from = Math.min(l.size(), Math.max(0, index) * Math.max(1, size));
        return l.subList(from, Math.min(l.size(), from + Math.max(1, size)));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One more read of a notice or news item. */
    private static void viewed(JsonObject x) {
        x.addProperty("PageView", number(str(x, "PageView"), 0) + 1);
    }

    private static String className(Backend b, String classId) {
        return str(b.find("newsClasses", "ClassID", classId), "ClassName");
    }

    private static BigDecimal dec(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static BigDecimal round(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal d) {
        return round(d).toPlainString();
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".txt") ? "text/plain;charset=utf-8"
                : n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }
}
