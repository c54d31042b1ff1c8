// Stand-in for the UMeng analytics SDK's MobclickAgent (com.umeng.umsdk:common), which is not
// bundled: a plain stand-in that does nothing, with only the members the app calls.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
