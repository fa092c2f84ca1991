/*
 * Application subclass that starts shared helpers and holds process-wide state: the static
 * instance and context, the admin fields, a satellite-signal flag and the last NMEA time.
 * `attachBaseContext` runs before `onCreate`, so BaseContext and MultiDex are set up before
 * `onCreate` initializes ActivityManager, the crash handler and screen conversion. `getInstance`
 * and `mContext` stay null until `onCreate` has run.
 */
package com.fenrania.xpzpiles.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.xpzpiles.ui.activity.MyBaseActivity;
import com.fenrania.xpzpiles.ui.activity.SplashScreenActivity;

public class BaseApp extends Application {
    private static BaseApp instance;
    private static final String TAG = "BaseApp";

    public static Context mContext;
    public static boolean isAdministrator;
    public static int AdministratorPwd = 111111;
    public static MyBaseActivity activity;
    private boolean isSignal = false;
    /**
     * Starts at the moment the Application object is built, so before any `setNmeaTime` call it
     * holds the app start time.
     */
    private long nmeaTime = System.currentTimeMillis();


    public String getAdminPassword() {
        return String.valueOf(BaseApp.AdministratorPwd);
    }

    public String getStrAdminPassword() {
        return String.valueOf(BaseApp.AdministratorPwd);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseContext.init(base);
        // Installed in `attachBaseContext` so that classes in secondary dex files can load before
        // `onCreate` runs.
        MultiDex.install(base);
    }

    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    //收到卫星谱标记
    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so `getInstance` returns null for any caller that runs before `onCreate`.
        instance = this;
        mContext = getApplicationContext();
        // Must come before any activity calls `ActivityManager.getInstance`, or that call throws.
        ActivityManager.init();
        CrashHandler.getInstance().init(mContext, true, SplashScreenActivity.class);//启动管理类

        ScreenConvertUtils.init(mContext);
    }

    public static void updateNightMode(boolean isNightMode) {
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Configuration config = mContext.getResources().getConfiguration();
        // `&` binds tighter than `|`, so the night bits are first cleared with UI_MODE_NIGHT_MASK
        // and then set to YES or NO. The other uiMode bits, such as the UI type, are kept. This
        // needs `mContext`, which `onCreate` sets.
        config.uiMode = config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK | (isNightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        mContext.getResources().updateConfiguration(config, dm);
    }

    public long getNmeaTime() {
        return nmeaTime;
    }

    public void setNmeaTime(long nmeaTime) {
        this.nmeaTime = nmeaTime;
    }

    public String getDefaultPassword() {
        return "<default-password>";
    }

    public String getDefaultUser() {
        return "admin";
    }

    public String getDefaultUserId() {
        return "www.vendor.example";
    }
}
