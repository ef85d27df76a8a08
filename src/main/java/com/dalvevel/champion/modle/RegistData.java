/*
 * Gson target for the registration reply: a status code and a message.
 */
package com.dalvevel.champion.modle;

public class RegistData {
    public int status;
    public String msg;
}
