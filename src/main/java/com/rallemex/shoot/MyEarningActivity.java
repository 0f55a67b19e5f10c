/*
 * Shows the signed-in user's earning totals and places ads whose ids come from a server. onCreate
 * wires the views, reads two endpoint URLs from the native library loaded in the static block and,
 * when a network is present, starts two background tasks. EarningTotalsTask posts the session's
 * uid, parses the reply and fills five text views while a progress dialog is up. AdListTask posts
 * a request for the ad list and sets up one interstitial and two banners from the first matching
 * entries. Back, the toolbar up arrow and the cancel button all open MenuActivity.
 */
package com.rallemex.shoot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEarningActivity extends AppCompatActivity {
    private TextView totalText;
    private TextView impressionText;
    private TextView installText;
    private TextView referralText;
    private TextView clickText;
    private ImageView topImage;
    private Button cancelButton;
    private ProgressDialog progressDialog;
    /**
     * totalsUrl is set only when the network check passes, just before EarningTotalsTask starts,
     * and that task reads it on its worker thread.
     */
    private String totalEarning, totalsUrl;
    /**
     * These four and totalEarning are filled by EarningTotalsTask.onPostExecute; each stays null
     * until its key parses, and is then shown as it came.
     */
    private String impressionCount;
    private String installCount;
    private String referralCount;
    private String clickCount;

    private String adsUrl;
    /**
     * Replaced by the "Adlist" array on each reply that parses.
     */
    JSONArray adList = null;
    /**
     * Null until the first interstitial entry is seen; once set, later interstitial entries are
     * skipped, so the unit id is assigned only once.
     */
    private String interstitialAdId;
    /**
     * Null until the first banner entry is seen; once set, later banner entries are skipped.
     */
    private String bannerAdId;
    private LinearLayout adContainer;
    private LinearLayout adContainerSecond;
    AdView topBannerAd;
    AdView bottomBannerAd;
    private InterstitialAd interstitialAd;


    private SessionManager session;
    private ImageView secondImage;

    static {
        // Must run before UrlADS or UrlUsertTotal is called, since both are native methods
        // resolved from this library.
        System.loadLibrary("native-lib");
    }

    /**
     * Needs the ad unit id set first; it is only called from AdListTask right after setAdUnitId.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline,
        // while a network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run; MenuActivity is started
        // instead and this activity is not finished.
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // Enables the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before the network check, unlike totalsUrl.
        adsUrl = UrlADS();

        referralText = findViewById(R.id.txtreferal);
        totalText = findViewById(R.id.txttotal);
        installText = findViewById(R.id.txtinstall);
        impressionText = findViewById(R.id.txtviewads);
        clickText = findViewById(R.id.txtclick);
        cancelButton = findViewById(R.id.earning_cancle_btn);

        adContainer = findViewById(R.id.adViewContainer);
        interstitialAd = new InterstitialAd(this);

        progressDialog = new ProgressDialog(this);
        // These two AdViews are created once and used for the first "Banner" entry in the ad list.
        topBannerAd = new AdView(this);
        bottomBannerAd = new AdView(this);
        adContainerSecond = findViewById(R.id.adViewContainer1);

        topImage=(ImageView)findViewById(R.id.imageView);
        topImage.setAlpha(.5f);
        // An empty listener still makes the image clickable, so taps on it are consumed and do
        // nothing else.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        secondImage=(ImageView)findViewById(R.id.imageView1);
        secondImage.setAlpha(.5f);
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        session = new SessionManager(this);
        if (session.isLoggedIn()) {
            session.getUserName();
        }

        // Without a network neither task runs, the dialog never shows and the text views keep
        // their layout text.
        if (isNetworkAvailable()) {
            totalsUrl = UrlUsertTotal();
            // The two tasks run on their own; the progress dialog covers only the totals request.
            new MyEarningActivity.AdListTask().execute();
            new EarningTotalsTask().execute();
        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyEarningActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            consumed=true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    public native String UrlUsertTotal();

    public native String UrlADS();

    /**
     * A raw AsyncTask: doInBackground returns a String, which onPostExecute casts back.
     */
    private class EarningTotalsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // The result is one of three forms: the response body on HTTP 200, "false :
            // <code>" otherwise, or "Exception: <message>" if anything throws. Only the first form
            // can parse as JSON.
            String result = "";
            String response = "";
            URL sentUrl;
            HttpURLConnection conn;
            try {
                sentUrl = new URL(totalsUrl);
                JSONObject param = new JSONObject();
                // uid comes from the SessionManager built in onCreate before this task starts.
                param.put("uid", session.getUid());
                Log.e("params", param.toString());

                conn = (HttpURLConnection) sentUrl.openConnection();
                // The 15-second limits apply to connecting and to each read; a timeout throws and
                // yields the "Exception:" result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body must be fully written and closed before getResponseCode, which sends
                // the request and waits for the status.
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(param));
                writer.flush();
                writer.close();
                outputStream.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators; JSON still parses, because newlines
                        // between tokens are only whitespace.
                        response += line;
                    }
                    br.close();
                } else {
                    response = "false : " + responseCode;
                }
                result = response;
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            // Being cancelable lets Back hide the dialog, but the task keeps running and
            // onPostExecute still fills the views.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            try {
                // A result such as "false : 404" or "Exception: ..." fails here, so all five
                // fields keep their prior values.
                JSONObject jsonObject = new JSONObject(result);
                impressionCount = jsonObject.getString("Impression");
                installCount = jsonObject.getString("Install");
                // Keys are read in order and the first missing one throws: if "Referal" is absent,
                // Impression and Install are stored, but Referal, TotalEarning and Click are not.
                referralCount = jsonObject.getString("Referal");
                totalEarning = jsonObject.getString("TotalEarning");
                clickCount = jsonObject.getString("Click");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Dismissed whether or not parsing succeeded.
            progressDialog.dismiss();
            totalText.setText(totalEarning);
            impressionText.setText(impressionCount);
            referralText.setText(referralCount);
            installText.setText(installCount);
            clickText.setText(clickCount);
        }
    }
    private class AdListTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String result = "";
            String response = "";
            URL sentUrl;
            HttpURLConnection conn;
            try {
                sentUrl = new URL(adsUrl);
                JSONObject param = new JSONObject();
                // An empty AdsType is sent as the only parameter; the loop below filters entries
                // by type itself.
                param.put("AdsType", "");
                Log.e("params", param.toString());

                conn = (HttpURLConnection) sentUrl.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(param));
                writer.flush();
                writer.close();
                outputStream.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                } else {
                    response = "false : " + responseCode;
                }
                result = response;
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            try {
                JSONObject jsonObject = new JSONObject(result);

                //Getting ads array node
                adList = jsonObject.getJSONArray("Adlist");

                if (adList != null) {
                    for (int i = 0; i < adList.length(); i++) {
                        // A missing key in any entry throws JSONException, which ends the whole
                        // loop; entries after it are not examined.
                        JSONObject c = adList.getJSONObject(i);

                        String adsType = c.getString("AdsType");

                        // Matches only the exact spelling "Interstial"; the null check lets only
                        // the first such entry count.
                        if (adsType.equals("Interstial") && interstitialAdId == null) {
                            String adId = c.getString("AdId");
                            // The value is unused, but the call still throws if SysId is missing.
                            c.getString("SysId");
                            interstitialAdId = adId;
                            interstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId != null) {
                                // The listener is attached before the load request is made; its
                                // callback calls show() only when the ad's own check returns true.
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
                        // Only the first "Banner" entry is used: each AdView can take its unit id
                        // once and can join a parent only once, and a set bannerAdId blocks later
                        // passes.
                        if (adsType.equals("Banner") && bannerAdId == null) {
                            String adId = c.getString("AdId");
                            c.getString("SysId");
                            bannerAdId = adId;
                            topBannerAd.setAdSize(AdSize.g);
                            topBannerAd.setAdUnitId(bannerAdId);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            if (topBannerAd.getAdSize() != null || topBannerAd.getAdUnitId() != null) {
                                topBannerAd.loadAd(adRequest);
                            }
                            adContainer.addView(topBannerAd);
                            // The bottom banner repeats the top one's setup with the same unit id
                            // and its own request, and goes into the second container.
                            bottomBannerAd.setAdSize(AdSize.g);
                            bottomBannerAd.setAdUnitId(bannerAdId);
                            AdRequest adRequestsec = new AdRequest.Builder().build();
                            if (bottomBannerAd.getAdSize() != null || bottomBannerAd.getAdUnitId() != null) {
                                bottomBannerAd.loadAd(adRequestsec);
                            }
                            adContainerSecond.addView(bottomBannerAd);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures only print a stack trace; ads set up before the failing entry
                // stay in place.
                e.printStackTrace();
            }

        }


    }
}
