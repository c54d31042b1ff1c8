// Stand-in for the UMeng analytics SDK's UMConfigure (com.umeng.umsdk:common), which is not
// bundled: a plain stand-in that only remembers the context it was started with, with only the
// members the app calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static Context context;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
