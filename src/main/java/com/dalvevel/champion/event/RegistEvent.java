/*
 * Carries the parsed registration reply, a RegistData, over EventBus.
 */
package com.dalvevel.champion.event;

public class RegistEvent {
    private Object object;

    public RegistEvent(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
