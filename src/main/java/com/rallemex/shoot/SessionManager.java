/*
 * Reads and writes the session values in one private SharedPreferences file named session. Each
 * setter commits synchronously, so the value is stored when the call returns and a new
 * SessionManager on the same app sees it. Text getters return null for a missing key, and the
 * logged-in flag returns false.
 */
package com.rallemex.shoot;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session: user name, password, uid, referral code and the logged-in flag,
 * kept in private SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_UID = "uid";
    private static final String KEY_REFERRAL = "referral";
    private static final String KEY_LOGGED_IN = "isLoggedIn";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserName(String userName) {
        // commit() writes synchronously on the calling thread.
        prefs.edit().putString(KEY_USER_NAME, userName).commit();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).commit();
    }

    public void setUid(String uid) {
        prefs.edit().putString(KEY_UID, uid).commit();
    }

    public String getUid() {
        return prefs.getString(KEY_UID, null);
    }

    public void setReferral(String referral) {
        prefs.edit().putString(KEY_REFERRAL, referral).commit();
    }

    public String getReferral() {
        return prefs.getString(KEY_REFERRAL, null);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public boolean isLoggedIn() {
        // False until setLoggedIn(true) has been committed, and false again after clear().
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /** Logs out: every session value is removed. */
    public void clear() {
        prefs.edit().clear().commit();
    }
}
