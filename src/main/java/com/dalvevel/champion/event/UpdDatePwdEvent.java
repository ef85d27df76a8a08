/*
 * Carries the parsed password update reply over EventBus; its payload is a CodeData.
 */
package com.dalvevel.champion.event;

public class UpdDatePwdEvent {
    private Object object;

    public UpdDatePwdEvent(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
