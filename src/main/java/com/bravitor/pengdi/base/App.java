package com.bravitor.pengdi.base;

import android.app.Application;

import com.obvezo.DBUtils;
import com.obvezo.PausedHandler;
import com.obvezo.lib.core.utils.Toost;
import com.bravitor.pengdi.bean.apibean.User;

/**
 * The process's Application. It sets up the library stores, keeps the logged-in user (persisted
 * under DBKeys.KEY_USER, token included) and the reg_code requestTime that Api sends.
 */
public class App extends Application {

    private static App sInstance;

    private PausedHandler mHandler;
    /**
     * Read from DBUtils on first use, so a new process finds the user saved by an earlier one.
     */
    private User mUser;
    private String mRequestTime;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DBUtils.init(this);
        Toost.init(this);
        mHandler = new PausedHandler();
    }

    /**
     * App-wide handler; nothing pauses it.
     */
    public PausedHandler getHandler() {
        return mHandler;
    }

    /**
     * The logged-in user, or null.
     */
    public User getLoginUser() {
        if (mUser == null) {
            mUser = (User) DBUtils.read(DBKeys.KEY_USER);
        }
        return mUser;
    }

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public String getLoginUserId() {
        User user = getLoginUser();
        return user == null ? null : user.userId;
    }

    public void setUser(User user) {
        mUser = user;
        DBUtils.write(DBKeys.KEY_USER, user);
    }

    /**
     * Clears the stored user and with it the token. The remembered "username" stays.
     */
    public void logout() {
        mUser = null;
        DBUtils.write(DBKeys.KEY_USER, null);
    }

    public void setRequestTime(String requestTime) {
        mRequestTime = requestTime;
    }

    /**
     * The requestTime that went into the reg_code sign, or null outside that request.
     */
    public String getRequestTime() {
        return mRequestTime;
    }
}
