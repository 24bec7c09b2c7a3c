// Stands in for the Fetch2 download manager's Request (not served): what to fetch, where to write it, and
// the settings the caller gives.
package com.tonyodev.fetch2;

import java.util.Collections;

import com.tonyodev.fetch2core.Extras;

public class Request {

    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;
    private String tag;
    private Extras extras = new Extras(Collections.emptyMap());

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The id Fetch gives a request: from its url and file. */
    public int getId() {
        return (url.hashCode() * 31) + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public String getTag() {
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
