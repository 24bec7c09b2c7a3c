package com.galridex.reader.entities;

/**
 * A discussion group shown as a tab above the discussion feed; the active one filters the feed.
 */
public class GroupEntity implements java.io.Serializable {

    private String groupId;
    private String groupName;
    private boolean isActive;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
