/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK is not served by any registry). initSDK has
 * nothing to set up; getPlatform gives the Platform of a name (Wechat, WechatMoments, QQ, SinaWeibo; null for
 * any other), whose share reports that the network can't be reached.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private ShareSDK() {
    }

    /**
     * Empty in this stub; ShareSDK sets itself up here before any platform is used.
     */
    public static void initSDK(Context ctx) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
