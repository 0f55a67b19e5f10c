// Stand-in for com.support.helper's UniqueIdHelper (not served by a registry): the app only
// asks for the instance that belongs to its context.
package com.support.helper.core.util;

import android.content.Context;

public final class UniqueIdHelper {

    private static UniqueIdHelper instance;

    private UniqueIdHelper() {
    }

    public static synchronized UniqueIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniqueIdHelper();
        }
        return instance;
    }
}
