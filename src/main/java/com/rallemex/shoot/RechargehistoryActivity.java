/*
 * Loads a user's past payment records and ad unit ids from two server endpoints and shows them on
 * one screen. onCreate builds the views, and only when a network is reported does it read both
 * endpoint URLs from native methods and start RechargeHistoryTask and AdsLoadTask. Each task POSTs
 * an encoded JSON body on a worker thread and hands the reply string to a parser on the main
 * thread. One parser fills a ListView through TransactionAdapter, and the other sets up an
 * interstitial and two banners. The URL fields must be set before the tasks start, and both
 * parsers write the shared responseArray field.
 */
package com.rallemex.shoot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargehistoryActivity extends AppCompatActivity {

    /**
     * Created in onCreate before either task starts, shown by RechargeHistoryTask.onPreExecute and
     * dismissed at the start of showRecharges; AdsLoadTask never touches it.
     */
    private SweetAlertDialog progressDialog;

    private LinearLayout adViewContainer ,adViewContainer1;

    private SessionManager session;
    private String rechargeUrl;
    private ListView rechargeList;
    /**
     * Grows by one Transaction per history row and is never cleared; every adapter built in
     * showRecharges wraps this same list.
     */
    private ArrayList<Transaction> rechargeItems= new  ArrayList<Transaction>();
    /**
     * Written by both showAds and showRecharges. Both run on the main thread, so they never
     * overlap, and each walks the array it has just assigned before the other can replace it.
     */
    JSONArray responseArray =null;

    private ImageView imageView ,imageView1;



    private InterstitialAd interstitialAd;
    AdView adViewMain;
    AdView adViewSecondary;
    /**
     * Both ids stay null until showAds sees the first row of their type; the null checks there
     * then skip later rows of the same type.
     */
    private String interstitialAdId;
    private String bannerAdId;


    /**
     * Both return endpoint URL strings. The library they need is loaded by the static block below
     * when the class is first used, which is before onCreate can call them.
     */
    public native  String UrlRechargeHistory();
    public native  String UrlAds();



    private String adsUrl;


    static {
        // An error thrown here stops the class from loading, so the activity cannot be created at
        // all.
        System.loadLibrary("native-lib");
    }

    // Network Check
    private boolean isNetworkAvailable() {
        // A network that is still connecting counts as available, so a request started after a
        // true result can still fail. The tasks then turn the failure into an "Exception: ..."
        // string and show nothing.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechargehistory);
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is asked for
        // it; the up arrow enabled next is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(RechargehistoryActivity.this);
        if(session.isLoggedIn()){
            session.getUserName();
        }

        // Only built here; its colour, title and cancel rule are set, and it is shown, in
        // RechargeHistoryTask.onPreExecute.
        progressDialog = new SweetAlertDialog(RechargehistoryActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        rechargeList = (ListView) findViewById(R.id.listrecharge);






/*==========================ADS=====================*/

        interstitialAd = new InterstitialAd(this);

        // The banner views are created now but stay detached and without an ad unit id until
        // showAds finds a Banner row.
        adViewMain = new AdView(this);
        adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);


        adViewSecondary = new AdView(this);
        adViewContainer1 = (LinearLayout) findViewById(R.id.adViewContainer1);

        imageView1 = (ImageView)findViewById(R.id.imageView1);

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





        // load recharge history and ads when online
        if(isNetworkAvailable()) {
            adsUrl = UrlAds();
            rechargeUrl = UrlRechargeHistory();
            new RechargeHistoryTask().execute(new String[0]);
            new AdsLoadTask().execute(new String[0]);
        }

    }



    /* ==========================ADD MOB ADS SHOW=======================*/

    private class AdsLoadTask extends AsyncTask {

        /**
         * Never throws. It returns the body of a 200 reply, "false : <code>" for any other
         * status (404 gives "false : 404"), or "Exception: <message>". The last two forms are not
         * JSON, so showAds shows nothing for them.
         */
        protected String requestAds(String... param){
            String response = null;
            try {
                URL url = new URL(adsUrl);
                JSONObject jsonObject = new JSONObject();
                // The body carries a single AdsType field with an empty value, encoded by
                // QueryStringBuilder.buildQueryString before it is written.
                jsonObject.put("AdsType", "");
                Log.e("params",jsonObject.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // When either 15-second limit runs out, an exception is thrown, and the catch
                // below turns it into the "Exception: ..." reply.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(jsonObject));
                // The body is flushed and the streams are closed before getResponseCode, which is
                // the call that waits for the server's status.
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing is not affected.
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
         * Runs on the main thread from onPostExecute. A JSONException can come from a non-JSON
         * reply, a missing Adlist key, or a row without AdId, AdsType or SysId. It ends the loop
         * at that row and only prints a stack trace, so ads already set up from earlier rows stay.
         */
        protected void showAds(String response) {
            try {
                JSONObject json = new JSONObject(response);
                responseArray = json.getJSONArray("Adlist");
                if(responseArray != null) {
                    for(int index=0 ; index<responseArray.length() ; index++){
                        JSONObject rowData = responseArray.getJSONObject(index);
                        String AdsType = rowData.getString("AdsType");

                        /* -=================== Interstital Ads==============  */

                        if(AdsType.equals("Interstial") && interstitialAdId == null) {
                            String AdId = rowData.getString("AdId");
                            // A missing SysId key throws here and stops processing of this row and
                            // all later ones.
                            rowData.getString("SysId");
                            interstitialAdId = AdId;
                            // The ad unit id must be in place before the load started below.
                            interstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId != null) {

                                // The listener is attached before loadInterstitialAd, so its
                                // callback is registered when the load completes; the ad is shown
                                // from inside that callback, not right after the load call.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void a() {
                                        if (interstitialAd.a())
                                            interstitialAd.show();
                                    }
                                });

                                loadInterstitialAd();
                            }

                        }
                        /* -=================== End Interstital Ads==============  */

                        /* -=================== BANNER ADS==============  */

                        if(AdsType.equals("Banner") && bannerAdId == null) {
                            String AdId = rowData.getString("AdId");
                            rowData.getString("SysId");
                            bannerAdId = AdId;

                            // Both banners get the same size and the same ad unit id, each with
                            // its own AdRequest.
                            adViewMain.setAdSize(AdSize.g);
                            adViewMain.setAdUnitId(bannerAdId);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            if(adViewMain.getAdSize() != null || adViewMain.getAdUnitId() != null) {
                                adViewMain.loadAd(adRequest);
                            }
                            // Each AdView is created once in onCreate and can have only one
                            // parent. So only the first "Banner" row gets here, because a second
                            // row would make addView throw.
                            adViewContainer.addView(adViewMain);

                            adViewSecondary.setAdSize(AdSize.g);
                            adViewSecondary.setAdUnitId(bannerAdId);
                            AdRequest adRequestSec = new AdRequest.Builder().build();
                            if(adViewSecondary.getAdSize() != null || adViewSecondary.getAdUnitId() != null) {
                                adViewSecondary.loadAd(adRequestSec);
                            }
                            adViewContainer1.addView(adViewSecondary);

                        }

                        /* -=================== End BANNER ADS==============  */


                    }
                }
            }
            catch (JSONException e) { e.printStackTrace(); }
        }
        @Override
        protected Object doInBackground(Object[] params) { return requestAds((String[])params); }
        @Override
        protected void onPostExecute(Object response) { showAds((String)response); }
        @Override
        protected void onPreExecute() { }
    }


    /* ==========================ADD MOB ADS SHOW END=======================*/



    /* =========================RECHARGE HISTORY AFTER EXECUTE ==============*/

    private class RechargeHistoryTask extends AsyncTask {
        /**
         * Sends the session uid together with QueryStringBuilder.historyPayId as PayId. Results
         * follow the same three forms as requestAds.
         */
        protected String requestRecharges(String... param) {
            String response = null;
            try {
                URL url = new URL(rechargeUrl);
                JSONObject jsonObject = new JSONObject();
                // The uid comes from the stored session and PayId from a static field, so both
                // must hold their values before the task runs.
                jsonObject.put("uid", session.getUid());
                jsonObject.put("PayId", QueryStringBuilder.historyPayId);
                Log.e("params", jsonObject.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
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
                } else {
                    response = "false : " + responseCode;
                }
            } catch (Exception e) {
                response = "Exception: " + e.getMessage();
            }
            return response;
        }

        protected void showRecharges(String response) {
            // Dismissed first, so the dialog closes even when the reply is an error string or
            // fails to parse.
            progressDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                // A missing PaytmRecharge key or a non-JSON reply throws JSONException and leaves
                // the list empty. A row missing any of the five keys stops the loop there: with
                // three rows where the second lacks MobileNumber, only the first row is shown.
                responseArray = json.getJSONArray("PaytmRecharge");
                if (responseArray != null) {
                    for (int index = 0; index < responseArray.length(); index++) {
                        JSONObject rowData = responseArray.getJSONObject(index);

                        Transaction transaction = new Transaction();

                        // All five values are copied as strings; IsWithdraw becomes the status
                        // text exactly as sent.
                        transaction.setAmount(rowData.getString("WithDrawAmt"));
                        transaction.setMobile(rowData.getString("MobileNumber"));
                        transaction.setStatus(rowData.getString("IsWithdraw"));
                        transaction.setTime(rowData.getString("RequestDate"));
                        transaction.setMethodName(rowData.getString("PaymentMethod"));
                        rechargeItems.add(transaction);
                        // Each row builds a new adapter over the shared rechargeItems list, so the
                        // one set after the last row shows every item; an empty array sets no
                        // adapter at all.
                        TransactionAdapter rechargeAdapter = new TransactionAdapter(RechargehistoryActivity.this,R.layout.listitem_paytm, rechargeItems);
                        rechargeList.setAdapter(rechargeAdapter);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestRecharges((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response) {
            showRecharges((String) response);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made non-cancelable, so the user cannot close it by tapping outside or pressing
            // back.
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // Go back automaticly to menu activity
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts MenuActivity without finishing this one, so this screen stays on the back stack
        // beneath it.
        if(item.getItemId() == android.R.id.home)
        {
            startActivity(new Intent(RechargehistoryActivity.this, MenuActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Loading interstitial ads here
    private void loadInterstitialAd() {

        // Each call builds a fresh request; showAds calls this only after setAdUnitId and
        // setAdListener.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
