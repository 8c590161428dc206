/*
 * Serializable mutable pair of two strings, filled through the constructor or the setters, with no
 * equality or toString of its own.
 */
package cn.com.fenvolio.app.model;

import java.io.Serializable;

public class StringPair implements Serializable{
    private String first;
    private String second;

    public StringPair(){}

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }
    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
