package com.mimelor.entity;

/**
 * An alarm or system message. For an alarm, id is the sDevId of the channel that raised it and
 * name is its name. time is "yyyy-MM-dd HH:mm:ss".
 */
public class MessageInfo {
    private String id;
    private String name;
    private String message;
    private String time;
    private boolean isNew;

    public MessageInfo(String id, String name, String message, String time, boolean isNew) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.time = time;
        this.isNew = isNew;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
