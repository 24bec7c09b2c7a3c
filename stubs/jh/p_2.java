// Stands in for the Fetch2 download manager's Request under its shortened name (jh.p_2, not served): what to
// fetch, where to write it, and the settings the caller gives (j/i/k/f are the shortened setters).
package jh;

import java.util.Collections;

import th.f_2;

public class p_2 {

    private final String url;
    private final String file;
    private n_2 priority = n_2.NORMAL;
    private m_2 networkType = m_2.ALL;
    private String tag;
    private f_2 extras = new f_2(Collections.emptyMap());

    public p_2(String url, String file) {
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

    public n_2 getPriority() {
        return priority;
    }

    public m_2 getNetworkType() {
        return networkType;
    }

    public f_2 getExtras() {
        return extras;
    }

    /** setExtras */
    public void f(f_2 extras) {
        this.extras = extras;
    }

    /** setNetworkType */
    public void i(m_2 networkType) {
        this.networkType = networkType;
    }

    /** setPriority */
    public void j(n_2 priority) {
        this.priority = priority;
    }

    /** setTag */
    public void k(String tag) {
        this.tag = tag;
    }
}
