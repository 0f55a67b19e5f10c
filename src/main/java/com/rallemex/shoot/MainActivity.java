/*
 * Shows a level-select screen and, when a network is up, runs two background requests from
 * onCreate. One fetches a status for the stored user id and unlocks level buttons from saved
 * progress. The other fetches an ad list and sets up two banner views and an interstitial. The
 * request URLs come from native methods in a library loaded when the class initializes. Tapping
 * levels one to six stores the choice in a static field and opens the play screen.
 */
package com.rallemex.shoot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private String statusUrl;

    /**
     * Holds the "Adlist" array from the last parsed ad response; it stays null until parseAdList
     * succeeds.
     */
    JSONArray adList = null;

    /**
     * The banner and interstitial ids start null, and each is set by the first matching entry in
     * the ad list only, so any later entries of the same type are ignored.
     */
    private String bannerAdId,interstitialAdId,adListUrl;

    private LinearLayout topAdContainer;
    AdView topAdView;

    private LinearLayout bottomAdContainer;
    AdView bottomAdView;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    ImageView imgLeft,imgRight;
    ImageView imgOne, imgTwo, imgThree, imgFour, imgFive, imgSix, imgSeven, imgEight, imgNine, imgTen, imgEleven, imgTwelve;
    /**
     * Lock overlays for each level; in applyStatus, imgFourFiveLock is hidden for level five and
     * imgFourSixLock for level six.
     */
    ImageView imgTwoLock, imgThreeLock, imgFourLock, imgFourFiveLock, imgFourSixLock, imgSevenLock, imgEightLock, imgNineLock, imgTenLock, imgElevenLock, imgTwelveLock;
    private ImageView leftOverlay;
    private ImageView rightOverlay;
    ProgressDialog progressDialog;
    private RelativeLayout contentLayout;

    private SessionManager session;

    private TaskPrefs levelStore;

    static {
        // Runs once when the class is first used, so the native library is loaded before UrlAds or
        // UrlAPPONDATE can be called; calling them without it throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Must run after setContentView, or every findViewById here returns null. Only the arrows and
     * the twelve level images get this activity as click listener; the lock images get none.
     */
    private void initViews() {
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);

        imgOne = (ImageView) findViewById(R.id.img_one);
        imgTwo = (ImageView) findViewById(R.id.img_two);
        imgThree = (ImageView) findViewById(R.id.img_three);
        imgFour = (ImageView) findViewById(R.id.img_four);
        imgFive = (ImageView) findViewById(R.id.img_five);
        imgSix = (ImageView) findViewById(R.id.img_six);
        imgSeven = (ImageView) findViewById(R.id.img_seven);
        imgEight = (ImageView) findViewById(R.id.img_eight);
        imgNine = (ImageView) findViewById(R.id.img_nine);
        imgTen = (ImageView) findViewById(R.id.img_ten);
        imgEleven = (ImageView) findViewById(R.id.img_eleven);
        imgTwelve = (ImageView) findViewById(R.id.img_twelve);

        imgTwoLock = (ImageView) findViewById(R.id.img_two_lock);
        imgThreeLock = (ImageView) findViewById(R.id.img_three_lock);
        imgFourLock = (ImageView) findViewById(R.id.img_four_lock);
        imgFourFiveLock = (ImageView) findViewById(R.id.img_four_five_lock);
        imgFourSixLock = (ImageView) findViewById(R.id.img_four_six_lock);
        imgSevenLock = (ImageView) findViewById(R.id.img_seven_lock);
        imgEightLock = (ImageView) findViewById(R.id.img_eight_lock);
        imgNineLock = (ImageView) findViewById(R.id.img_nine_lock);
        imgTenLock = (ImageView) findViewById(R.id.img_ten_lock);
        imgElevenLock = (ImageView) findViewById(R.id.img_eleven_lock);
        imgTwelveLock = (ImageView) findViewById(R.id.img_twelve_lock);

        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setOnClickListener(this);
        imgFour.setOnClickListener(this);
        imgFive.setOnClickListener(this);
        imgSix.setOnClickListener(this);
        imgSeven.setOnClickListener(this);
        imgEight.setOnClickListener(this);
        imgNine.setOnClickListener(this);
        imgTen.setOnClickListener(this);
        imgEleven.setOnClickListener(this);
        imgTwelve.setOnClickListener(this);

    }

    /**
     * Builds a fresh default request each time; the ad unit id must already be set on
     * interstitialAd, which parseAdList does first.
     */
    private void loadInterstitialAd(){
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);
    }

    public native String UrlAds();

    public native String UrlAPPONDATE();

    /**
     * A connection still being set up also counts as available, so a later request can still fail
     * and reach the exception branch in requestAdList.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }



    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; the menu is started on top of it
        // and this screen stays in the back stack.
        startActivity(new Intent(MainActivity.this, MenuActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Only levels one to six have cases; taps on the arrows or on levels seven to twelve reach
        // no case and do nothing.
        switch (v.getId()) {
            case R.id.img_one:
                // The level goes through a static field, not an Intent extra, so it must be set
                // before startActivity for the new screen to see it.
                QueryStringBuilder.selectedLevel = "1";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
            case R.id.img_two:
                QueryStringBuilder.selectedLevel = "2";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
            case R.id.img_three:
                QueryStringBuilder.selectedLevel = "3";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
            case R.id.img_four:
                QueryStringBuilder.selectedLevel = "4";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
            case R.id.img_five:
                QueryStringBuilder.selectedLevel = "5";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
            case R.id.img_six:
                QueryStringBuilder.selectedLevel = "6";
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // Built as non-cancelable with a fixed message, so once shown it can only be closed from
        // code.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("please wait");
        progressDialog.setCancelable(false);


        // Views are bound before any task starts, because applyStatus changes them when a status
        // arrives.
        initViews();

        adListUrl = UrlAds();

        session = new SessionManager(this);
        String uid = session.getUid();
        // The status URL is the native base string with the session uid appended directly, with no
        // separator added here.
        statusUrl = UrlAPPONDATE() + uid;

        topAdContainer = (LinearLayout)findViewById(R.id.adViewContainer);
        // Both banner views are created empty here and get their size and unit id only when
        // parseAdList finds a "Banner" entry.
        topAdView = new AdView(this);

        contentLayout = (RelativeLayout)findViewById(R.id.relativeLayout2);

        bottomAdContainer = (LinearLayout)findViewById(R.id.adViewContainer2);
        bottomAdView = new AdView(this);

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        leftOverlay = (ImageView)findViewById(R.id.imageView);
        // Each overlay is half transparent. Setting even an empty click listener makes the view
        // clickable, so it takes the taps that land on it instead of letting them reach views
        // underneath.
        leftOverlay.setAlpha(0.5f);
        leftOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rightOverlay = (ImageView)findViewById(R.id.imageView2);
        rightOverlay.setAlpha(0.5f);
        rightOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With no network neither task runs, so no ads load and the level buttons keep whatever
        // state the layout gives them.
        if (isNetworkAvailable()) {
            StatusTask statusTask = new StatusTask();
            statusTask.execute(new String[0]);
            AdListTask adListTask = new AdListTask();
            adListTask.execute(new String[0]);
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }

        // Assigned after the tasks start, which still works because onPostExecute runs on the main
        // thread only after onCreate has returned.
        levelStore = new TaskPrefs(this);
    }

    /**
     * Raw AsyncTask: the result Object is the response text from requestAdList, cast back to
     * String in onPostExecute.
     */
    private class AdListTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns the body on HTTP 200, "false : " plus the code on any other status, or
         * "Exception: " plus the message on any error. parseAdList gets all three, and the last
         * two fail JSON parsing there.
         */
        protected String requestAdList(String... params) {
            String receivedMessage;

            try {
                URL url = new URL(adListUrl);
                JSONObject postString = new JSONObject();
                postString.put("AdsType", "");

                Log.e("params", postString.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each get 15000 ms; a stall in either phase throws a
                // timeout, which is caught below.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The JSON object is turned into the request body by buildQueryString rather than
                // written as raw JSON text.
                writer.write(QueryStringBuilder.buildQueryString(postString));

                writer.flush();
                writer.close();
                os.close();
                // The body is written and its streams closed before asking for the response code,
                // which sends the request and waits for the reply.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;
                    // readLine drops line breaks, so a body sent over three lines is joined into
                    // one string; this is harmless for JSON.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    receivedMessage = sb.toString();
                } else {
                    receivedMessage = "false : " + responseCode;
                }

            } catch (Exception e) {
                receivedMessage = "Exception: " + e.getMessage();
            }

            return receivedMessage;
        }

        /**
         * Expects an object with an "Adlist" array whose entries carry "AdsType", "AdId" and
         * "SysId". For entries [Banner A, Banner B, Interstial C], the banner id becomes A and the
         * interstitial id C. A missing key throws JSONException, which stops the loop and leaves
         * any remaining entries unread.
         */
        protected void parseAdList(String adListJsonString) {

            try {
                JSONObject adListJson = new JSONObject(adListJsonString);
                adList = adListJson.getJSONArray("Adlist");

                if (adList != null) {
                    for (int i = 0; i < adList.length(); i++) {
                        JSONObject adInfo = adList.getJSONObject(i);
                        String adsType = adInfo.getString("AdsType");
                        // The type must match the spelling "Interstial" exactly; any other string,
                        // including other spellings, skips this branch.
                        if (adsType.equals("Interstial") && interstitialAdId == null) {
                            String adId = adInfo.getString("AdId");
                            // The value is discarded, but getString still throws if "SysId" is
                            // absent, so an entry lacking it ends parsing.
                            adInfo.getString("SysId");
                            interstitialAdId = adId;
                            // The unit id is set before the listener and the load, since the load
                            // uses it.
                            interstitialAd.setAdUnitId(interstitialAdId);
                            if (interstitialAdId != null) {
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
                        if (adsType.equals("Banner") && bannerAdId == null) {
                            String adId = adInfo.getString("AdId");
                            adInfo.getString("SysId");
                            // One banner id drives both views, so the top and bottom banners use
                            // the same ad unit with separate requests.
                            bannerAdId = adId;
                            topAdView.setAdSize(AdSize.g);
                            topAdView.setAdUnitId(bannerAdId);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            if (topAdView.getAdSize() != null || topAdView.getAdUnitId() != null)
                                topAdView.loadAd(adRequest);
                            // The view is added to its container after the load call, so it shows
                            // once the ad arrives.
                            topAdContainer.addView(topAdView);

                            bottomAdView.setAdSize(AdSize.g);
                            bottomAdView.setAdUnitId(bannerAdId);
                            AdRequest adRequest2 = new AdRequest.Builder().build();
                            if (bottomAdView.getAdSize() != null || bottomAdView.getAdUnitId() != null)
                                bottomAdView.loadAd(adRequest2);
                            bottomAdContainer.addView(bottomAdView);
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes that String array itself as the varargs array, so this
            // cast succeeds and params is empty.
            return requestAdList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, which is needed because parseAdList changes ad views and
            // containers.
            parseAdList((String) o);
        }
    }

    private class StatusTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject requestStatus(String... params) {
            // Runs in the background; the parameters are ignored and the URL comes from the
            // statusUrl field built in onCreate.
            return new StatusClient().fetchStatus(statusUrl);
        }

        /**
         * "Changed" clears stored progress without touching the views. "UnChanged" opens levels
         * from the saved id, and any other status does nothing. A missing "status" key is caught
         * and logged.
         */
        protected void applyStatus(JSONObject response) {
            try {
                String jsonValue = response.getString("status");
                if (jsonValue.equals("Changed")) {
                     // Only the stored progress is cleared; buttons keep their current state until
                     // the screen is rebuilt.
                     levelStore.clear();
                } else if (jsonValue.equals("UnChanged")) {
                    // unlock the levels up to the saved progress
                    if(levelStore.getId().equals("1")) {
                        imgOne.setEnabled(false);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgTwoLock.setVisibility(View.GONE);
                        imgTwo.setEnabled(true);
                    }
                    // Each block is cumulative. For saved id "3", levels one to three are
                    // disabled, level four is enabled, and images two to four are shown with their
                    // locks hidden. At most one block matches a given id; ids above "6" match
                    // none.
                    if (levelStore.getId().equals("2")) {
                        imgOne.setEnabled(false);
                        imgTwo.setEnabled(false);
                        imgThree.setEnabled(true);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgThree.setVisibility(View.VISIBLE);
                        imgThreeLock.setVisibility(View.GONE);
                        imgTwoLock.setVisibility(View.GONE);
                    }
                    if (levelStore.getId().equals("3")) {
                        imgOne.setEnabled(false);
                        imgTwo.setEnabled(false);
                        imgThree.setEnabled(false);
                        imgFour.setEnabled(true);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgThree.setVisibility(View.VISIBLE);
                        imgFour.setVisibility(View.VISIBLE);
                        imgThreeLock.setVisibility(View.GONE);
                        imgTwoLock.setVisibility(View.GONE);
                        imgFourLock.setVisibility(View.GONE);
                    }
                    if (levelStore.getId().equals("4")) {
                        imgOne.setEnabled(false);
                        imgTwo.setEnabled(false);
                        imgThree.setEnabled(false);
                        imgFour.setEnabled(false);
                        imgFive.setEnabled(true);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgThree.setVisibility(View.VISIBLE);
                        imgFour.setVisibility(View.VISIBLE);
                        imgFive.setVisibility(View.VISIBLE);
                        imgThreeLock.setVisibility(View.GONE);
                        imgTwoLock.setVisibility(View.GONE);
                        imgFourLock.setVisibility(View.GONE);
                        imgFourFiveLock.setVisibility(View.GONE);
                    }
                    if (levelStore.getId().equals("5")) {
                        imgOne.setEnabled(false);
                        imgTwo.setEnabled(false);
                        imgThree.setEnabled(false);
                        imgFour.setEnabled(false);
                        imgFive.setEnabled(false);
                        imgSix.setEnabled(true);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgThree.setVisibility(View.VISIBLE);
                        imgFour.setVisibility(View.VISIBLE);
                        imgFive.setVisibility(View.VISIBLE);
                        imgSix.setVisibility(View.VISIBLE);
                        imgThreeLock.setVisibility(View.GONE);
                        imgTwoLock.setVisibility(View.GONE);
                        imgFourLock.setVisibility(View.GONE);
                        imgFourFiveLock.setVisibility(View.GONE);
                        imgFourSixLock.setVisibility(View.GONE);
                    }
                    // The highest handled progress: level seven is enabled and its lock hidden,
                    // but onClick has no case for its image.
                    if (levelStore.getId().equals("6")) {
                        imgOne.setEnabled(false);
                        imgTwo.setEnabled(false);
                        imgThree.setEnabled(false);
                        imgFour.setEnabled(false);
                        imgFive.setEnabled(false);
                        imgSix.setEnabled(false);
                        imgSeven.setEnabled(true);
                        imgTwo.setVisibility(View.VISIBLE);
                        imgThree.setVisibility(View.VISIBLE);
                        imgFour.setVisibility(View.VISIBLE);
                        imgFive.setVisibility(View.VISIBLE);
                        imgSix.setVisibility(View.VISIBLE);
                        imgSeven.setVisibility(View.VISIBLE);
                        imgThreeLock.setVisibility(View.GONE);
                        imgTwoLock.setVisibility(View.GONE);
                        imgFourLock.setVisibility(View.GONE);
                        imgFourFiveLock.setVisibility(View.GONE);
                        imgFourSixLock.setVisibility(View.GONE);
                        imgSevenLock.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same cast as in AdListTask; the result is the JSONObject from requestStatus.
            return requestStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, which applyStatus needs for its view changes, and after
            // onCreate has set levelStore.
            applyStatus((JSONObject) o);
        }
    }
}
