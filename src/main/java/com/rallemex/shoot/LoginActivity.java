/*
 * Signs a user in against a remote login service and, separately, fetches ad identifiers into
 * public static fields. onCreate first starts AdsTask when a network is present. It then either
 * sends a stored session straight to MenuActivity or builds the login form and shows the device
 * ID, asking for phone-state permission first on API 23 and later. A submit click copies the form
 * into instance fields and starts LoginTask, which posts them and opens the menu on a success
 * reply. Both tasks read a URL field that must be assigned from the native methods before execute
 * is called.
 */
package com.rallemex.shoot;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Created in onCreate; receives the logged-in flag, credentials, referral code and uid from
     * navigateToMenu and LoginTask.
     */
    private SessionManager session;
    /**
     * These four ad fields stay null until an AdsTask reply supplies a matching entry;
     * interstitial values come from the entry typed "Interstial".
     */
    public static String interstitialSysId;
    public static String interstitialAdId;
    public static String bannerSysId;
    public static String bannerAdId;
    /**
     * Assigned from URLLOGINAPI on each submit click and read by LoginTask on its worker thread.
     */
    private String loginUrl;
    /**
     * Assigned in onCreate before AdsTask is started.
     */
    private String adsUrl;
    /**
     * Copied from the device ID label, not from TelephonyManager, so it holds whatever text the
     * label shows at submit time.
     */
    private String imei;
    private Button     submitButton;
    private TextView   registerText, errorText, messageText;
    private TextView   imeiText, androidLabel, fullNameText;
    private EditText   userNameField, passwordField;
    /**
     * Built once in onCreate and reused by every LoginTask run.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Replaced by each successful AdsTask parse.
     */
    JSONArray adList = null;
    /**
     * Set from the login reply and compared by prefix in LoginTask.onPostExecute.
     */
    String loginStatus, loginMessage;
    /**
     * Trimmed copies of the form fields taken on submit; LoginTask reads them in doInBackground.
     */
    private String     userName;
    private String     password;

    // Loads the native library that provides the service URLs.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Writes the TelephonyManager device ID into the label; needs READ_PHONE_STATE, so on API 23
     * and later it runs only after the permission is found granted or is granted by the user.
     */
    private void displayDeviceId() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imeiNumber = tm.getDeviceId();
        imeiText.setText(imeiNumber);
    }

    /**
     * The same lookup, used below API 23, where permissions are granted at install time.
     */
    private void displayDeviceIdLegacy() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imeiNumber = tm.getDeviceId();
        imeiText.setText(imeiNumber);
    }

    /**
     * Runs only after a success reply; the fields are read again here without trimming, and finish
     * keeps back from returning to the login screen.
     */
    private void navigateToMenu() {
        String mobno = userNameField.getText().toString();
        String password = passwordField.getText().toString();
        session.setPassword(password);
        session.setUserName(userNameField.getText().toString());
        session.setLoggedIn(true);
        Intent startMenu = new Intent(LoginActivity.this, MenuActivity.class);
        // The user name is passed to the menu under the extra key "mobno".
        startMenu.putExtra("mobno", mobno);
        startActivity(startMenu);
        finish();
    }

    /**
     * Both return endpoint URLs from native-lib, which the static block loads before any instance
     * exists.
     */
    public native String URLLOGINAPI();
    public native String URLLOGINADS();
    /**
     * False when there is no active network; true when one is connected or connecting. Each
     * request below is gated on it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Replaces the default back action with a confirmation dialog; it is not cancelable, so only
     * its two buttons respond.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.backpress_confirmation, null);
        final Button btnno = (Button) alertLayout.findViewById(R.id.btnno);
        Button btnyes = (Button) alertLayout.findViewById(R.id.btnyes);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        // Transparent window background so only the inflated layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // "No" just closes the dialog and stays on this screen.
        btnno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // "Yes" finishes every activity in this task and then ends the process.
        btnyes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles the submit button and the register text; any other view ID does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnsubmit:
                userName = userNameField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                imei = imeiText.getText().toString();
                // Offline, no request is made and only a toast is shown.
                if (isNetworkAvailable()) {
                    // Fetched on each click and stored before execute, because doInBackground
                    // reads loginUrl rather than a parameter.
                    loginUrl = URLLOGINAPI();
                    new LoginTask().execute();
                } else
                    Toast.makeText(LoginActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
                break;
            case R.id.txtreg:
                // Registration opens without finishing this activity, so back returns here.
                Intent regScreen = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(regScreen);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets disk and network calls on the main thread pass without StrictMode flagging them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        session = new SessionManager(getApplicationContext());
        progressDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);

        // Must be assigned before AdsTask starts, since its doInBackground reads adsUrl.
        adsUrl = URLLOGINADS();

        // Ads are requested whether or not a session exists, and nothing here cancels the task
        // when the activity finishes.
        if (isNetworkAvailable()) {
            new AdsTask().execute();
        }
        // A stored session skips the form only when online; offline it falls back to the same form
        // setup as the logged-out branch, after a toast.
        if (session.isLoggedIn()) {
            if (isNetworkAvailable()) {
                startActivity(new Intent(this, MenuActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, "Internet connection is required.", Toast.LENGTH_LONG).show();
                setContentView(R.layout.activity_login);
                Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(myToolbar);
                getSupportActionBar().show();
                submitButton = (Button) findViewById(R.id.btnsubmit);
                submitButton.setOnClickListener(this);
                imeiText = (TextView) findViewById(R.id.txtimei);
                errorText = (TextView) findViewById(R.id.txterror);
                messageText = (TextView) findViewById(R.id.txtmsg);
                registerText = (TextView) findViewById(R.id.txtreg);
                registerText.setOnClickListener(this);
                submitButton.setOnClickListener(this);
                userNameField = (EditText) findViewById(R.id.etusername);
                passwordField = (EditText) findViewById(R.id.etPassword);
                fullNameText = (TextView) findViewById(R.id.txtfull);
                androidLabel = (TextView) findViewById(R.id.txtandroid);
                // Request code 0 here must match the check in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    } else {
                        displayDeviceId();
                    }
                } else {
                    displayDeviceIdLegacy();
                }
            }
        } else {
            // Logged-out path: same view lookup and device ID flow as the offline branch above.
            setContentView(R.layout.activity_login);
            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            getSupportActionBar().show();
            submitButton = (Button) findViewById(R.id.btnsubmit);
            submitButton.setOnClickListener(this);
            imeiText = (TextView) findViewById(R.id.txtimei);
            errorText = (TextView) findViewById(R.id.txterror);
            messageText = (TextView) findViewById(R.id.txtmsg);
            registerText = (TextView) findViewById(R.id.txtreg);
            registerText.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            userNameField = (EditText) findViewById(R.id.etusername);
            passwordField = (EditText) findViewById(R.id.etPassword);
            fullNameText = (TextView) findViewById(R.id.txtfull);
            androidLabel = (TextView) findViewById(R.id.txtandroid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                } else {
                    displayDeviceId();
                }
            } else {
                displayDeviceIdLegacy();
            }
        }
    }

    /**
     * Posts one "AdsType" parameter with an empty value and reads interstitial and banner IDs from
     * the reply.
     */
    private class AdsTask extends AsyncTask<String, String, String > {
        @Override
        protected String doInBackground(String... params) {
            String mResponse;
            try {
                URL mURL = new URL(adsUrl);
                JSONObject mParams = new JSONObject();
                mParams.put("AdsType","");
                Log.e("params", mParams.toString());
                // Connect and read timeouts are 15 seconds each; a timeout surfaces as the
                // "Exception: " result.
                HttpURLConnection mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setReadTimeout(15000);
                mConnection.setConnectTimeout(15000);
                mConnection.setRequestMethod("POST");
                mConnection.setDoInput(true);
                mConnection.setDoOutput(true);
                OutputStream os = mConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The parameters go through QueryStringBuilder before writing, so the server
                // receives its rendering of mParams rather than mParams.toString().
                String strJSON = QueryStringBuilder.buildQueryString(mParams);
                writer.write(strJSON);
                writer.flush();
                writer.close();
                os.close();
                // A non-200 code yields text like "false : 500", and any thrown error yields
                // "Exception: ..."; neither starts with '{', so onPostExecute's parse throws and
                // the ad fields keep their values.
                int responseCode = mConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Lines are appended without separators, so a multi-line body is joined into
                    // one string.
                    BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                    mResponse = response.toString();
                } else {
                    mResponse = "false : " + responseCode;
                }
            } catch (Exception e) {
                mResponse = "Exception: " + e.getMessage();
            }
            return mResponse;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String mResultString) {
            try {
                JSONObject jsonObj = new JSONObject(mResultString);
                // getJSONArray throws JSONException when "Adlist" is missing or not an array, so
                // no field is set in that case.
                adList = jsonObj.getJSONArray("Adlist");
                if (adList != null) {
                    for (int i = 0; i < adList.length(); i++) {
                        JSONObject c = adList.getJSONObject(i);
                        String type= c.getString("AdsType");
                        // Types are matched exactly and case-sensitively; other types are skipped,
                        // and a later entry of the same type overwrites an earlier one, so with
                        // two "Banner" entries the second wins.
                        if(type.equals("Interstial")) {
                            String sysId = c.getString("SysId");
                            interstitialAdId = c.getString("AdId");
                            interstitialSysId = sysId;
                        }
                        if(type.equals("Banner")) {
                            String sysId = c.getString("SysId");
                            bannerAdId = c.getString("AdId");
                            bannerSysId = sysId;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends user name, password and device ID to loginUrl and reacts to the reply on the UI
     * thread.
     */
    public class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String mResponse;
            try {
                URL mURL = new URL(loginUrl);
                JSONObject mParams = new JSONObject();
                // Key spellings and case are what the request carries, e.g. "Password" with a
                // capital P.
                mParams.put("username",userName);
                mParams.put("Password",password);
                mParams.put("IMEI",imei);
                HttpURLConnection mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setReadTimeout(15000);
                mConnection.setConnectTimeout(15000);
                mConnection.setRequestMethod("POST");
                mConnection.setDoInput(true);
                mConnection.setDoOutput(true);
                OutputStream os = mConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String strJSON = QueryStringBuilder.buildQueryString(mParams);
                writer.write(strJSON);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = mConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                    mResponse = response.toString();
                } else {
                    mResponse = "false : " + responseCode;
                }
            } catch (Exception e) {
                mResponse = "Exception: " + e.getMessage();
            }
            return mResponse;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; the dialog is not cancelable, so it blocks
            // the form until onPostExecute dismisses it.
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String mResultString) {
            // Dismissed first so the spinner also closes when parsing fails.
            progressDialog.dismiss();
            try {
                // Error strings from doInBackground, or a reply lacking "status" or "message",
                // throw here and are only printed, with no message shown to the user.
                JSONObject c = new JSONObject(mResultString);
                loginStatus = c.getString("status");
                loginMessage = c.getString("message");
                // Referral code and uid are stored before the status is checked, so they are saved
                // even when login fails.
                if (c.has("ReferalCode")) {
                    String referralCode = c.getString("ReferalCode");
                    session.setReferral(referralCode);
                }
                if (c.has("uid")) {
                    String uid = c.getString("uid");
                    session.setUid(uid);
                }
                // Branches are tested in order and the first match wins; e.g. status "Failed" with
                // message "You have entered..." fails the first two message checks and hits the
                // third. A reply matching no branch shows nothing.
                if ((loginStatus.startsWith("Fa")) && (loginMessage.startsWith("User can login with"))) {
                    Toast.makeText(LoginActivity.this, "User can login with Registered Device only.", Toast.LENGTH_LONG).show();
                } else if ((loginStatus.startsWith("Fa")) && (loginMessage.startsWith("User is Not"))) {
                    Toast.makeText(LoginActivity.this, "User is Not Active.", Toast.LENGTH_LONG).show();
                } else if ((loginStatus.startsWith("Fai")) && (loginMessage.startsWith("You have entered"))) {
                    Toast.makeText(LoginActivity.this, "You have Enter Wrong UserName And Password", Toast.LENGTH_LONG).show();
                } else if ((loginStatus.startsWith("Suc")) && (loginMessage.startsWith("User have loged"))) {
                    navigateToMenu();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches both requestPermissions calls in onCreate; if the permission is denied,
        // the label keeps its layout text.
        if (requestCode == 0) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before indexing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayDeviceId();
            }
        }
    }
}
