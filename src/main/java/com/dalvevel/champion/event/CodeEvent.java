/*
 * Carries the parsed verification code reply, a CodeData, over EventBus.
 */
package com.dalvevel.champion.event;

public class CodeEvent {
    private Object object;

    public CodeEvent(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
