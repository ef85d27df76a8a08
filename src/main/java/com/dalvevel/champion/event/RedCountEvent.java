package com.dalvevel.champion.event;

public class RedCountEvent {
    private String msg;

    private Object obejct;

    public RedCountEvent(String msg) {
        this.msg = msg;
    }

    public RedCountEvent(Object obejct) {
        this.obejct = obejct;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObejct() {
        return obejct;
    }

    public void setObejct(Object obejct) {
        this.obejct = obejct;
    }
}
