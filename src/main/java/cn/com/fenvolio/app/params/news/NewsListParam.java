/*
 * Holds the filters for a news list request: a column ID, a pinned-news flag, keywords and paging,
 * all as strings on top of the base parameters. Unlike the notice list, page size has no default,
 * so it stays null unless a caller sets it.
 */
package cn.com.fenvolio.app.params.news;

import cn.com.fenvolio.app.params.BaseParam;

public class NewsListParam extends BaseParam {
	
	private String ClassID;// 栏目标识
	private String IsTop;// 是否置顶新闻
	private String Keywords;// 关键字
	private String PageIndex;// 当前页
	private String PageSize;// 分页大小

	public String getClassID() {
		return ClassID;
	}

	public String getIsTop() {
		return IsTop;
	}

	public String getKeywords() {
		return Keywords;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setIsTop(String isTop) {
		IsTop = isTop;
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
