/*
 * Runs a recharge screen. The user enters an amount, picks a payment option from a list fetched
 * from a server, and submits a recharge request; the screen also fetches an ad configuration and
 * shows banner and interstitial ads. onCreate wires the views and, when a network is available,
 * starts PaymentListTask and AdsConfigTask in parallel. PaymentListTask fills the spinner, and the
 * spinner's selection listener stores payId. The recharge button checks amount and payId, then
 * starts RechargeRequestTask, which posts them with session data and shows the server's message in
 * a dialog. Endpoint URLs come from native methods in a library loaded when the class loads.
 */
package com.rallemex.shoot;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {

    private String paymentListUrl;
    /**
     * Rebuilt by PaymentListTask and filled in step, so index i in paymentOptions and in
     * paymentNames describes the same server entry; the spinner position is used as an index into
     * paymentOptions.
     */
    ArrayList<UserInfo> paymentOptions;
    ArrayList<String> paymentNames;
    private EditText amountInput;

    private LinearLayout historyContainer;
private InterstitialAd interstitialAd;
    private SweetAlertDialog progressDialog;

    /**
     * interstitialAdId also acts as a guard: once set, later interstitial entries in the ad list
     * are skipped. payId holds the PayId of the spinner's current selection.
     */
    private String interstitialAdId, payId;
    private Spinner paymentSpinner;
    private Button rechargeButton, cancelButton;
    /**
     * amount is captured on the UI thread when the button is clicked and read by
     * RechargeRequestTask on its worker thread; message holds the server text shown by
     * showMessageDialog.
     */
    private String amount, message;
    private TextView payIdView, mobileNumberView;

    /**
     * bannerAdId works like interstitialAdId: only the first banner entry is used, and its ID
     * feeds both banner views.
     */
    private String adsUrl,bannerAdId;

    private LinearLayout adViewContainer,adViewContainer1;
    AdView adViewBanner,adViewBanner1;
    JSONArray adList = null;
    private SessionManager session;
    private ImageView imageView,imageView1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The session supplies the user name shown on screen and the uid and username sent with
        // the recharge request.
        session = new SessionManager(this);
        adsUrl =UrlAds();
        paymentListUrl=UrlPaymentList();
        paymentSpinner = (Spinner) findViewById(R.id.spinner2);
        amountInput = (EditText) findViewById(R.id.edamout);
        rechargeButton = (Button) findViewById(R.id.btnRequest);
        cancelButton = (Button) findViewById(R.id.cancle_btn);
        payIdView = (TextView) findViewById(R.id.rank);
        mobileNumberView = (TextView) findViewById(R.id.txtmobnumber);
        historyContainer = (LinearLayout) findViewById(R.id.li_viewhistory);
        mobileNumberView.setText(session.getUserName());
        // Created once and reused by every RechargeRequestTask, which shows it before the request
        // and dismisses it after.
        progressDialog = new SweetAlertDialog(RechargeActivity.this, SweetAlertDialog.PROGRESS_TYPE);


        // The ad objects are created here but get ad unit IDs and requests only once AdsConfigTask
        // has parsed the ad list.
        interstitialAd = new InterstitialAd(this);
        adViewBanner = new AdView(this);
        adViewContainer = (LinearLayout)findViewById(R.id.adViewContainer);  adViewBanner1 = new AdView(this);
        adViewContainer1= (LinearLayout)findViewById(R.id.adViewContainer1);

        imageView1 = (ImageView)findViewById(R.id.imageView1);
        imageView = (ImageView)findViewById(R.id.imageView);


        // Both images are drawn at half opacity; their click listeners have empty bodies, so a tap
        // does nothing.
        imageView1.setAlpha(0.5f);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imageView = (ImageView)findViewById(R.id.imageView);
        imageView.setAlpha(0.5f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With no network neither task runs, so the spinner stays empty and payId stays null;
        // pressing recharge then only shows a toast.
        if (isNetworkAvailable()) {
            new PaymentListTask().execute();
            new AdsConfigTask().execute();
        } else {
            Toast.makeText(RechargeActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
        }





        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountInput.getText().toString();

                // Amount is checked first. For example, amount "" with payId null gives "Please
                // Enter amount"; amount "50" with payId null gives the payment-option toast; both
                // non-empty start the request.
                if (isNotEmpty(amount) && isNotEmpty(payId)) {
                    new RechargeRequestTask().execute();
                } else if(!isNotEmpty(amount)){
                    Toast.makeText(RechargeActivity.this, "Please Enter amount", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RechargeActivity.this, "Please select a payment option", Toast.LENGTH_LONG).show();
                }
            }
        });

        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RechargeActivity.this, RechargehistoryActivity.class);
                startActivity(i);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() is not called, so this activity stays on the back stack under the new
                // MenuActivity.
                Intent i = new Intent(RechargeActivity.this, MenuActivity.class);
                startActivity(i);
            }
        });

        // Indexing paymentOptions by position works because the adapter's names were added in the
        // same order as the options.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

                // payId is set only here, so it stays null until the spinner reports a
                // selection.
                payIdView.setText(paymentOptions.get(position).getPayId());
                payId=paymentOptions.get(position).getPayId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do Nothing
            }
        });
    }

    /**
     * Both null and "" count as empty; no trimming is done, so " " counts as non-empty.
     */
    private boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public native String UrlPaymentList();
    public native String UrlAds();
    public native String UrlPaytmRequest();

    static {
        // Runs in the static initializer, so the library is loaded before onCreate calls any
        // native method; System.loadLibrary throws UnsatisfiedLinkError if it cannot be loaded.
        System.loadLibrary("native-lib");
    }
    /**
     * Called only after the interstitial's ad unit ID has been set in AdsConfigTask.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * A null active network counts as offline; a network that is still connecting counts as
     * available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public class PaymentListTask extends AsyncTask<String, Void, Object> {

        /**
         * execute() is called with no arguments, and fetchPaymentList ignores its parameters.
         */
        protected Object doInBackground(String... args) {
            return fetchPaymentList(args);
        }

        /**
         * Runs on the UI thread before doInBackground; fresh lists mean a repeated run does not
         * append to old entries.
         */
        protected void onPreExecute() {
            paymentOptions = new ArrayList<UserInfo>();
            paymentNames = new ArrayList<String>();
            super.onPreExecute();

            //before executing doInBackground
        }

        /**
         * Never throws. It returns the response body on HTTP 200, "false : " plus the code on
         * other statuses, and "Exception: " plus the message on failure. The last two are not
         * JSON, so onPostExecute's parse throws, the exception is caught, and the spinner stays
         * empty.
         */
        protected String fetchPaymentList(String... param) {
            String result = null;
            try {
                URL url = new URL(UrlPaymentList());

                JSONObject postData = new JSONObject();

                // The request body carries a fixed uid of "0", not the session uid, and is encoded
                // by QueryStringBuilder.
                postData.put("uid", "0");

                Log.e("params", postData.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Connect and read are each limited to 15000 ms; a timeout throws and falls into
                // the catch below.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(postData));

                writer.flush();
                // The body must be fully written and the stream closed before getResponseCode
                // sends the request and waits for the reply.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    // readLine strips line breaks, so the lines are joined without separators;
                    // this is harmless for JSON.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    result = sb.toString();
                } else {
                    result = "false : " + responseCode;
                }

            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }

            return result;
        }

        protected void onPostExecute(Object o) {
            // after execution completed ..
            String result = (String) o;
            try {
                // Expects an object whose "PayMentlist" array holds entries with "Name" and
                // "PayId"; a missing key throws and stops the loop.
                JSONObject jo = new JSONObject(result);
                JSONArray ja = jo.getJSONArray("PayMentlist");

                if (ja != null) {

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.getJSONObject(i);

                        UserInfo userInfo = new UserInfo();

                        // Both getString calls run before either add, so each entry is added to
                        // both lists or to neither; entries parsed before a failure are kept.
                        userInfo.setName(jsonObject.getString("Name"));
                        userInfo.setPayId(jsonObject.getString("PayId"));

                        paymentOptions.add(userInfo);
                        paymentNames.add(jsonObject.optString("Name"));

                        // Each pass replaces the adapter with the names gathered so far. Once the
                        // spinner has items, Android reports the first one as selected, which
                        // calls the listener and sets payId without any user action.
                        paymentSpinner.setAdapter(new ArrayAdapter<String>(RechargeActivity.this, android.R.layout.simple_spinner_dropdown_item, paymentNames));

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    private class RechargeRequestTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            return sendRecharge();
        }

        /**
         * Posts a multipart body with four text parts and returns the body on HTTP 200, an error
         * text with the status code otherwise, or the exception's text on failure; only the JSON
         * body leads to a dialog.
         */
        private String sendRecharge() {
            String responseStr;

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost req = new HttpPost(UrlPaytmRequest());
            try {
                // The transfer callback and onProgressUpdate are empty, so no upload progress is
                // shown.
                ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                    }
                });

                // uid and username come from the session; Amount and PayId come from the fields
                // set by the click handler and the spinner listener.
                multipartEntity.addPart("uid", new StringBody(session.getUid()));
                multipartEntity.addPart("username", new StringBody(session.getUserName()));
                multipartEntity.addPart("Amount", new StringBody(amount));
                multipartEntity.addPart("PayId", new StringBody(payId));

                req.setEntity(multipartEntity);
                HttpResponse res = httpClient.execute(req);
                HttpEntity resEntity = res.getEntity();
                final int responseCode = res.getStatusLine().getStatusCode();
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        responseStr = EntityUtils.toString(resEntity);
                        break;
                    default:
                        responseStr = "Error occurred! Http  StatusCode: "
                                + responseCode;
                }
            } catch (ClientProtocolException e) {
                responseStr = e.toString();
            } catch (IOException e) {
                responseStr = e.toString();
            }
            return responseStr;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            // Not cancelable, so the user cannot dismiss the dialog while the request is in
            // flight.
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(final String response) {
            // Dismissed before parsing, so the dialog also closes when the response is not JSON.
            progressDialog.dismiss();
            try {
                JSONObject jo = new JSONObject(response);
                // A response without "message" throws JSONException, which is caught, so no dialog
                // appears.
                message = jo.getString("message");
                showMessageDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Reads the message field set by RechargeRequestTask and always uses the warning style,
     * whatever the outcome; Close only dismisses the dialog.
     */
    private void showMessageDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("")
                .setContentText(message)
                .setConfirmText("Close")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's home arrow starts MenuActivity as a new activity instead of popping this
        // one, and returns true to consume the event.
        if (id == android.R.id.home) {
            Intent i = new Intent(RechargeActivity.this, MenuActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    private class AdsConfigTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... args) {
            return fetchAdsConfig(args);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Uses the same POST pattern and result strings as fetchPaymentList, sent to adsUrl;
         * failure strings are not JSON, so onPostExecute catches the parse error and shows no ads.
         */
        protected String fetchAdsConfig(Object... param) {
            String result = null;
            try {
                URL url = new URL(adsUrl);

                JSONObject postData = new JSONObject();

                postData.put("AdsType", "");
                Log.e("params", postData.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(postData));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    result = sb.toString();
                } else {
                    result = "false : " + responseCode;
                }

            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            // after execution completed ..
            String result = (String) o;
            try {

                JSONObject jo = new JSONObject(result);



                // Expects an "Adlist" array whose entries carry "AdsType", "AdId" and "SysId".
                adList = jo.getJSONArray("Adlist");

                if (adList != null) {

                    for (int i = 0; i < adList.length(); i++) {

                        JSONObject jsonObject = adList.getJSONObject(i);

                        // The type is matched exactly, case included, against "Interstial" and
                        // "Banner"; other types are ignored.
                        String adtype = jsonObject.getString("AdsType");

                        if (adtype.equals("Interstial") && interstitialAdId == null) {

                            String adId = jsonObject.getString("AdId");
                            // The SysId value is discarded, but getString still throws if the key
                            // is missing, which ends the loop.
                            jsonObject.getString("SysId");
                            interstitialAdId = adId;
                           // The ad unit ID is set before the listener is attached and before
                           // loadInterstitial builds its request.
                           interstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId!=null) {
                                // The listener is attached before loadInterstitial, so it is in
                                // place before any load callback can arrive.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void a() {
                                        if (interstitialAd.a()) {
                                            interstitialAd.show();
                                        }
                                    }
                                });

                                loadInterstitial();
                            }

                        }

                        if(adtype.equals("Banner") && bannerAdId == null) {

                            String adId = jsonObject.getString("AdId");
                            jsonObject.getString("SysId");
                            bannerAdId = adId;

                            // Size and ad unit ID are set before loadAd; the view is then added to
                            // its container whether or not the load was requested.
                            adViewBanner.setAdSize(AdSize.g);
                            adViewBanner.setAdUnitId(bannerAdId);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            if (adViewBanner.getAdSize() != null || adViewBanner.getAdUnitId() != null) {

                                adViewBanner.loadAd(adRequest);
                            }  adViewContainer.addView(adViewBanner);


                            // The second banner repeats the first with the same ad unit ID, its
                            // own AdRequest and the second container.
                            adViewBanner1.setAdSize(AdSize.g);
                            adViewBanner1.setAdUnitId(bannerAdId);
                            AdRequest adRequest1 = new AdRequest.Builder()
                                    .build();
                            if (adViewBanner1.getAdSize() != null || adViewBanner1.getAdUnitId() != null) {

                                adViewBanner1.loadAd(adRequest1);
                            }  adViewContainer1.addView(adViewBanner1);


                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

}
