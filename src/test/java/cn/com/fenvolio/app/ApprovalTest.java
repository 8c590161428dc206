/*
 * Drives the approval screens end to end under Robolectric against the backend's bill data. Each
 * test logs in, taps into the approval list and then polls with await until the asynchronous loads
 * have filled the views, because rows only exist once a request has answered. The bill helper
 * reads and edits the same JSON objects the backend serves. A test can therefore change server
 * state between a first load and a refresh or a submit, and then check how the screens react.
 * openApprovals and openType chain the screens with next, so each click must already have started
 * the expected activity.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalDetailActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalSideActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalTabActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalTabDetailActivity;

/** Pending bills, bill types with counts, bill lists, a bill's detail, approve and cancel. */
public class ApprovalTest extends AppTest {

    @Test
    public void pendingBillsOfEveryTypeRefreshAndOpenABill() {
        ApprovalActivity approvals = openApprovals();
        RecyclerView list = approvals.findViewById(R.id.xrecycler_view);
        // getChildCount counts only laid-out rows, so the wait ends once the first page has
        // arrived and been drawn: four pending bills in the backend's data.
        await(() -> list.getChildCount() == 4);
        // Comparing the joined string pins the row order as well as each row's text.
        assertEquals("[[财务管理]费用报销|EX20241210, [采购管理]采购申请|PR20241203, [采购管理]采购订单|PO20241202, "
                + "[采购管理]采购订单|PO20241201]", rows(list).toString());

        // The flag is set on the object the backend serves, so only a real re-fetch can drop the
        // row: the pull must bring the list from four rows to three.
        bill("EX20241210").addProperty("Audited", true);
        pull(list);
        await(() -> list.getChildCount() == 3);
        assertFalse(rows(list).toString().contains("EX20241210"));

        // Rows are matched by text, so this opens the purchase request whatever its position.
        click(list, "PR20241203");
        ApprovalTabDetailActivity detail = next(approvals, ApprovalTabDetailActivity.class);
        assertEquals("采购申请", text(detail, R.id.title_center_tv));
        // The header title is set at once, but the bill number field is filled only after the
        // detail request answers, hence the wait.
        await(() -> text(detail, R.id.tab_detail_four_right_tv).endsWith("PR20241203"));
    }

    @Test
    public void approvalsNeedTheBillAuditRight() {
        // This login gets an empty rights string (HomeTest waits for it), so it lacks the
        // bill-audit right.
        HomeTabActivity home = login("lisi", "654321", false);
        click(home.findViewById(R.id.home_recycler_view), home.getString(R.string.home_my_approval));
        assertEquals(home.getString(R.string.sys_funright_noneright), ShadowToast.getTextOfLatestToast());
        // A refused entry shows only the toast; no activity may have been started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sideMenuListsTypesWithCountsAndTheirBillsPageByPage() {
        // Each copy is a Gson deep copy, so renaming it leaves the original bill untouched. The
        // suffixes 'a' + i give 21 distinct numbers, and the earlier date keeps the original first
        // in the pending list.
        for (int i = 0; i < 21; i++) {// 22 张待审报销单: 第一页 20 张, 第二页 2 张
            JsonObject x = bill("EX20241210").deepCopy();
            x.addProperty("BillNO", "EX2024110" + (char) ('a' + i));
            x.addProperty("BillDate", "2024-11-01");
            backend.list("bills").add(x);
        }
        ApprovalActivity approvals = openApprovals();
        tap(approvals.findViewById(R.id.title_right_ll));
        ApprovalSideActivity side = next(approvals, ApprovalSideActivity.class);
        RecyclerView categories = side.findViewById(R.id.side_menu_recycler);
        RecyclerView types = side.findViewById(R.id.side_menu_child_recycler);
        // The type list for the first category loads asynchronously; two rows means it has
        // arrived.
        await(() -> types.getChildCount() == 2);
        assertEquals("[采购管理, 财务管理]", rows(categories).toString());
        // The first category is selected by default and only one category is checked at a time.
        assertTrue(checked(categories.getChildAt(0)) && !checked(categories.getChildAt(1)));
        // The count beside each type is the number of pending bills of that type: two purchase
        // orders and one purchase request.
        assertEquals("[采购订单 2, 采购申请 1]", badges(types).toString());

        click(categories, "财务管理");
        await(() -> types.getChildCount() == 1);
        assertTrue(!checked(categories.getChildAt(0)) && checked(categories.getChildAt(1)));
        // 21 copies plus the original bill give 22 pending expense bills.
        assertEquals("[费用报销 22]", badges(types).toString());

        click(types, "费用报销");
        ApprovalTabActivity tab = next(side, ApprovalTabActivity.class);
        // Index 0 is taken as the pending page and index 1 as the approved page, following the
        // order in which the tab activity adds its fragments.
        List<Fragment> pages = tab.getSupportFragmentManager().getFragments();
        RecyclerView pending = pages.get(0).getView().findViewById(R.id.comm_xrecycler_view);
        RecyclerView approved = pages.get(1).getView().findViewById(R.id.comm_xrecycler_view);
        // Paging caps the first load: 20 of the 22 pending bills, and the single approved bill of
        // this type.
        await(() -> pending.getAdapter().getItemCount() == 20 && approved.getAdapter().getItemCount() == 1);
        assertEquals("表单编号:EX20241210|陈静", rows(pending).get(0));
        assertEquals("[表单编号:EX20241128|刘洋]", rows(approved).toString());

        // Loading more asks for the next page and appends it, so 20 + 2 gives 22 rows in the
        // adapter.
        loadMore(pending);
        await(() -> pending.getAdapter().getItemCount() == 22);
        tab.findViewById(R.id.approval_tasked_rb).performClick();
        // Checking the approved radio button moves the pager to page 1.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.approval_view_pager)).getCurrentItem());
    }

