/*
 * Holds three strings that are set together through set() in one static instance. create() always
 * replaces that instance with a new empty one, while getInstance() returns the current instance or
 * makes one if there is none.
 */
package com.galridex.reader.utility;

public class AnalyticsTracker2 {
    private static AnalyticsTracker2 instance;
    private String first;
    private String second;
    private String third;

    public static AnalyticsTracker2 create(){
        if(instance != null){
            instance = null;
        }

        instance = new AnalyticsTracker2();
        return instance;
    }

    public static AnalyticsTracker2 getInstance(){
        if(instance == null){
            instance = new AnalyticsTracker2();
        }

        return instance;
    }

    /**
     * Drops the static instance and empties this object's fields. The next getInstance() then
     * builds a new object, while references already held elsewhere keep the emptied one.
     */
    public void clear(){
        if(instance != null){
            instance = null;
        }

        first = null;
        second = null;
        third = null;
    }


    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    /**
     * True only when the third value is the empty string. A null value gives false.
     */
    public boolean isTokenEmpty(){
        return third != null && third.isEmpty();
    }

    public void set(String a, String b, String c){
        this.first = a;
        this.second = b;
        this.third = c;
    }
}
