package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user's membership ("membership" in the user JSON), read with Gson.
 */
public class MemberShipConfig implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
