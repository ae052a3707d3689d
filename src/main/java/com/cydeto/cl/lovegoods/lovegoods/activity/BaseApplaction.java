/*
 * Starts xUtils when the process starts. Static fields hold process-wide state: a map and an
 * object that screens hand to each other, and the single AppManager that every BaseActivity
 * registers with.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.HashMap;

/**
 * 应用入口：初始化 xUtils，保存界面间传递的数据
 */
public class BaseApplaction extends Application {
    private static HashMap<String, Object> dataMap;
    private static Object recylerPar;
    private static final AppManager appManager = new AppManager();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static void setDataMap(HashMap<String, Object> map) {
        dataMap = map;
    }

    public static HashMap<String, Object> getDataMap() {
        return dataMap;
    }

    public static void setRecylerPar(Object par) {
        recylerPar = par;
    }

    public static Object getRecylerPar() {
        return recylerPar;
    }

    //本地数据库：DBMessage、DBScanNum
    public DbManager.DaoConfig getDaoConfig() {
        // A new config on each call, but always with the same name and version, so every caller
        // opens the same database file.
        return new DbManager.DaoConfig().setDbName("lovegoods.db").setDbVersion(1);
    }

    public AppManager getAppManager() {
        return appManager;
    }
}
