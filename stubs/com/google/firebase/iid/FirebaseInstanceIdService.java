// Stand-in for Firebase's FirebaseInstanceIdService (the SDK is not served by a registry): a
// service whose onTokenRefresh() the push service calls when the app's token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
