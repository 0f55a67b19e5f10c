package com.rallemex.shoot;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id of the last level the user completed. getId() is never null: without a saved level it
 * is QueryStringBuilder.DEFAULT_ID.
 */
public class TaskPrefs {

    private static final String PREF_NAME = "task";
    private static final String KEY_ID = "id";

    private final SharedPreferences prefs;

    public TaskPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getId() {
        // The default also applies after clear(), so callers never see null.
        return prefs.getString(KEY_ID, QueryStringBuilder.DEFAULT_ID);
    }

    public void setId(String id) {
        // commit() writes before it returns, so a read right after sees the new id.
        prefs.edit().putString(KEY_ID, id).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
