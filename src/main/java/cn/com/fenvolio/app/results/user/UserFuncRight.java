/*
 * Maps the xUtils table user_func_right, which stores one function-rights string per user. The
 * table is keyed by UserGuid, so each Guid has at most one row.
 */
package cn.com.fenvolio.app.results.user;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户对应的权限信息
 */

@Table(name = "user_func_right")
public class UserFuncRight implements Serializable{
    @Column(name = "UserGuid", isId = true)
    private String UserGuid;

    @Column(name = "FuncRights")
    private String FuncRights;

    /**
     * Returns the rights string exactly as it is stored, and any splitting or parsing of it is
     * left to callers.
     */
    public String getFuncRights() {
        return FuncRights;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    public void setFuncRights(String funcRights) {
        FuncRights = funcRights;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }
}
