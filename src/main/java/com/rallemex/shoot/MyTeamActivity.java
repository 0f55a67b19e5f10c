/*
 * Shows the logged-in user's network members in a list, and fills two banner slots and an
 * interstitial from an ad list fetched from a server. onCreate wires the views, creates the empty
 * ad objects and reads both endpoint URLs from the native library. Then, only when a connection
 * exists, it starts two AsyncTasks; each posts on a background thread and parses JSON on the UI
 * thread. The members task fills the members list and its adapter, and the ads task sets unit ids
 * on the ad objects built in onCreate. Tapping a member opens Network1activity with that member's
 * id in the "s" extra.
 */
package com.rallemex.shoot;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends AppCompatActivity {
    /**
     * Last parsed NWMembers array, written on the UI thread in handleMembersResponse.
     */
    JSONArray networkMembers = null;
    String pendingText = null;

    /**
     * Rows behind the list adapter; items are only appended, so the list grows with every parsed
     * member.
     */
    private ArrayList<OrderItem> members = new ArrayList<OrderItem>();

    /**
     * Last parsed Adlist array; it holds the value from the most recent successful parse.
     */
    JSONArray adList = null;

    /**
     * Top and bottom slots; they receive topBannerAd and bottomBannerAd only after a Banner entry
     * is handled.
     */
    private LinearLayout adContainer, adContainer2;
    AdView topBannerAd, bottomBannerAd;
    private InterstitialAd interstitialAd;

    private ListView memberList;
    private ImageView firstImage,secondImage;
    private RelativeLayout contentLayout;
    private SessionManager session;

    /**
     * The URLs come from the native methods. The two ids hold the first banner and interstitial
     * unit ids seen; null means no entry of that type has been handled yet, and that is what gates
     * each branch of the ads loop.
     */
    private String networkUrl, adsUrl, bannerAdId, interstitialAdId;
    /**
     * Id text from the tapped row, forwarded to Network1activity as the "s" extra.
     */
    private String selectedUid;

    // Used to load the 'native-lib' library on application startup.
    static {
        // Must run before UrlADS or UrlUserNetwork is called, or those native calls throw
        // UnsatisfiedLinkError; a static block runs once, when the class loads.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns false when there is no active network (null NetworkInfo), and otherwise whether it
     * is connected or connecting. It is checked only once, in onCreate; a connection lost later
     * shows up as an "Exception: " string from the request methods.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The unit id must already be set on interstitialAd; handleAdsResponse sets it before calling
     * this.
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
     * Returns the endpoint that requestMembers posts the uid to.
     */
    public native String UrlUserNetwork();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the home arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SessionManager(this);
        if (session.isLoggedIn()) {
            session.getUserName();
        }

        // The URLs are resolved on the UI thread before the tasks start, so the background
        // requests only read the fields.
        adsUrl = UrlADS();

        memberList = (ListView) findViewById(R.id.listmyteam);

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        // These AdViews and the interstitial stay without a unit id until handleAdsResponse sets
        // one; if the ad fetch or parse fails, they are never loaded or attached to a container.
        topBannerAd = new AdView(this);

        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
        adContainer2 = (LinearLayout) findViewById(R.id.adViewContainer2);
        bottomBannerAd = new AdView(this);

        interstitialAd = new InterstitialAd(this);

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

        networkUrl = UrlUserNetwork();

        // Without a connection neither task starts, so no progress dialog appears and the list
        // stays empty; only the toast is shown.
        if (isNetworkAvailable()) {
            new MembersFetchTask().execute();
            new AdsFetchTask().execute();
        }
        else
        {
            Toast.makeText(MyTeamActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up starts MenuActivity as a new activity; this one is not finished.
            startActivity(new Intent(this,MenuActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the ad list and configures the ads. The URL comes from the adsUrl field, not from
     * execute's arguments, since execute is called with none.
     */
    private class AdsFetchTask extends AsyncTask<String, Void, String>  {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            return requestAds(urls);
        }

        /**
         * Returns one of three things: the whole response body with its lines joined without
         * separators, "false : " plus the status for any non-200 reply (a 404 gives "false :
         * 404"), or "Exception: " plus the exception message. It never returns null, and neither
         * failure string is JSON.
         */
        protected String requestAds(String... urls) {
            HttpURLConnection urlConnection;
            BufferedReader reader;
            String result = null;

            try {
                URL url = new URL(adsUrl);
                JSONObject params = new JSONObject();
                params.put("AdsType", "");

                Log.e("params",params.toString());

                urlConnection = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms, so a silent server fails after about 15 s at connect
                // or at read, and the result is the exception string.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The body has to be written before getResponseCode, because that call sends the
                // request and the output stream can't be written afterwards.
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
            handleAdsResponse(result);
        }

        protected void handleAdsResponse (String result) {
            try {
                // Parsing either failure string throws JSONException, which is caught below, so a
                // failed fetch leaves every ad slot empty and unattached.
                JSONObject jObj = new JSONObject(result);
                // getJSONArray throws instead of returning null when Adlist is missing, so that
                // case goes to the catch, not to the null check.
                adList = jObj.getJSONArray("Adlist");

                /** Looping through all items in adds array **/
                if(adList != null) {
                    for (int idx = 0; idx < adList.length(); idx++) {
                        JSONObject p = adList.getJSONObject(idx);
                        // getString throws when a key is missing, so an entry that lacks AdsType,
                        // AdId or SysId ends the loop and later entries are skipped.
                        String adType = p.getString("AdsType");
                        // The type is matched literally against "Interstial". Only the first match
                        // is used; later ones fail the null test because interstitialAdId is
                        // already set.
                        if (adType.equals("Interstial") && interstitialAdId == null) {
                            String adId = p.getString("AdId");
                            p.getString("SysId");

                            interstitialAdId = adId;
                            interstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId != null) {
                                // The listener is attached before loadInterstitialAd runs, so the
                                // overridden callback is in place for this load; it calls show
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

                        // Both banners use the same ad unit id. Each AdView can be added to a
                        // container only once, since a view with a parent throws
                        // IllegalStateException on addView. So only the first "Banner" entry is
                        // handled per instance.
                        if (adType.equals("Banner") && bannerAdId == null) {
                            String adId = p.getString("AdId");
                            p.getString("SysId");

                            bannerAdId = adId;

                            // Both banners get the same size and unit id, but each sends its own
                            // AdRequest and loads on its own.
                            topBannerAd.setAdSize(AdSize.g);
                            topBannerAd.setAdUnitId(bannerAdId);
                            AdRequest adTopRequest = new AdRequest.Builder().build();
                            if (topBannerAd.getAdSize() != null || topBannerAd.getAdUnitId() != null) {
                                topBannerAd.loadAd(adTopRequest);
                            }
                            // addView sits outside the load guard, so the view is attached whether
                            // or not loading was started.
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
                // A parse failure stops the loop at that entry; ads already set up from earlier
                // entries stay in place.
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the logged-in user's members while a non-cancelable dialog blocks the screen until the
     * response is handled.
     */
    private class MembersFetchTask extends AsyncTask<String, Void, String>  {
        private SweetAlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(MyTeamActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            // The user can't close the dialog; only handleMembersResponse dismisses it, and
            // onPostExecute reaches it for every result.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return requestMembers(urls);
        }

        /**
         * Same request and the same three kinds of result as requestAds, but it posts the session
         * uid to networkUrl.
         */
        protected String requestMembers(String... urls) {
            HttpURLConnection urlConnection;
            BufferedReader reader;
            String result = null;

            try {
                URL url = new URL(networkUrl);
                JSONObject params = new JSONObject();
                // The uid is read from the session on the background thread at request time.
                params.put("uid", session.getUid());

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
            handleMembersResponse(result);
        }

        protected void handleMembersResponse (String result) {
            // Dismissing first means the dialog closes even when the parse below throws.
            progressDialog.dismiss();

            try {
                JSONObject jObj = new JSONObject(result);
                // A missing NWMembers key or a failure string throws here, and the list stays
                // empty.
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

                    // Each row in itemlistfornetwork1 must contain a txtuid view, since the click
                    // handler reads it.
                    RecordAdapter memberAdapter = new RecordAdapter(MyTeamActivity.this, R.layout.itemlistfornetwork1, members);
                    memberList.setAdapter(memberAdapter);

                    memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The id comes from the row's txtuid TextView, not from
                            // members.get(position).
                            TextView uidText = (TextView) view.findViewById(R.id.txtuid);
                            selectedUid = uidText.getText().toString();

                            Intent i = new Intent(MyTeamActivity.this, Network1activity.class);
                            // Network1activity reads this "s" extra and posts it as the uid for
                            // its own member fetch.
                            i.putExtra("s", selectedUid);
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
