/*
 * Holds the keyword and paging fields for a notice list request on top of the base parameters.
 */
package cn.com.fenvolio.app.params.ele;

import cn.com.fenvolio.app.params.BaseParam;

public class EleNoticeListParam extends BaseParam {
	
	private String Keywords;// 关键字
	private String PageIndex;// 当前页
	/**
	 * Starts at "20", so callers set it only to override; the other two fields start null.
	 */
	private String PageSize="20";// 分页大小
	
	public String getKeywords() {
		return Keywords;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}
	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

}
