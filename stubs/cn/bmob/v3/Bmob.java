/* Stand-in for the Bmob backend (an outside sign-in and data service): keeps the key it is given. */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    public static String appKey;

    public static void initialize(Context context, String appKey) {
        Bmob.appKey = appKey;
    }
}
