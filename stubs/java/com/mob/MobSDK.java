/* Stand-in for Mob's MobSDK, which no registry here serves; its service can't be reached from here. */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