    @Test
    public void agreeApprovesAPendingBillAndLowersItsCount() {
        ApprovalActivity approvals = openApprovals();
        RecyclerView list = approvals.findViewById(R.id.xrecycler_view);
        await(() -> list.getChildCount() == 4);
        click(list, "PO20241201");
        ApprovalTabDetailActivity detail = next(approvals, ApprovalTabDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.tab_detail_recycler);
        // The detail lists one row per line item of the bill, two here.
        await(() -> lines.getChildCount() == 2);
        // texts joins the texts of the whole header row, so the parent of the first left field is
        // passed rather than the field itself.
        assertEquals("供应商：恒达电气有限公司|联系人：周经理 13700001111", texts(detail.findViewById(R.id.tab_detail_first_left_tv).getParent()));
        assertEquals("[交流接触器 CJX2-25|只|￥58.50, 中间继电器 MY4NJ|只|￥12.80]", rows(lines).toString());
        // For a bill still pending, reject stays disabled and only agree can be used.
        assertFalse(detail.findViewById(R.id.tab_detail_reject_btn).isEnabled());

        click(lines, "中间继电器");
        ApprovalDetailActivity line = next(detail, ApprovalDetailActivity.class);
        assertEquals("中间继电器 MY4NJ", text(line, R.id.title_center_tv));
        // Only the first seven property rows are compared; later rows are not pinned.
        assertEquals("[物资名称|中间继电器 MY4NJ, 物资编码|M-1002, 物资类型|电气元件, 物资描述|DC24V, 计量单位|只, 期初数量|15, "
                + "期末数量|115]", rows(line.findViewById(R.id.approval_detail_recycler)).subList(0, 7).toString());

        tap(detail.findViewById(R.id.tab_detail_agree_btn));
        // The agree button is disabled only after the server accepts, so its state is a completion
        // signal for the submit.
        await(() -> !detail.findViewById(R.id.tab_detail_agree_btn).isEnabled());
        assertEquals(detail.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // The change must reach the backend's data, not only the screen.
        assertTrue(bill("PO20241201").get("Audited").getAsBoolean());
        assertEquals("张三", bill("PO20241201").get("AuditUser").getAsString());// E1001 的姓名

        pull(list);
        // The approved bill leaves the pending list after a refresh, bringing four rows down to
        // three.
        await(() -> list.getChildCount() == 3);
        tap(approvals.findViewById(R.id.title_right_ll));
        ApprovalSideActivity side = next(approvals, ApprovalSideActivity.class);
        RecyclerView types = side.findViewById(R.id.side_menu_child_recycler);
        await(() -> types.getChildCount() == 2);
        // The purchase order count drops from two to one, because the side menu counts only
        // pending bills.
        assertEquals("[采购订单 1, 采购申请 1]", badges(types).toString());
    }

    @Test
    public void onAnApprovedBillOnlyRejectIsEnabledAndItCancelsTheApproval() {
        ApprovalTabActivity tab = openType("采购订单");
        RecyclerView approved = tab.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.comm_xrecycler_view);
        // The approved page holds only the purchase order that is already audited.
        await(() -> approved.getChildCount() == 1);
        click(approved, "PO20241105");
        ApprovalTabDetailActivity detail = next(tab, ApprovalTabDetailActivity.class);
        // The third left field shows the auditor; it ends with that name only once the detail has
        // loaded.
        await(() -> text(detail, R.id.tab_detail_third_left_tv).endsWith("张三"));
        assertFalse(detail.findViewById(R.id.tab_detail_agree_btn).isEnabled());

        tap(detail.findViewById(R.id.tab_detail_reject_btn));
        // A successful cancel disables reject, as agree is disabled after an approval.
        await(() -> !detail.findViewById(R.id.tab_detail_reject_btn).isEnabled());
        assertEquals(detail.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // Rejecting an approved bill clears its audited flag on the server, returning it to
        // pending.
        assertFalse(bill("PO20241105").get("Audited").getAsBoolean());
    }

    @Test
    public void aRefusedSubmitShowsTheServersMessageAndKeepsTheButton() {
        ApprovalActivity approvals = openApprovals();
        RecyclerView list = approvals.findViewById(R.id.xrecycler_view);
        await(() -> list.getChildCount() == 4);
        click(list, "PO20241202");
        ApprovalTabDetailActivity detail = next(approvals, ApprovalTabDetailActivity.class);
        await(() -> text(detail, R.id.tab_detail_four_right_tv).endsWith("PO20241202"));
        bill("PO20241202").addProperty("Audited", true);// 别人先审了

        tap(detail.findViewById(R.id.tab_detail_agree_btn));
        // The toast text comes from the server's refusal. The wait ends as soon as that message
        // appears.
        await(() -> "该单据已审核！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the agree button is found still enabled.
        assertTrue(detail.findViewById(R.id.tab_detail_agree_btn).isEnabled());
    }

    @Test
    public void aBillThatCannotBeLoadedCannotBeSubmitted() {
        ApprovalActivity approvals = openApprovals();
        RecyclerView list = approvals.findViewById(R.id.xrecycler_view);
        await(() -> list.getChildCount() == 4);
        // The bill is removed after the list has loaded but before its detail is requested, so the
        // detail request fails with the server's not-found message.
        backend.list("bills").remove(bill("PO20241202"));
        click(list, "PO20241202");
        ApprovalTabDetailActivity detail = next(approvals, ApprovalTabDetailActivity.class);
        await(() -> "该单据不存在！".equals(ShadowToast.getTextOfLatestToast()));

        tap(detail.findViewById(R.id.tab_detail_agree_btn));
        // Without a loaded bill, tapping agree shows load_fail straight away; the toast is checked
        // with no wait.
        assertEquals(detail.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** zhangsan taps 我的审批 on the home grid. */
    private ApprovalActivity openApprovals() {
        // The boolean passed to login is left as every test here uses it.
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), home.getString(R.string.home_my_approval));
        return next(home, ApprovalActivity.class);
    }

    /** Through the side menu to the bill type's tabs. */
    private ApprovalTabActivity openType(String name) {
        ApprovalActivity approvals = openApprovals();
        tap(approvals.findViewById(R.id.title_right_ll));
        ApprovalSideActivity side = next(approvals, ApprovalSideActivity.class);
        RecyclerView types = side.findViewById(R.id.side_menu_child_recycler);
        // Any type row is enough to start clicking by name, since the first category is selected
        // by default.
        await(() -> types.getChildCount() > 0);
        click(types, name);
        return next(side, ApprovalTabActivity.class);
    }

    private JsonObject bill(String no) {
        // Linear scan over the live array the backend serves, so the object returned can be edited
        // or removed to change what later requests see.
        for (JsonElement e : backend.list("bills")) {
            if (no.equals(e.getAsJsonObject().get("BillNO").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A missing bill number fails the test and names the number that was looked for.
        throw new AssertionError(no);
    }

    /** Each bill type row's name and the text of its badge. */
    private static List<String> badges(RecyclerView types) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            // Each type row holds a badge layout; its helper's badge text is the pending count.
            BGABadgeLinearLayout badge = types.getChildAt(i).findViewById(R.id.bgabadge_layout);
            // Name and count are joined with a space, giving entries such as "采购订单 2".
            rows.add(texts(badge) + " " + badge.getBadgeViewHelper().getBadgeText());
        }
        return rows;
    }
}
