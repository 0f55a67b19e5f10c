package com.rallemex.shoot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Stores each refreshed Firebase registration token and announces it inside the app.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().d();

        //save tokken to preference
        saveToken(refreshedToken);

        //calling the method store token and passing token
        sendRegistrationToServer(refreshedToken);

        //broadcast the new token locally
        Intent registrationCompleted = new Intent("registrationComplete");
        registrationCompleted.putExtra("token", refreshedToken);
        // Receivers must register for action "registrationComplete" and read the "token" extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationCompleted);

    }

    private void sendRegistrationToServer(String token) {

        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void saveToken(String token) {
        SharedPreferences mPref;
        // Readers must use the file "androidrace" and the key "regId".
        mPref = getApplicationContext().getSharedPreferences("androidrace", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("regId", token);
        // commit writes synchronously before returning; its boolean result is ignored here.
        edit.commit();
    }

}
