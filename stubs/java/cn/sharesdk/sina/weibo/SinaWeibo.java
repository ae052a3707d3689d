/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK is not served by any registry, and Weibo
 * can't be reached here). The Platform of that name; the app only compares names with NAME.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
