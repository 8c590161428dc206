/*
 * Describes one condition entry through seven String fields: combo string, control caption, name
 * and type, default value, order index and SQL condition. Nothing here builds a control or runs a
 * query. Each value is only stored and returned as given.
 */
package cn.com.fenvolio.app.results.analysisdata;

import java.io.Serializable;

public class AnalysisDataCondition implements Serializable {
    private String ComboString;

    private String ControlCaption;

    private String ControlName;

    private String ControlType;

    private String DefaultValue;

    /**
     * Text rather than a number, so sorting by it as a string puts "10" before "2".
     */
    private String OrderIndex;

    /**
     * Stored exactly as given, with no escaping, trimming or checks in this class.
     */
    private String SqlCondition;

    public String getComboString() {
        return ComboString;
    }

    public void setComboString(String ComboString) {
        this.ComboString = ComboString;
    }

    public String getControlCaption() {
        return ControlCaption;
    }

    public void setControlCaption(String ControlCaption) {
        this.ControlCaption = ControlCaption;
    }

    public String getControlName() {
        return ControlName;
    }

    public void setControlName(String ControlName) {
        this.ControlName = ControlName;
    }

    public String getControlType() {
        return ControlType;
    }

    public void setControlType(String ControlType) {
        this.ControlType = ControlType;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public void setDefaultValue(String DefaultValue) {
        this.DefaultValue = DefaultValue;
    }

    public String getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(String OrderIndex) {
        this.OrderIndex = OrderIndex;
    }

    public String getSqlCondition() {
        return SqlCondition;
    }

    public void setSqlCondition(String SqlCondition) {
        this.SqlCondition = SqlCondition;
    }
}
