/*
 * Checks that a token refresh in MyFirebaseInstanceIDService stores the current instance-id token
 * under regId in the androidrace preferences. It must also send that token once, as the token
 * extra of a local registrationComplete broadcast. The receiver is registered before the service
 * runs so the broadcast cannot be missed. The main looper is idled so the local broadcast is
 * delivered before the assertions.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void tokenRefreshSavesTokenAndBroadcastsIt() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().d();
        assertEquals(token, app.getSharedPreferences("androidrace", Context.MODE_PRIVATE).getString("regId", null));
        // List.of(token) demands exactly one broadcast, carrying the same token that was saved.
        assertEquals(List.of(token), received);
    }
}
