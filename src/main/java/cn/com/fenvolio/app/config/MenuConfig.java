/*
 * Builds the app's fixed menus and tables: the "我的" rows, the default home grid, the toolbox
 * entries, the attendance location options, the salary field labels and the rows of an approval
 * bill line. Each build method returns a new list or map on every call, so callers can keep or
 * change what they get without touching the others. Screens and adapters read titles, icons and
 * target classes from here, so a change to an entry changes every screen that uses it.
 */
package cn.com.fenvolio.app.config;

import android.content.Context;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.analysisofdata.AnalysisDataActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalActivity;
import cn.com.fenvolio.app.activity.enotices.EleNoticesActivity;
import cn.com.fenvolio.app.activity.message.MineMessageActivity;
import cn.com.fenvolio.app.activity.mine.AboutUsActivity;
import cn.com.fenvolio.app.activity.mine.EditPwdActivity;
import cn.com.fenvolio.app.activity.mine.FeedbackActivity;
import cn.com.fenvolio.app.activity.mine.ShareActivity;
import cn.com.fenvolio.app.activity.mine.UserInfoActivity;
import cn.com.fenvolio.app.activity.news.NewsTabActivity;
import cn.com.fenvolio.app.activity.salary.SalarySearchActivity;
import cn.com.fenvolio.app.activity.sign.SignActivity;
import cn.com.fenvolio.app.activity.toolbox.ExchangeRateActivity;
import cn.com.fenvolio.app.activity.toolbox.ToolBoxActivity;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.model.PageItem;
import cn.com.fenvolio.app.results.approval.ApprovalBillDetail;
import cn.com.fenvolio.app.results.user.HomeItemEntity;

import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's built-in menus and labels.
 */
public class MenuConfig {

    /**
     * Rows of the "我的" menu. UPDATE_VERSION and LOGIN_OUT are handled by MineMenuAdapter; the
     * others open their target screen.
     */
    public enum MineMenuItem {
        USER_INFO(R.string.user_info, R.mipmap.mine_user_info, UserInfoActivity.class),
        MINE_MESSAGE(R.string.mine_message, R.mipmap.mine_message, MineMessageActivity.class),
        EDIT_PWD(R.string.edit_pwd, R.mipmap.mine_edit_pwd, EditPwdActivity.class),
        FEEDBACK(R.string.feedback, R.mipmap.mine_feedback, FeedbackActivity.class),
        SHARE(R.string.menu_share, R.mipmap.mine_share, ShareActivity.class),
        ABOUT_US(R.string.about_us, R.mipmap.mine_about, AboutUsActivity.class),
        /**
         * The last two rows have no target class, so code that starts getTargetActivity() must
         * check for null before building an Intent.
         */
        UPDATE_VERSION(R.string.menu_check_update, R.mipmap.mine_update, null),
        LOGIN_OUT(R.string.menu_logout, R.mipmap.mine_logout, null);

        /**
         * Title and icon are resource ids, not texts; they are resolved through a Context when
         * shown.
         */
        private final int title;
        private final int icon;
        private final Class<?> targetActivity;

        MineMenuItem(int title, int icon, Class<?> targetActivity) {
            this.title = title;
            this.icon = icon;
            this.targetActivity = targetActivity;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public Class<?> getTargetActivity() {
            return targetActivity;
        }
    }

    /**
     * The default home grid, used until the server's menu is stored. The first four titles are the
     * texts HomeRecyclerAdapter routes and checks rights by.
     */
    public static List<HomeItemEntity> buildHomeItems(Context context) {
        // Each entry holds an id, a title taken from the context's string resources and the target
        // class's full name; WorkFragment and BusinessFragment build entries the same way, with
        // the same ids.
        List<HomeItemEntity> items = new ArrayList<>();
        items.add(new HomeItemEntity("home_sign", context.getString(R.string.home_ele_sign), SignActivity.class.getName()));
        items.add(new HomeItemEntity("home_notice", context.getString(R.string.home_ele_notice), EleNoticesActivity.class.getName()));
        items.add(new HomeItemEntity("home_approval", context.getString(R.string.home_my_approval), ApprovalActivity.class.getName()));
        items.add(new HomeItemEntity("home_analysis", context.getString(R.string.home_analysis_data), AnalysisDataActivity.class.getName()));
        items.add(new HomeItemEntity("home_salary", context.getString(R.string.salary_search), SalarySearchActivity.class.getName()));
        items.add(new HomeItemEntity("home_news", context.getString(R.string.news_notice), NewsTabActivity.class.getName()));
        items.add(new HomeItemEntity("home_toolbox", context.getString(R.string.home_tool_box), ToolBoxActivity.class.getName()));
        return items;
    }

    /**
     * 考勤定位: GPS on, Baidu coordinates, one fix every 5 s, with the street address.
     */
    public static LocationClientOption buildLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        return option;
    }

