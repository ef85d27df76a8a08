/* Stand-in for Umeng push's UMessage, which no registry here serves: a push message and its extras. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
