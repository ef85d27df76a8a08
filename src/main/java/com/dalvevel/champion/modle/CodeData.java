/*
 * Gson target for replies that hold only a status code and message.
 */
package com.dalvevel.champion.modle;

public class CodeData {
    public int status;
    public String msg;
}
