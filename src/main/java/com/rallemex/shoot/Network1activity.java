/*
 * Shows the members under the uid passed in the "s" extra, and lets the user go deeper, since
 * tapping a row starts another instance of this same activity with that row's id. onCreate reads
 * the extra and the native endpoint URLs and builds the empty ad objects. If a connection exists,
 * it starts one task for the members and one for the ads; each posts on a background thread and
 * parses JSON on the UI thread. The members task posts selectedUid, so the extra must be read
 * before that task starts. Back starts LoginActivity and Up starts MyTeamActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network1activity extends AppCompatActivity {
    private ListView memberList;
    /**
     * Last parsed NWMembers array, written on the UI thread.
     */
    private JSONArray networkMembers;
    /**
     * Set from NumberofMembers in the members response.
     */
    private String memberCount;
    private LinearLayout adContainer, adContainer2;
    private AdView topBannerAd;
    AdView bottomBannerAd;
    private InterstitialAd interstitialAd;
    private ImageView firstImage,secondImage;

    /**
     * The uid whose members are fetched; it is null when the activity starts without an "s" extra.
     */
    String selectedUid = null;

    /**
     * Last parsed Adlist array.
     */
    JSONArray adList = null;

    /**
     * Rows behind the list adapter; items are only appended.
     */
    private ArrayList<OrderItem> members = new ArrayList<OrderItem>();

    private SessionManager session;

    /**
     * The URLs come from the native methods. A null id means no entry of that type has been
     * handled yet, and that gates each branch of the ads loop.
     */
    private String networkUrl, adsUrl, bannerAdId, interstitialAdId;

    // Used to load the 'native-lib' library on application startup.
    static {
        // Must run before UrlADS or UrlUserNetwork is called, or those native calls throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns false when there is no active network, and otherwise whether it is connected or
     * connecting; it is checked only once, in onCreate.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The unit id must already be set; handleNetworkAdsResponse sets it before calling this.
     */
    private void loadInterstitialAd () {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String UrlADS();
    /**
     * Returns the endpoint that requestNetworkMembers posts selectedUid to.
     */
    public native String UrlUserNetwork();

    @Override
    public void onBackPressed()
    {
        // super is not called, so Back does not finish this activity; it starts LoginActivity on
        // top of it instead.
        Intent intent = new Intent (this,LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network1activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        memberList = (ListView) findViewById(R.id.listmyteam);
        interstitialAd = new InterstitialAd(this);

        // Session class instance
        session = new SessionManager(this);

        firstImage = (ImageView) findViewById(R.id.imageView);
        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        firstImage.setAlpha(0.5f);
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        /****
         * get user
         */
        if(session.isLoggedIn()){
            session.getUserName();
        }

        Intent intent = getIntent();
        // Must be read before NetworkMembersFetchTask starts, because requestNetworkMembers posts
        // this value.
        selectedUid = intent.getStringExtra("s");

        // Both URLs are resolved on the UI thread before either task runs.
        adsUrl = UrlADS();
        networkUrl = UrlUserNetwork();

        // The banners stay without a unit id and unattached until a Banner entry is handled.
        topBannerAd = new AdView(this);

        adContainer2 = (LinearLayout) findViewById(R.id.adViewContainer2);
        bottomBannerAd = new AdView(this);

        // This instance replaces the one created above; the ads task configures whatever the field
        // holds, which is this one.
        interstitialAd = new InterstitialAd(this);

        // This reassigns the same view and replaces the click listener set earlier.
        firstImage = (ImageView) findViewById(R.id.imageView);
        firstImage.setAlpha(0.5f);
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        secondImage = (ImageView) findViewById(R.id.imageView2);
        secondImage.setAlpha(0.5f);
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Without a connection neither task starts, so no dialog appears and only the toast is
        // shown.
        if (isNetworkAvailable()){
            new NetworkMembersFetchTask().execute();
            new NetworkAdsFetchTask().execute();
        }
        else{
            Toast.makeText(Network1activity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up starts MyTeamActivity as a new activity rather than returning through the
            // drill-down stack.
            startActivity(new Intent(this,MyTeamActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the ad list and configures the ads; the URL comes from the adsUrl field, not from
     * execute's arguments.
     */
    private class NetworkAdsFetchTask extends AsyncTask<String, Void, String>  {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            return requestNetworkAds(urls);
        }

        /**
         * Returns the body with its lines joined, "false : " plus the status for any non-200
         * reply, or "Exception: " plus the message; it never returns null.
         */
        protected String requestNetworkAds(String... urls) {
            HttpURLConnection urlConnection;
            BufferedReader reader;
            String result = null;

            try {
                URL url = new URL(adsUrl);
                JSONObject params = new JSONObject();
                params.put("AdsType", "");

                Log.e("params",params.toString());

                urlConnection = (HttpURLConnection) url.openConnection();
                // 15000 ms each, so a silent server fails after about 15 s at connect or at read.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The body must be written before getResponseCode, which sends the request.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responsecode = urlConnection.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    result = sb.toString();
                } else {
                    result = "false : " + responsecode;
                }
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleNetworkAdsResponse(result);
        }

        /**
         * A failure string is not JSON, so the parse throws into the catch and the ads stay
         * unconfigured.
         */
        protected void handleNetworkAdsResponse (String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                // A missing Adlist key throws rather than yielding null.
                adList = jObj.getJSONArray("Adlist");

                /** Looping through all items in adds array **/
                if(adList != null) {
                    for (int idx = 0; idx < adList.length(); idx++) {
                        JSONObject p = adList.getJSONObject(idx);
                        // A missing AdsType, AdId or SysId key throws and ends the loop, so later
                        // entries are skipped.
                        String adType = p.getString("AdsType");
                        // Matched literally against "Interstial"; only the first such entry is
                        // used.
                        if (adType.equals("Interstial") && interstitialAdId == null) {
                            String adId = p.getString("AdId");
                            p.getString("SysId");

                            interstitialAdId = adId;
                            interstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId != null) {
                                // The listener is attached before the load starts; it calls show
                                // only when interstitialAd.a() returns true.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void a() {
                                        if (interstitialAd.a()) {
                                            interstitialAd.show();
                                        }
                                    }
                                });
                                loadInterstitialAd();
                            }
                        }

                        if (adType.equals("Banner") && bannerAdId == null) {
                            String adId = p.getString("AdId");
                            p.getString("SysId");

                            bannerAdId = adId;

                            // Both banners share the size and unit id but each makes its own
                            // request.
                            topBannerAd.setAdSize(AdSize.g);
                            topBannerAd.setAdUnitId(bannerAdId);
                            AdRequest adTopRequest = new AdRequest.Builder().build();
                            if (topBannerAd.getAdSize() != null || topBannerAd.getAdUnitId() != null) {
                                topBannerAd.loadAd(adTopRequest);
                            }
                            // A view may have only one parent, so only the first "Banner" entry
                            // gets here.
                            adContainer.addView(topBannerAd);

                            bottomBannerAd.setAdSize(AdSize.g);
                            bottomBannerAd.setAdUnitId(bannerAdId);
                            AdRequest adBottomRequest = new AdRequest.Builder().build();
                            if (bottomBannerAd.getAdSize() != null || bottomBannerAd.getAdUnitId() != null) {
                                bottomBannerAd.loadAd(adBottomRequest);
                            }
                            adContainer2.addView(bottomBannerAd);

                        }
                    }
                }
            } catch (JSONException e) {
                // Entries handled before the failing one stay configured.
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the members under selectedUid while a non-cancelable ProgressDialog blocks the screen.
     */
    private class NetworkMembersFetchTask extends AsyncTask<String, Void, String>  {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Network1activity.this);
            progressDialog.setMessage("Getting Data ...");
            progressDialog.setIndeterminate(false);
            // Only handleNetworkMembersResponse dismisses the dialog, and onPostExecute reaches it
            // for every result.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return requestNetworkMembers(urls);
        }

        protected String requestNetworkMembers(String... urls) {
            HttpURLConnection urlConnection;
            BufferedReader reader;
            String result = null;

            try {
                URL url = new URL(networkUrl);
                JSONObject params = new JSONObject();
                // If selectedUid is null, JSONObject.put removes the key, so uid is left out of
                // the body.
                params.put("uid", selectedUid);

                Log.e("params",params.toString());

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responsecode = urlConnection.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    result = sb.toString();
                } else {
                    result = "false : " + responsecode;
                }
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleNetworkMembersResponse(result);
        }

        protected void handleNetworkMembersResponse (String result) {
            // Dismissing first means the dialog closes even if parsing throws.
            progressDialog.dismiss();

            try {
                JSONObject jObj = new JSONObject(result);
                // NumberofMembers is read before NWMembers, so a response without it throws before
                // any row is added.
                memberCount = jObj.getString("NumberofMembers");
                networkMembers = jObj.getJSONArray("NWMembers");

                /** Looping through all items in data array **/
                for (int idx = 0; idx < networkMembers.length(); idx++) {
                    OrderItem item = new OrderItem();
                    JSONObject p = networkMembers.getJSONObject(idx);
                    item.setUserName(p.getString("UserName"));
                    item.setFirstName(p.getString("FirstName"));
                    item.setChildMembers(p.getString("childmembers"));
                    item.setUserId(p.getString("User_ID"));

                    members.add(item);

                    // Each row in itemlistfornetwork12 must contain a txtuid view, since the click
                    // handler reads it.
                    RecordAdapter memberAdapter = new RecordAdapter(Network1activity.this, R.layout.itemlistfornetwork12, members);
                    memberList.setAdapter(memberAdapter);

                    memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                         // The id comes from the row's txtuid TextView, not from
                         // members.get(position).
                         TextView uidText = (TextView) view.findViewById(R.id.txtuid);
                         String memberUid = uidText.getText().toString();

                         // Opens a new instance of this same activity for the tapped member, so
                         // each tap goes one level deeper and adds one activity to the back stack.
                         Intent i = new Intent(Network1activity.this, Network1activity.class);
                         i.putExtra("s", memberUid);
                         startActivity(i);
                     }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
