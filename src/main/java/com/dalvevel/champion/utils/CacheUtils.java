/*
 * Reads and writes booleans and strings in one app-private SharedPreferences file named by NAME.
 * Each call fetches the preferences again from the given Context. Writes go through apply(), so
 * the in-memory value changes at once while the disk write happens later.
 */
package com.dalvevel.champion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（SharedPreferences）
 */
public class CacheUtils {
    private static final String NAME = "champion";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns defValue; AccountTest clears DATA
     * this way.
     */
    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
