/* Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine that
   answers the app's API (send code, register, update password, login, unread counts) from users, passwords
   and codes kept in memory. An SMS gateway is played by printing each code and keeping it for code(). */
package com.dalvevel.champion.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChampionServer {
    private static final String BASE = "champion.base.url";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static HttpServer server;

    static class User {
        String id, phone, pwd;
        int comUnread, hitUnread;
    }

    /** Starts the server at the address of the setting champion.base.url, or on a free port that it then sets. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String base = System.getProperty(BASE);
        server = HttpServer.create(new InetSocketAddress("localhost", base == null ? 0 : URI.create(base).getPort()), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> answer = answer(exchange.getRequestURI().getPath(), form(exchange));
                byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        if (base == null) {
            System.setProperty(BASE, "http://localhost:" + server.getAddress().getPort());
        }
        System.out.println("服务器: " + System.getProperty(BASE));
    }

    /** the last code sent to phone for type (1 register, 2 login, 3 password reset), as its SMS inbox shows it */
    public static synchronized String code(String phone, int type) {
        return codes.get(type + ":" + phone);
    }

    public static synchronized String password(String phone) {
        User user = users.get(phone);
        return user == null ? null : user.pwd;
    }

    /** what the site holds unread for the user of phone: comments and hits */
    public static synchronized void setUnread(String phone, int comUnread, int hitUnread) {
        users.get(phone).comUnread = comUnread;
        users.get(phone).hitUnread = hitUnread;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        String phone = form.get("phone");
        User user = phone == null ? null : users.get(phone);
        switch (path) {
            case "/api/sendCode":
                String type = form.get("type");
                if ("1".equals(type) && user != null) {
                    return result(0, "该手机号已注册", null);
                }
                if (!"1".equals(type) && user == null) {
                    return result(0, "该手机号未注册", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(type + ":" + phone, code);
                System.out.println("短信 " + phone + ": 您的验证码是" + code);
                return result(1, "验证码已发送", null);
            case "/api/regist":
            case "/api/updatePwd":
                boolean regist = path.equals("/api/regist");
                if (!form.get("pwd1").equals(form.get("pwd2"))) {
                    return result(0, "两次密码不一致", null);
                }
                if (!checkCode(phone, regist ? 1 : 3, form.get("code"))) {
                    return result(0, "验证码错误", null);
                }
                if (regist) {
                    user = new User();
                    user.id = String.valueOf(users.size() + 1);
                    user.phone = phone;
                    users.put(phone, user);
                }
                user.pwd = form.get("pwd1");
                return result(1, regist ? "注册成功" : "密码修改成功", null);
            case "/api/login":
                if (!checkCode(phone, 2, form.get("code"))) {
                    return result(0, "验证码错误", null);
                }
                Map<String, String> data = new LinkedHashMap<>();
                data.put("amount", "0");
                data.put("avatar", "");
                data.put("is_exist_not_read_msg", user.comUnread + user.hitUnread > 0 ? "1" : "0");
                data.put("mobile", phone);
                data.put("sex", "0");
                data.put("token", Long.toHexString(random.nextLong()));
                data.put("user_id", user.id);
                data.put("user_name", phone.substring(0, 3) + "****" + phone.substring(7));
                data.put("user_type", "1");
                return result(1, "登录成功", data);
            case "/api/redCount":
                for (User one : users.values()) {
                    if (one.id.equals(form.get("user_id"))) {
                        Map<String, Integer> counts = new LinkedHashMap<>();
                        counts.put("no_com_read_count", one.comUnread);
                        counts.put("no_hit_read_count", one.hitUnread);
                        return result(1, "成功", counts);
                    }
                }
                return result(0, "用户不存在", null);
            default:
                return result(0, "接口不存在", null);
        }
    }

    /** a code is good once: it is removed when it matches */
    private static boolean checkCode(String phone, int type, String code) {
        return code != null && codes.remove(type + ":" + phone, code);
    }

    private static Map<String, Object> result(int status, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }
}
