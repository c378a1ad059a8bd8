/* Stand-in for Umeng's share settings (an outside sharing service): keeps the keys it is given. */
package com.umeng.socialize;

public class PlatformConfig {
    public static String wxFileProvider;
    public static String weixinId;
    public static String weixinKey;

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setWeixin(String id, String key) {
        weixinId = id;
        weixinKey = key;
    }
}
