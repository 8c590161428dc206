/*
 * Adds one boxed notice ID to the base parameters; it stays null until setID runs.
 */
package cn.com.fenvolio.app.params.ele;

import cn.com.fenvolio.app.params.BaseParam;

public class EleNoticeDetailParam extends BaseParam {
	
	private Integer ID;
	
	public Integer getID() {
		return ID;
	}
	public void setID(Integer iD) {
		ID = iD;
	}

}