    /**
     * values() gives a fresh array each call, and Arrays.asList wraps it as a fixed-size list in
     * declaration order; add or remove on it throws UnsupportedOperationException.
     */
    public static List<MineMenuItem> buildMineMenus() {
        return Arrays.asList(MineMenuItem.values());
    }

    /**
     * Labels of the salary fields, keyed by the upper-cased field name.
     */
    public static Map<String, String> buildSalaryFieldNames() {
        // HashMap keeps no order, so the display order must come from the caller. Lookups must
        // upper-case the field name first: "actualSalary" becomes "ACTUALSALARY" and gives 实发工资,
        // while a name with no entry gives null.
        Map<String, String> names = new HashMap<>();
        names.put("NAME", "姓名");
        names.put("YEAR", "年份");
        names.put("MONTH", "月份");
        names.put("EMPLOYEECODE", "工号");
        names.put("DEPTNAME", "部门");
        names.put("SECTIONNAME", "辅助部门");
        names.put("COEFFICIENT", "系数");
        names.put("WORKDAYS", "工作天数");
        names.put("DAILYSALARY", "日工资");
        names.put("GENSALARY", "生活工资");
        names.put("LIVINGFEE", "生活费");
        names.put("REISSUEDSALARY", "补发工资");
        names.put("SUBSIDYTOTAL", "补贴总计");
        names.put("NIGHTFEE", "夜班费");
        names.put("PERINCOMETAX", "个税");
        names.put("HOUSINGFUND", "住房公积金");
        names.put("INSURANCETOTAL", "保险总计");
        names.put("DEDUCTMEDICALCHARGES", "扣抵医药费");
        names.put("OTHERDEDUCT", "其他扣款");
        names.put("ACTUALSALARY", "实发工资");
        names.put("OVERTIMESALARY", "加班工资");
        names.put("MERITSCORE", "绩效分数");
        names.put("YEARPRIZESCORE", "年度奖分");
        names.put("AWARDPENALTYTOTAL", "奖罚总计");
        names.put("CURRENTMONTHUNDEDUCT", "当月未扣款");
        names.put("LASTMONTHUNDEDUCT", "上月未扣款");
        names.put("TOTALAMOUNT", "账户金额");
        return names;
    }

    /**
     * The same text goes in as both of the first two arguments. CommonUtils.resolveDrawable finds
     * the icon by exactly this text, so changing it gives icon id 0.
     */
    public static List<PageItem> buildToolBoxItems(Context context) {
        List<PageItem> items = new ArrayList<>();
        items.add(new PageItem("汇率换算", "汇率换算", ExchangeRateActivity.class));
        return items;
    }

    /**
     * One (label, value) row per field of the bill line.
     */
    public static List<KeyValuePair> buildApprovalDetails(ApprovalBillDetail.DTBillDetailVO vo) {
        // vo must not be null. Values are passed on as their getters return them, with nothing
        // formatted or skipped, so the list always has these 20 rows in this order.
        List<KeyValuePair> rows = new ArrayList<>();
        rows.add(new KeyValuePair("物资名称", vo.getMaterialFullName()));
        rows.add(new KeyValuePair("物资编码", vo.getMaterialCode()));
        rows.add(new KeyValuePair("物资类型", vo.getMaterialType()));
        rows.add(new KeyValuePair("物资描述", vo.getMaterialDesc()));
        rows.add(new KeyValuePair("计量单位", vo.getMeasureUnit()));
        rows.add(new KeyValuePair("期初数量", vo.getBeginQuantity()));
        rows.add(new KeyValuePair("期末数量", vo.getEndQuantity()));
        rows.add(new KeyValuePair("含税单价", vo.getTaxPrice()));
        rows.add(new KeyValuePair("不含税单价", vo.getUnTaxPrice()));
        rows.add(new KeyValuePair("税率", vo.getTaxRate()));
        rows.add(new KeyValuePair("最近含税单价", vo.getRecentTaxPrice()));
        rows.add(new KeyValuePair("价差", vo.getPriceDiff()));
        rows.add(new KeyValuePair("仓库", vo.getWarehouseName()));
        rows.add(new KeyValuePair("申请部门", vo.getApplyDeptName()));
        rows.add(new KeyValuePair("申请人", vo.getApplyUser()));
        rows.add(new KeyValuePair("申请人电话", vo.getApplyUserTel()));
        rows.add(new KeyValuePair("单据编号", vo.getBillNO()));
        rows.add(new KeyValuePair("单据行号", vo.getBillRowNO()));
        rows.add(new KeyValuePair("单据类型", vo.getBillTypeCode()));
        rows.add(new KeyValuePair("备注", vo.getDetailNotes()));
        return rows;
    }
}
