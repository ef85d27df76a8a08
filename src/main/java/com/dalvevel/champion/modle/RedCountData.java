/*
 * Gson target for the unread count reply, with two integer counters under data.
 */
package com.dalvevel.champion.modle;

public class RedCountData {
    public int status;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int no_com_read_count;
        public int no_hit_read_count;
    }
}
