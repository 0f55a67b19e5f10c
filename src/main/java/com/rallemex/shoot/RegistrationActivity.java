/*
 * Runs a sign-up form: it shows the device identifier, checks the typed name, mobile number and
 * passwords, and posts the details to a server. onCreate wires the views and writes the identifier
 * from TelephonyManager into a text view. On Android 6.0 and later this waits until
 * READ_PHONE_STATE is granted; on older versions it happens at once. A click on the submit button
 * copies every field into instance fields, validates them, and starts RegisterTask, which reads
 * those fields on a worker thread. On the main thread, the reply's status and message decide
 * between a dialog leading to LoginActivity and a toast.
 */
package com.rallemex.shoot;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.support.helper.core.util.UniqueIdHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own submit click; between a click and the end of the request the form values live in
 * the string fields below.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the device identifier. onClick sends this view's text as IMEI, not a fresh read, so if
     * the permission is denied, whatever text the view already has is sent.
     */
    private TextView imeiText;
    private TextView androidText;
    private TextView jsonText;
    private TextView messageText;
    private TextView errorText;
    private EditText referralEdit;
    private EditText fullNameEdit;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText emailEdit;
    private Button submitButton;
    private ScrollView scrollView;
    private SweetAlertDialog progressDialog;

    private String referralCode;
    private String fullName;
    private String mobileNumber;
    private String password;
    private String confirmPassword;
    private String email;
    private String imei;
    private String registerUrl;
    private UniqueIdHelper uniqueIdHelper;

    public native String UrlRegister();

    /**
     * Null until handleRegisterResponse parses a reply that has both keys.
     */
    String responseStatus,responseMessage;

    /**
     * A connecting network counts as available. When this returns false, onClick does nothing at
     * all, not even a toast.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    static {
        System.loadLibrary("native-lib");
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Sets a thread policy that permits every operation on the main thread; the registration
        // request itself still runs in RegisterTask.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        progressDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        imeiText = (TextView) findViewById(R.id.txtimei);
        androidText = (TextView) findViewById(R.id.txtandroid);
        jsonText = (TextView) findViewById(R.id.txtjson);
        messageText = (TextView) findViewById(R.id.txtmeseg);
        errorText = (TextView) findViewById(R.id.txterror);
        referralEdit = (EditText) findViewById(R.id.etreferal);
        fullNameEdit = (EditText) findViewById(R.id.etfullname);
        mobileEdit = (EditText) findViewById(R.id.etmobno);
        passwordEdit = (EditText) findViewById(R.id.etpassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.etconfirm_pass);
        submitButton = (Button) findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        emailEdit = (EditText) findViewById(R.id.etemail);

        uniqueIdHelper = UniqueIdHelper.getInstance(this);

        // From Android 6.0 the permission is asked for at run time with request code 0, which
        // onRequestPermissionsResult matches; earlier versions grant it at install, so the
        // identifier is read straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            } else
                displayImei();

        } else {
            displayImeiLegacy();
        }


    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            // Up starts LoginActivity without finishing this screen, which stays on the back
            // stack.
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If the user denies the permission, or the request is cancelled and grantResults is
        // empty, nothing happens and the identifier view keeps its text.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayImei();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void displayImei() {
        // getDeviceId needs READ_PHONE_STATE, and on Android 6.0 and later this method is only
        // reached once that permission is granted.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        imeiText.setText(imei);
    }

    @SuppressWarnings("deprecation")
    private void displayImeiLegacy() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        imeiText.setText(imei);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsubmit: {
                // The URL and all form values are read again on each click and kept in fields,
                // because RegisterTask reads them later on its worker thread.
                registerUrl = UrlRegister();
                fullName = fullNameEdit.getText().toString().trim();
                mobileNumber = mobileEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();
                referralCode = referralEdit.getText().toString().trim();
                email = emailEdit.getText().toString().trim();
                imei = imeiText.getText().toString().trim();
                if (isNetworkAvailable()) {
                    // Fields are checked in a fixed order (password, mobile, name, then match),
                    // and only the first failure is toasted. For example, an empty password with a
                    // bad mobile number shows only the password message. Email and referral code
                    // are sent without any local check.
                    if (!isNotEmpty(password) || !isValidMobile(mobileNumber) || !isValidName(fullName)  || !passwordsMatch(password, confirmPassword)) {
                        if (!isNotEmpty(password)) {
                            Toast.makeText(RegistrationActivity.this, "Please Enter Valid Password", Toast.LENGTH_LONG).show();
                        }
                        else if (!isValidMobile(mobileNumber)) {
                            Toast.makeText(RegistrationActivity.this, "Please enter valid mobile no", Toast.LENGTH_LONG).show();
                        } else if (!isValidName(fullName)) {
                            Toast.makeText(RegistrationActivity.this, "Please enter valid name", Toast.LENGTH_LONG).show();
                        }
                        else if (!passwordsMatch(password, confirmPassword)) {
                            Toast.makeText(RegistrationActivity.this, "Password not match", Toast.LENGTH_LONG).show();
                        }
                        else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Device is Already")) {
                            Toast.makeText(RegistrationActivity.this, "Your Devise is Already Registered", Toast.LENGTH_LONG).show();
                        }
                        else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Mobile Number is Al")) {
                            Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                        }

                        else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Mobile number is")) {
                            Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                        }
                        else if(responseStatus.startsWith("Fa") && responseMessage.startsWith("Please enter Refe")) {
                            Toast.makeText(RegistrationActivity.this, "Referal Code is Compulsory to register", Toast.LENGTH_LONG).show();
                        }
                        else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Referal co")) {
                            Toast.makeText(RegistrationActivity.this, "Referal Code is Invalid.", Toast.LENGTH_LONG).show();
                        }

                    }

                    else {
                        new RegisterTask().execute(new String[0]);
                    }

                }
            }
        }
    }


    /**
     * The pattern needs one or more ASCII letters or whitespace characters, and matches() must
     * cover the whole string: "Anna Lee" passes, while "O'Neil" and an empty name fail.
     */
    private boolean isValidName(String fullName) {
        String NAME_PATTERN ="^[a-zA-Z\\s]+";
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(fullName);
        return matcher.matches();
    }

    private boolean passwordsMatch(String password, String confirmPassword) {
        // Compares values that onClick already trimmed, so case matters but leading or trailing
        // spaces do not.
        return password.equals(confirmPassword);
    }

    private boolean isValidMobile(String phone) {
        // Exactly ten ASCII digits: "9876543210" passes, while "+919876543210" or a number with
        // spaces fails.
        final String MOBILENO_PATTERN = "^[0-9]{10}$";
        return Pattern.compile(MOBILENO_PATTERN).matcher(phone).matches();
    }

    private boolean isNotEmpty(String s) {
        // Applied to the trimmed password, so input of only spaces counts as empty.
        return s != null && s.length() > 0;
    }


    /**
     * An inner class, so it reads the activity's form fields and registerUrl directly; onClick
     * sets them right before execute.
     */
    public class RegisterTask extends AsyncTask {
        /**
         * Returns the body of a 200 reply, "false : <code>" or "Exception: <message>", and
         * never throws.
         */
        protected String sendRegistration(String... data){
            String response = null;
            try {
                URL url = new URL(registerUrl);
                JSONObject jsonObject = new JSONObject();
                // The mobile number goes out under the key username; the JSON object only carries
                // the values into QueryStringBuilder.buildQueryString.
                jsonObject.put("ReferalCode",referralCode);
                jsonObject.put("FullName",fullName);
                jsonObject.put("Password",password);
                jsonObject.put("IMEI",imei);
                jsonObject.put("Email",email);
                jsonObject.put("username",mobileNumber);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts and other failures land in the catch below and come back as the
                // "Exception: ..." string.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(jsonObject));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    response = sb.toString();
                }
                else {
                    response = "false : "+responseCode;
                }
            }
            catch(Exception e){
                response = "Exception: " + e.getMessage();
            }
            return response;
        }
        /**
         * Runs on the main thread. The error strings from sendRegistration are not JSON, so they,
         * and any reply missing status or message, only print a stack trace with no message to the
         * user. A parsed reply that matches none of the prefix pairs also shows nothing.
         */
        protected void handleRegisterResponse(String response) {
            progressDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                responseStatus = json.getString("status");
                responseMessage = json.getString("message");
                // Success needs both prefixes: status starting with "Su" and message starting with
                // "Please Enter OTP". For example, status "Success" with any other message shows
                // nothing.
                if (responseStatus.startsWith("Su") && responseMessage.startsWith("Please Enter OTP")) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    final View promptView = layoutInflater.inflate(R.layout.succes_registration, null);
                    Button btnCountinue = (Button) promptView.findViewById(R.id.btncontinue);
                    AlertDialog.Builder alertDialogBuilderOfInflater = new AlertDialog.Builder(RegistrationActivity.this);
                    alertDialogBuilderOfInflater.setView(promptView);
                    alertDialogBuilderOfInflater.setCancelable(false);
                    // The dialog is not cancelable, so the continue button is the only way out of
                    // it.
                    final AlertDialog alertDialogObject = alertDialogBuilderOfInflater.create();
                    // The window background is transparent, so only the inflated layout is
                    // visible.
                    alertDialogObject.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogObject.show();
                    btnCountinue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens LoginActivity and then closes the dialog; this activity is not
                            // finished and stays on the back stack.
                            Intent i = new Intent(RegistrationActivity.this, LoginActivity.class);
                            startActivity(i);
                            alertDialogObject.dismiss();
                        }
                    });

                }
                else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Device is Already")) {
                    Toast.makeText(RegistrationActivity.this, "Your Device is Already Registered", Toast.LENGTH_LONG).show();
                }
                else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Mobile Number is Al")) {
                    Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                }

                else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Mobile number is")) {
                    Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                }
                else if(responseStatus.startsWith("Fai") && responseMessage.startsWith("Your Referal co")) {
                    Toast.makeText(RegistrationActivity.this, "Referal Code is Invalid.", Toast.LENGTH_LONG).show();
                }




            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        @Override
        protected Object doInBackground(Object[] params) { return sendRegistration((String[]) params); }

        @Override
        protected void onPostExecute(Object response) { handleRegisterResponse((String) response); }
        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts; it blocks input until
            // handleRegisterResponse dismisses it.
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
