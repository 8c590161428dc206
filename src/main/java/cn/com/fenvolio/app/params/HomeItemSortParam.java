/*
 * Request for the home menu order, made of an employee ID and the menu list packed into a single
 * String. There is no no-argument constructor, so instances are built with both values.
 */
package cn.com.fenvolio.app.params;

import java.io.Serializable;

public class HomeItemSortParam implements Serializable {

    private String EmployeeID;
    private String Menu_List;

    public HomeItemSortParam(String employeeID, String menu_List) {
        EmployeeID = employeeID;
        Menu_List = menu_List;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getMenu_List() {
        return Menu_List;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setMenu_List(String menu_List) {
        Menu_List = menu_List;
    }
}
