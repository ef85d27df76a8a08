/*
 * Builds every page and API address the app uses by appending a fixed path to one base address,
 * read from the system property champion.base.url with a localhost default.
 */
package com.dalvevel.champion.utils;

/**
 * 网址管理：页面和接口都在同一个服务器地址下，地址可用系统属性 champion.base.url 指定
 */
public class UrlManagerUtils {
    /**
     * Read once, when the class is first loaded; the property must be set before that, because
     * every constant below is computed from it then and never changes.
     */
    public static final String BASE_URL = System.getProperty("champion.base.url", "http://localhost:8080");

    //页面
    public static final String URL_HOME = BASE_URL + "/home";
    public static final String URL_RANK = BASE_URL + "/rank";
    public static final String URL_TALK = BASE_URL + "/talk";
    public static final String URL_MY = BASE_URL + "/my";
    public static final String URL_AGREEMENT = BASE_URL + "/agreement";

    //接口
    public static final String URL_SEND_CODE = BASE_URL + "/api/sendCode";
    public static final String URL_REGIST = BASE_URL + "/api/regist";
    public static final String URL_UPDATE_PWD = BASE_URL + "/api/updatePwd";
    public static final String URL_LOGIN = BASE_URL + "/api/login";
    public static final String URL_RED_COUNT = BASE_URL + "/api/redCount";
}
