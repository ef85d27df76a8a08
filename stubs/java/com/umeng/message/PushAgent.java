/* Stand-in for Umeng's PushAgent, which no registry here serves. The push service can't be reached from
   here: register always fails, and clickMessage plays the service's part when a notification is tapped. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "推送服务不可用");
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** a tap on the notification of msg */
    public void clickMessage(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.launchApp(context, msg);
        }
    }
}
