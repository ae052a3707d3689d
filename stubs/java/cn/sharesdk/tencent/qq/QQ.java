/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ (ShareSDK is not served by any registry, and QQ can't be
 * reached here). The Platform of that name with its ShareParams; share reports an error to the listener.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
