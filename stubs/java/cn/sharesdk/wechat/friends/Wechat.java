/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK is not served by any registry, and WeChat's friend chat can't be
 * reached here). The Platform of that name with its ShareParams; share reports an error to the listener.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
