/*
 * Keeps the live activities in creation order. BaseActivity adds itself in onCreate and removes
 * itself in onDestroy. finishActivity finishes every activity whose exact class matches;
 * subclasses don't count.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：BaseActivity 创建时加入、销毁时移除，可按类关闭所有存活的界面
 */
public class AppManager {
    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭该类的所有界面
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy so that matches can be removed from the real list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
