/*
 * Sends form-encoded POST requests to the server and turns each reply into an EventBus event on
 * the main thread. Every public method hands request an endpoint, a callback that parses the JSON
 * into a model and wraps it in the matching event, and name/value pairs. request runs the blocking
 * post on a new thread, then moves parsing and EventBus delivery to the main looper. Any failure
 * inside post yields the FAIL JSON, so subscribers still get an event, with status 0.
 */
package com.dalvevel.champion.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.dalvevel.champion.event.CodeEvent;
import com.dalvevel.champion.event.LoginEvent;
import com.dalvevel.champion.event.RedCountEvent;
import com.dalvevel.champion.event.RegistEvent;
import com.dalvevel.champion.event.UpdDatePwdEvent;
import com.dalvevel.champion.modle.CodeData;
import com.dalvevel.champion.modle.LoginData;
import com.dalvevel.champion.modle.RedCountData;
import com.dalvevel.champion.modle.RegistData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络请求：在子线程请求服务器，结果在主线程通过EventBus发出
 */
public class UrlRequsetUtils {
    /**
     * Cache key under which a successful login reply is stored as raw JSON.
     */
    private static final String DATA = "DATA";
    /**
     * Reply used for any failed request; its status 0 differs from the success status 1 that
     * setLogin checks.
     */
    private static final String FAIL = "{\"status\":0,\"msg\":\"网络连接失败\"}";

    /**
     * 获取验证码 type：1注册 2登录 3找回密码
     */
    public static void setRequsetCode(Context context, String phone, int type) {
        request(UrlManagerUtils.URL_SEND_CODE, new Callback() {
            @Override
            public Object onResult(String json) {
                return new CodeEvent(new Gson().fromJson(json, CodeData.class));
            }
        }, "phone", phone, "type", String.valueOf(type));
    }

    public static void setRegist(Context context, String phone, String code, String pwd1, String pwd2) {
        request(UrlManagerUtils.URL_REGIST, new Callback() {
            @Override
            public Object onResult(String json) {
                return new RegistEvent(new Gson().fromJson(json, RegistData.class));
            }
        }, "phone", phone, "code", code, "pwd1", pwd1, "pwd2", pwd2);
    }

    public static void setUpdatePwd(Context context, String phone, String code, String pwd1, String pwd2) {
        request(UrlManagerUtils.URL_UPDATE_PWD, new Callback() {
            @Override
            public Object onResult(String json) {
                return new UpdDatePwdEvent(new Gson().fromJson(json, CodeData.class));
            }
        }, "phone", phone, "code", code, "pwd1", pwd1, "pwd2", pwd2);
    }

    public static void setLogin(final Context context, String phone, String code) {
        request(UrlManagerUtils.URL_LOGIN, new Callback() {
            @Override
            public Object onResult(String json) {
                LoginData loginData = new Gson().fromJson(json, LoginData.class);
                // Replies with any other status, including FAIL, are not cached, so a previously
                // stored login stays untouched.
                if (loginData.status == 1) {
                    CacheUtils.putString(context, DATA, json);
                }
                return new LoginEvent(loginData);
            }
        }, "phone", phone, "code", code);
    }

    public static void setRedCount(Context context, String user_id) {
        request(UrlManagerUtils.URL_RED_COUNT, new Callback() {
            @Override
            public Object onResult(String json) {
                return new RedCountEvent(new Gson().fromJson(json, RedCountData.class));
            }
        }, "user_id", user_id);
    }

    private interface Callback {
        /** 在主线程把服务器返回的json变成要发出的事件 */
        Object onResult(String json);
    }

    /**
     * Each call starts its own thread, so replies may arrive in any order; nothing cancels a
     * started request.
     */
    private static void request(final String url, final Callback callback, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = post(url, params);
                // Parsing and posting run on the main looper, so onResult side effects such as
                // caching and all subscribers run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(callback.onResult(json));
                    }
                });
            }
        }).start();
    }

    /**
     * Pairs alternate name and value; for example phone, 138, type, 1 gives the body
     * phone=138&type=1, each value URL-encoded as UTF-8.
     */
    private static String post(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                // An odd number of entries or a null value throws here, and the catch turns that
                // into FAIL.
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each give up after 10 seconds, ending in FAIL.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw, so such replies also become FAIL
            // instead of the server's body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }
}
