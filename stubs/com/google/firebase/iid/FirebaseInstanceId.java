// Stand-in for Firebase's FirebaseInstanceId (the SDK is not served by a registry): d() gives
// this app instance's token, made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    /**
     * Fresh per process; the SDK's token persists.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String d() {
        return token;
    }
}
