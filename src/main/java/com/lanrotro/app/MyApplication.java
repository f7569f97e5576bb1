/*
 * Application subclass that keeps static handles to itself and its context, tracks open activities
 * so they can all be finished at once, and persists login state, update consent and the signed-in
 * user's profile in the "college" SharedPreferences file. setUser marks the login flag true and
 * writes each profile key; logout marks it false and blanks the same keys; getStoredUser rebuilds
 * a UserGeneralBean from them. Every write uses commit, so it completes synchronously on the
 * calling thread.
 */
package com.lanrotro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanrotro.bean.UserGeneralBean;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so it stays null until the system has created the application.
     */
    public static Context applicationContext;
    private static MyApplication instance;
    /**
     * Holds strong references to registered activities until removeActivity drops them or
     * finishAll clears the list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Separate from the persisted flag read by getLoginState; setLoginState does not change this
     * field.
     */
    public static boolean isLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
    }

    /**
     * Returns the object set in onCreate; if called before that, it constructs a new MyApplication
     * that the system has never attached to a context.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 遍历所有Activity并finish
    public void finishAll() {
        // A destroyed activity leaves the list through removeActivity; finished ones leave it here.
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing after the loop, not removing inside it, avoids ConcurrentModificationException;
        // a later removeActivity from a destroyed activity then finds nothing to remove.
        activityList.clear();
    }

    public void exit() {
        finishAll();
        // finish() only requests closing, so the process may end here before those activities run
        // their destroy callbacks.
        System.exit(0);
    }

    /**
     * 注销
     *
     * @return void
     */
    public void logout() {
        // The login flag is committed on its own first, then the profile keys are blanked in a
        // second commit.
        setLoginState(false);
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Keys are blanked to "" rather than removed. getStoredUser also defaults to "", so a cleared
        // user and one never stored read the same.
        e.putString("CO_ICON", "");
        e.putString("CO_JOB_CORP", "");
        e.putString("CO_PROVINCE", "");
        e.putString("CO_CITY", "");
        e.putString("CO_COUNT_PLAYRECODE", "");
        e.putString("CO_COUNT_COLLECT", "");
        e.putString("CO_VIP_STATE", "");
        e.putString("CO_USER_ID", "");
        e.putString("CO_USERNAME", "");
        e.putString("CO_TRUENAME", "");
        e.putString("CO_TOKEY", "");
        e.commit();
    }

    /**
     * 设置用户是否同意新版本更新
     *
     * @param agreeupdate
     * @return void
     */
    public void setAgreeUpdateVersion(boolean agreeupdate) {
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Stored under "newVersion" in the same preference file as the login data.
        e.putBoolean("newVersion", agreeupdate);
        e.commit();
    }

    /**
     * 查看用户是否同意新版本更新
     *
     * @return boolean 用户是否同意新版本更新
     */
    public boolean getAgreeUpdateVersion() {
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        // When the key was never written, the default is true.
        return sp.getBoolean("newVersion", true);
    }

    /**
     * 是否已经登录
     *
     * @return boolean
     */
    public boolean getLoginState() {
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        // Absent key reads as false, so a fresh install counts as logged out.
        return sp.getBoolean("CO_ISLOGIN", false);
    }

    /**
     * 设置是否已经登录状态
     */
    public void setLoginState(boolean isLogin) {
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("CO_ISLOGIN", isLogin);
        e.commit();
    }

    /**
     * 设置用户信息物理化
     *
     * @param user
     * @return void
     */
    public void setUser(UserGeneralBean user) {
        // user must be non-null; its getters are called only after the login flag has already been
        // committed as true.
        setLoginState(true);
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // A null getter value removes that key, and getStoredUser then reads it back as "".
        e.putString("CO_ICON", user.getIcon());
        e.putString("CO_JOB_CORP", user.getJob_corp());
        e.putString("CO_PROVINCE", user.getProvince());
        e.putString("CO_CITY", user.getCity());
        e.putString("CO_COUNT_PLAYRECODE", user.getCount_playrecode());
        e.putString("CO_COUNT_COLLECT", user.getCount_collect());
        e.putString("CO_VIP_STATE", user.getVip_state());
        e.putString("CO_USER_ID", user.getUser_id());
        e.putString("CO_USERNAME", user.getUsername());
        e.putString("CO_TRUENAME", user.getTruename());
        e.putString("CO_TOKEY", user.getTokey());
        e.commit();
    }

    /**
     * Builds a new bean on each call; every absent key becomes "", so after logout or on first run
     * each field is "", e.g. getUser_id() returns "".
     */
    public UserGeneralBean getStoredUser() {
        SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
        UserGeneralBean user = new UserGeneralBean();
        user.setIcon(sp.getString("CO_ICON", ""));
        user.setJob_corp(sp.getString("CO_JOB_CORP", ""));
        user.setProvince(sp.getString("CO_PROVINCE", ""));
        user.setCity(sp.getString("CO_CITY", ""));
        user.setCount_playrecode(sp.getString("CO_COUNT_PLAYRECODE", ""));
        user.setCount_collect(sp.getString("CO_COUNT_COLLECT", ""));
        user.setVip_state(sp.getString("CO_VIP_STATE", ""));
        user.setUser_id(sp.getString("CO_USER_ID", ""));
        user.setUsername(sp.getString("CO_USERNAME", ""));
        user.setTruename(sp.getString("CO_TRUENAME", ""));
        user.setTokey(sp.getString("CO_TOKEY", ""));
        return user;
    }
}
