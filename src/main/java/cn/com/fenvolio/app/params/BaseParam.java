/*
 * Serializable generic request wrapper holding an operation code string, a key and a payload of
 * type T. It also holds the ResponseCode table, which pairs each three-digit code with a
 * description. The code field is a plain String with no link to the enum, and getCodeDesc connects
 * the two by searching the table.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class BaseParam<T> implements Serializable {

    private String code;
    /**
     * key starts as an empty string, so getKey returns non-null unless null is passed to setKey or
     * to the two-argument constructor.
     */
    private String key = "";
    private T jsonData;

    public static final String jsonDataNull = "{}";

    public BaseParam() {
    }

    /**
     * Leaves jsonData null, so the payload must be supplied afterwards through setJsonData.
     */
    public BaseParam(String code, String key) {
        this.code = code;
        this.key = key;
    }

    /**
     * The constants are not in code order (SIGN is 016 but sits between 007 and 008), and some
     * numbers such as 005 have no entry. Each code string appears only once, which getCodeDesc
     * depends on.
     */
    public static enum ResponseCode{

        LOGIN("001","登录001"),
        SEND_SMS("002","获取验证码002"),
        NEWS_CLASS("003","新闻类型003"),
        NEWS_LIST("004","新闻标题列表004"),
        NEWS_DETAIL("006","查询新闻详情006"),
        SIGN_PLAN("007","获取考勤方案007"),
        SIGN("016","上报考勤016"),
        APPROVAL_HOME("008","审批查询008"),
        ELE_NOTICE_LIST("009","获取公告列表009"),
        ELE_NOTICE_DETAIL("010","公告详情010"),
        SALARY_SEARCH("013","工资查询列表013"),
        SALARY_DETAIL("014","工资明细014"),
        CustomerOrderSummary("018","客户下单量018"),
        SALDailyOrderSummary("017","每日接单量统计017"),
        EDIT_PWD("019","修改密码019"),
        USER_INFO("020","查询员工的信息020"),
        FEEDBACK("021","意见反馈021"),
        CHECK_VERSION("022","检测新版本,版本更新022"),
        APPROVAL_WAIT_TASK_LIST("023","审批,获取全部未审核表单列表023"),
        APPROVAL_CATEGORY_LIST("024","审批,获取板块列表024"),
        APPROVAL_CATEGORY_CHILD_LIST("025","审批,获取指定板块下表单类型列表025"),
        APPROVAL_CATEGORY_CHILD_DETAIL_LIST("026","审批,获取指定表单类型下的单据列表026"),
        APPROVAL_CATEGORY_CHILD_DETAIL("027","审批,获取一条指定的表单明细027"),
        APPROVAL_MULTI_FUNC("032","审批,多个功能的接口032"),

        HOME_BANNER("028","首页焦点图028"),
        ANALYSIS_DATA_CATEGORY("029","报表,获取业务板块列表029"),
        ANALYSIS_DATA_CATEGORY_CHILD("030","报表,获取指定板块下报表类型列表030"),
        ANALYSIS_DATA_CONDITION("031","报表,获取指定报表的查询条件配置信息031"),

        EDIT_HOME_MENU_SORT("036","修改首页MenuList036"),
        MONEY_LIST("034","获取货币列表034"),
        EXCHANGE_MONEY("035","转换币种035"),
        GET_FUNC_RIGHT("037","获取当前用户的功能权限"),

        Sign_GetBindPhone("038","获取当前用户考勤绑定手机信息"),
        Sign_SetBindPhone("039","设置当前用户的考勤绑定手机")

        ;
    private String code;
        private String desc;

        ResponseCode(String code,String desc){
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**根据Code,获取对应的Desc属性*/
    public static String getCodeDesc(String code){
        // Linear scan over values(). For "004" the NEWS_LIST entry matches, so the result is "004
        // : " followed by that entry's description. An unknown code, or null, matches nothing
        // because String.equals returns false for null, so desc stays null.
        String desc = null;
        ResponseCode[] codes = ResponseCode.values();
        for(ResponseCode o:codes){
            if(o.getCode().equals(code)){
                desc = code + " : " + o.getDesc();
                // Each code is unique, so stopping at the first match skips no other candidate.
                break;
            }
        }

        return desc;
    }

    public String getCode() {
        return code;
    }

    public T getJsonData() {

        return jsonData;
    }

    public String getKey() {
        return key;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setJsonData(T jsonData) {
        this.jsonData = jsonData;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
