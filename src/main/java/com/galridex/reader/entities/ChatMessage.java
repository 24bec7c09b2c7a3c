package com.galridex.reader.entities;

/**
 * A message of a live class's group chat as stored in the chat document store: the sender's id
 * and name, the text, and whether the sender is an admin. id is the document id, set after
 * reading.
 */
public class ChatMessage {

    private String id;
    private String uid;
    private String uname;
    private String txt;
    private boolean isadmin;

    public ChatMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    @Override
    public String toString() {
        return "ChatMessage{id=" + id + ", uid=" + uid + ", uname=" + uname + ", txt=" + txt + ", isadmin=" + isadmin + "}";
    }
}
