/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK is not served by any registry, and WeChat Moments can't be
 * reached here). The Platform of that name with its ShareParams; share reports an error to the listener.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
