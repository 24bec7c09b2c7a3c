package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One title suggestion of the transactions filter: an item's id and its name.
 */
public class AutoSuggestEntity implements Serializable {

    private String id;
    private String fname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /** The name, as the suggestion dropdown shows it and puts it in the field when chosen. */
    @Override
    public String toString() {
        return fname;
    }
}
