/*
 * Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK is not served by any registry).
 * Told how a Platform's action ended; here share always ends in onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
