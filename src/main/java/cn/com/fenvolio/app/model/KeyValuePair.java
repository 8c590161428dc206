/*
 * Serializable mutable key and value holder whose toString joins the two with " :  ", so ("a",
 * "1") prints as "a :  1"; it defines no equality of its own.
 */
package cn.com.fenvolio.app.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    private String key;
    private String value;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + " :  " + this.value;
    }
}
