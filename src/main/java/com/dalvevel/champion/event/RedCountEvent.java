package com.dalvevel.champion.event;

/**
 * Carries either a text message or a payload object. Each constructor sets one and leaves the
 * other null.
 */
public class RedCountEvent {
    private String msg;

    private Object object;

    public RedCountEvent(String msg) {
        this.msg = msg;
    }

    public RedCountEvent(Object object) {
        this.object = object;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
