/*
 * Holds only a record state and a record time, both Strings that start null, with the same names
 * as the matching fields in SignPlan.
 */
package cn.com.fenvolio.app.results;

import java.io.Serializable;

public class SignResult implements Serializable {

    private String RecordState;
    private String RecordTime;

    public String getRecordState() {
        return RecordState;
    }

    public void setRecordState(String RecordState) {
        this.RecordState = RecordState;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String RecordTime) {
        this.RecordTime = RecordTime;
    }
}
