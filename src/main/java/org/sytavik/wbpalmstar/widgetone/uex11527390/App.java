/*
 * Application subclass that keeps a static reference to itself from onCreate, so getApp returns
 * null only before onCreate runs. It also holds process-wide state such as the login-screen flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * 应用
 */
public class App extends Application {

    private static App mApp;

    /**
     * 全景图管理器，PanoramaActivity 首次打开时创建
     */
    public BMapManager mBMapManager = null;

    /**
     * 登录界面是否在前台
     */
    private boolean mOpenLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
    }

    public static App getApp() {
        return mApp;
    }

    public boolean isOpenLogin() {
        return mOpenLogin;
    }

    /**
     * Written by LoginActivity in onResume and onPause, so it is true only between those calls.
     */
    public void setOpenLogin(boolean openLogin) {
        mOpenLogin = openLogin;
    }
}
