/*
 * Carries the parsed login reply, a LoginData, over EventBus.
 */
package com.dalvevel.champion.event;

public class LoginEvent {
    private Object object;

    public LoginEvent(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
