package com.dalvevel.champion.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Sets up the share and push SDKs once per process, before any activity starts.
 */
public class MyApplication extends Application {
    private String value;

    @Override
    public void onCreate() {
        super.onCreate();

        MobSDK.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i("anet.DownloadManager", "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("anet.DownloadManager", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        // After the default launch on a notification tap, opens the extra value as a URL in
        // WebViewActivity.
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);

                // Only the value of the last key iterated is kept, so with several extras the
                // winner depends on map order. value is a field: a message with no extras reuses
                // the previous URL.
                for (String key : msg.extra.keySet()) {
                    value = msg.extra.get(key);
                }
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", value);
                    // started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);

    }
}
