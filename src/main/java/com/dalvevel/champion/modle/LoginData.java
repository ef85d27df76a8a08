/*
 * Gson target for the login reply: status and message, plus a user record whose fields all arrive
 * as strings. setLogin caches the raw reply only when status is 1.
 */
package com.dalvevel.champion.modle;

public class LoginData {
    public int status;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String amount;
        public String avatar;
        public String is_exist_not_read_msg;
        public String mobile;
        public String sex;
        public String token;
        public String user_id;
        public String user_name;
        public String user_type;
    }
}
