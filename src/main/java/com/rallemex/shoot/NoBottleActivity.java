/*
 * Runs a bottle-breaking screen where each tap on a bottle image swaps it for its cracked image,
 * records a flag, plays a crack sound and asks for an interstitial ad, but only while the device
 * has a network connection. On start, onCreate fires two background POST requests whose replies
 * come back on the main thread. AdListTask feeds parseAdList, which picks the interstitial and
 * banner ad unit ids and wires up the ad views. SettingsTask feeds parseSettings, which stores a
 * set of task fields. The interstitial id from parseAdList is shared state that showInterstitialAd
 * checks before doing anything. Three bottles check the other bottles' flags before they crack,
 * and one of them writes a level id through TaskPrefs.
 */
package com.rallemex.shoot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every bottle image, so all bottle taps go through one
 * switch on the view id in onClick.
 */
public class NoBottleActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Each bottle is a pair of views: the whole-bottle image that takes taps, and the cracked
     * image shown in its place once it breaks.
     */
    private ImageView blackOneBottle, blackOneCracked;
    private ImageView yellowOneBottle, yellowOneCracked;
    private ImageView darkOneBottle, darkOneCracked;
    private ImageView blackTwoBottle, blackTwoCracked;
    private ImageView rowThreeBlackTwoBottle,rowThreeBlackTwoCracked;
    private ImageView rowThreeYellowTwoBottle,rowThreeYellowTwoCracked;
    private ImageView rowThreeDarkTwoBottle,rowThreeDarkTwoCracked;
    private ImageView rowThreeBlackThreeBottle,rowThreeBlackThreeCracked;
    private ImageView rowThreeYellowThreeBottle,rowThreeYellowThreeCracked;
    private ImageView rowThreeDarkThreeBottle,rowThreeDarkThreeCracked;
    private ImageView lastRowDarkOneBottle, lastRowDarkTwoBottle,lastRowDarkThreeBottle, lastRowDarkFourBottle,lastRowYellowBigBottle,
            lastRowDarkOneCracked, lastRowDarkTwoCracked,lastRowDarkThreeCracked, lastRowDarkFourCracked,lastRowYellowBigCracked;
    /**
     * Holds the most recent player made by playCrackSound; each call replaces it with a new one.
     */
    MediaPlayer player;
    private ImageView yellowTwoBottle, yellowTwoCracked;
    public static volatile boolean isRunning = false;
    private ImageView darkTwoBottle, darkTwoCracked;

    private ImageView blackThreeBottle, blackThreeCracked;
    private ImageView yellowThreeBottle, yellowThreeCracked;
    private ImageView darkThreeBottle, darkThreeCracked;
    private ImageView rowTwoDarkOneBottle, rowTwoDarkOneCracked;
    private ImageView rowTwoDarkTwoBottle, rowTwoDarkTwoCracked;
    private ImageView rowTwoDarkThreeBottle, rowTwoDarkThreeCracked;
    private ImageView rowTwoDarkFourBottle, rowTwoDarkFourCracked;
    private ImageView yellowBigBottle, yellowBigCracked;

    private ImageView rowThreeBlackOneBottle, rowThreeBlackOneCracked;
    private ImageView rowThreeYellowOneBottle, rowThreeYellowOneCracked;
    private ImageView rowThreeDarkOneBottle, rowThreeDarkOneCracked;

    /**
     * Source of the user id; SettingsTask reads it again on its background thread when it builds
     * the request.
     */
    private SessionManager session;
    private String uid;
    /**
     * Created once in onCreate and reused for every ad request, which is why showInterstitialAd
     * shows it only when it is not already up.
     */
    private SweetAlertDialog progressDialog;
    private InterstitialAd interstitialAd;
    /**
     * Null until parseAdList finds the first interstitial entry. showInterstitialAd checks this
     * null before doing anything, and parseAdList checks it so later entries cannot replace the
     * id.
     */
    private String interstitialAdId;

    private LinearLayout bannerContainer;
    /**
     * Null until the first banner entry is parsed; after that the banner branch in parseAdList is
     * skipped.
     */
    private String bannerAdId;
    /**
     * Created in onCreate, but sized, given its unit id and added to bannerContainer only in
     * parseAdList; bottomAdView goes into bannerContainer2 the same way.
     */
    AdView topAdView;
    private LinearLayout bannerContainer2;
    AdView bottomAdView;
    private RelativeLayout bottomLayout;

    /**
     * One flag per bottle, set to true when that bottle cracks. Nothing in this class sets a flag
     * back to false, so the flags record which bottles are broken for the life of this activity
     * instance. The gated bottles in onClick read them.
     */
    boolean blackOneFlag = false;
    boolean yellowOneFlag = false;
    boolean darkOneFlag = false;
    boolean blackTwoFlag = false;
    boolean yellowTwoFlag = false;
    boolean darkTwoFlag = false;
    boolean blackThreeFlag = false;
    boolean yellowThreeFlag = false;
    boolean darkThreeFlag = false;
    boolean rowTwoDarkOneFlag = false;
    boolean rowTwoDarkTwoFlag = false;
    boolean rowTwoDarkThreeFlag = false;
    boolean rowTwoDarkFourFlag = false;
    boolean yellowBigFlag = false;

    boolean rowThreeBlackOneFlag = false;
    boolean rowThreeYellowOneFlag = false;
    boolean rowThreeDarkOneFlag = false;

    boolean rowThreeBlackTwoFlag = false;
    boolean rowThreeYellowTwoFlag = false;
    boolean rowThreeDarkTwoFlag = false;

    boolean rowThreeBlackThreeFlag = false;
    boolean rowThreeYellowThreeFlag = false;
    boolean rowThreeDarkThreeFlag = false;

    /**
     * Holds the array from the last parse of the ad list reply; it stays null if the reply was not
     * JSON or had no Adlist array.
     */
    JSONArray adList = null;

    boolean lastRowDarkOneFlag = false;
    boolean lastRowDarkTwoFlag = false;
    boolean lastRowDarkThreeFlag = false;
    boolean lastRowDarkFourFlag = false;
    boolean lastRowYellowBigFlag = false;

    private ImageView firstDecor;
    private ImageView secondDecor;

    /**
     * Set from the native UrlAdsSetting only when onCreate finds a connection, just before
     * SettingsTask starts and reads it on its background thread.
     */
    private String settingsUrl;
    /**
     * Filled by parseSettings from the settings reply; each one keeps null until its key has been
     * read.
     */
    private String taskId;
    private String adTask;
    private String counter;
    private String adId;
    private String sysId;
    private String adsType;
    private String adsUrl;

    /**
     * Preferences store that is written only when the fourth last-row dark bottle cracks.
     */
    private TaskPrefs levelStore;
    /**
     * Both URL getters are implemented in the native library loaded by the static block; onCreate
     * calls them to get the endpoints for the two background requests.
     */
    native public String UrlADS();
    native public String UrlAdsSetting();


    static {
        // Runs once when the class is initialized, before any instance exists, so the native URL
        // methods are linked before onCreate calls them. If the library cannot be loaded, the
        // UnsatisfiedLinkError stops class initialization.
        System.loadLibrary("native-lib");
    }

    /**
     * Plays the short crack sound with a new MediaPlayer on each call, so overlapping taps each
     * get their own player. Only the first thirteen bottle cases in onClick use it; the remaining
     * cases create their own player for the second sound.
     */
    public void playCrackSound ()
    {
        player = MediaPlayer.create(this, R.raw.cracksound);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                // Releases the player passed to the callback rather than the field, because a
                // later tap may already have replaced the field.
                finished.release();
            }
        });
        player.start();
    }

    /**
     * Returns true when an active network exists and is connected or connecting. With no active
     * network, getActiveNetworkInfo gives null, which yields false. A connecting network counts as
     * online, so a tap can go through before the link is usable.
     */
    private boolean isOnline() {
        //check for network connection To Broken Bottle's
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =
                connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //get ads list
    class AdListTask extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
        }
        /**
         * Runs off the main thread and returns a String on every path: the reply body, a false
         * marker with the status code, or an exception marker. That is why onPostExecute can cast
         * the result without a check.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String message;
            try {
                URL url = new URL(adsUrl);
                // generating our parameter for our POST request
                JSONObject parameters = new JSONObject();
                // The ad list request sends a single parameter, AdsType, with an empty value.
                parameters.put("AdsType","");

                // Logged under the tag params at error level, so the request body appears in
                // logcat on each start.
                Log.e("params",parameters.toString());
                // open a connection to our Server and we set the method to POST
                HttpURLConnection httpURLConnection = (HttpURLConnection)
                        url.openConnection();
                // Connecting and reading each get 15000 ms, that is 15 seconds; a timeout throws
                // and becomes the exception marker below.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                // we set our method
                httpURLConnection.setRequestMethod("POST");
                //we set the doInputs meaning we can read data from our Web Server
                httpURLConnection.setDoInput(true);
                //this is meaning we want to write some data on our Web Server
                //this is especially helpfull if we want to POST data
                httpURLConnection.setDoOutput(true);
                //here we set our OutputStream for our httpUrlConnection
                OutputStream outputStream = httpURLConnection.getOutputStream();
                //BufferedWriter writes the encoded parameters to this connection
                BufferedWriter bufferedWriter = new BufferedWriter(new
                        OutputStreamWriter(outputStream, "UTF-8"));
                // The body must be written, flushed and closed before getResponseCode reads the
                // reply.
                bufferedWriter.write(QueryStringBuilder.buildQueryString(parameters));
                bufferedWriter.flush();
                bufferedWriter.close();
                //close os
                outputStream.close();
                // get our response code to assure he is Ok or not
                int responseCode = httpURLConnection.getResponseCode();
                // if everything went right
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream =
                            httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new
                            InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer("");
                    String line = "";
                    // readLine strips line terminators, so a multi-line body is joined into one
                    // string; the JSON still parses because line breaks between tokens are only
                    // whitespace.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    bufferedReader.close();
                    message = stringBuffer.toString();
                } else {
                    // For example, a 404 reply produces the text false : 404 instead of a body.
                    message = "false : " + responseCode;
                }
            } catch (Exception e) {
                // Any failure, from a malformed URL to a timeout, ends up here; if getMessage is
                // null, the result is the text Exception: null.
                message = "Exception: " + e.getMessage();
            }
            return message;
        }
        /**
         * Runs on the main thread, so parseAdList can touch the views and ad objects directly.
         * onCreate also runs on the main thread, so this callback cannot run until onCreate has
         * created the ad views, the dialog and the InterstitialAd.
         */
        @Override
        protected void onPostExecute(Object data) {
            //parsing our data to retrieve something
            parseAdList((String) data);
        }
    }

    /**
     * Walks the Adlist array in order and uses only the first entry of each ad type; entries of
     * other types are skipped. Every entry needs AdsType, and a chosen entry also needs AdId and
     * SysId. A missing key throws, the catch ends the loop, and later entries are never read; for
     * example, if the first entry lacks AdsType, no ad is set up at all.
     */
    protected void parseAdList(String data)
    {
        try {
            // data is either the response body or a "false : <code>" / "Exception: ..."
            // marker from the task. The markers are not JSON objects, so they throw here and end
            // in the catch below.
            final JSONObject object = new JSONObject(data);
            adList = object.getJSONArray("Adlist");
            if (adList != null) {
                for (int i = 0; i < adList.length(); i++) {
                    JSONObject adObject = adList.getJSONObject(i);
                    // This local adsType hides the field of the same name; the field is filled
                    // only by parseSettings.
                    String adsType = adObject.getString("AdsType");
                    // The type text must match Interstial exactly as spelled, including case, or
                    // the entry is ignored.
                    if (adsType.equals("Interstial") && interstitialAdId == null)
                    {
                        String adsId = adObject.getString("AdId");
                        // SysId is read and dropped, but the call still throws if the key is
                        // missing, which aborts the parse.
                        adObject.getString("SysId");
                        interstitialAdId = adsId;
                        // Only the first Interstial entry gets here. The AdMob SDK takes the ad
                        // unit id only once per InterstitialAd, and loadAd needs it set first.
                        interstitialAd.setAdUnitId(interstitialAdId);
                        if (interstitialAdId != null) {
                            // This listener is the only place in this class that dismisses
                            // progressDialog, right after interstitialAd.show() or when no ad
                            // could be loaded.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void a() {
                                    if (interstitialAd.a()) {
                                        interstitialAd.show();
                                        progressDialog.dismiss();
                                    }
                                }

                                // A failed load dismisses the dialog so the screen is usable
                                // again; errorCode is not inspected.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    progressDialog.dismiss();
                                }
                            });
                            // Requests the first interstitial as soon as the id arrives, before
                            // any bottle is tapped, so the progress dialog can appear right after
                            // the screen opens.
                            showInterstitialAd();
                        }
                    }
                    // Only the first Banner entry is used. There are just two AdView objects,
                    // and an AdView takes its size and unit id only once and can have only one
                    // parent.
                    if (adsType.equals("Banner") && bannerAdId == null)
                    {
                        String adsId = adObject.getString("AdId");
                        adObject.getString("SysId");
                        bannerAdId = adsId;
                        topAdView.setAdSize(AdSize.g);
                        topAdView.setAdUnitId(bannerAdId);
                        AdRequest topAdRequest = new AdRequest.Builder().build();
                        if(topAdView.getAdSize() != null || topAdView.getAdUnitId() != null)
                        {
                            topAdView.loadAd(topAdRequest);
                        }
                        bannerContainer.addView(topAdView);

                        // The bottom banner repeats the same steps with the same unit id in the
                        // second container, so one banner entry fills both spots.
                        bottomAdView.setAdSize(AdSize.g);
                        bottomAdView.setAdUnitId(bannerAdId);
                        AdRequest bottomAdRequest = new AdRequest.Builder().build();
                        if(bottomAdView.getAdSize() != null || bottomAdView.getAdUnitId() != null)
                        {
                            bottomAdView.loadAd(bottomAdRequest);
                        }
                        bannerContainer2.addView(bottomAdView);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed. Whatever was set before the throw stays set, and
            // fields not reached stay null; if no interstitial id was set, showInterstitialAd
            // keeps returning at once.
            e.printStackTrace();
        }
    }

    //back press action
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen by itself; it shows a confirmation
        // dialog instead.
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent, so the root's layout parameters from the XML are not applied;
        // the lint warning about that is suppressed.
        @SuppressLint("InflateParams") View view= layoutInflater.inflate(R.layout.backpress_confirmation, null);
        Button noButton = view.findViewById(R.id.btnno);
        Button yesButton = view.findViewById(R.id.btnyes);
        final AlertDialog.Builder builder = new AlertDialog.Builder(NoBottleActivity.this);
        builder.setView(view);
        // The dialog is not cancelable, so back and taps outside do nothing; only the two buttons
        // close it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // The transparent window background removes the default dialog backing, so only the
        // inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        // Starts MenuActivity and closes the dialog; this activity is not finished here.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                Intent menuScreen = new Intent(NoBottleActivity.this,MenuActivity.class);
                                startActivity(menuScreen);
                                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; only bottle images have this listener. Each case needs a
        // connection at the moment of the tap. Offline, the bottle stays whole, its flag stays
        // false and a toast is shown, so the bottle can be tapped again later.
        switch (view.getId()) {
            case R.id.img_black_one:
                if (isOnline()) {
                    // GONE hides the bottle and stops it from receiving taps, so each case runs at
                    // most once per bottle; the cracked image then shows in its place.
                    blackOneBottle.setVisibility(View.GONE);
                    blackOneCracked.setVisibility(View.VISIBLE);
                    blackOneFlag = true;
                    // With no interstitial id yet, this returns at once and only the sound
                    // follows.
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_yellow_one:
                if (isOnline()) {
                    yellowOneBottle.setVisibility(View.GONE);
                    yellowOneCracked.setVisibility(View.VISIBLE);
                    yellowOneFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_d_one:
                if (isOnline()) {
                    darkOneBottle.setVisibility(View.GONE);
                    darkOneCracked.setVisibility(View.VISIBLE);
                    darkOneFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_black_two:
                if (isOnline()) {
                    blackTwoBottle.setVisibility(View.GONE);
                    blackTwoCracked.setVisibility(View.VISIBLE);
                    blackTwoFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_yellow_two:
                if (isOnline()) {
                    yellowTwoBottle.setVisibility(View.GONE);
                    yellowTwoCracked.setVisibility(View.VISIBLE);
                    yellowTwoFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                }else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_d_two:
                if (isOnline()) {
                    darkTwoBottle.setVisibility(View.GONE);
                    darkTwoCracked.setVisibility(View.VISIBLE);
                    darkTwoFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_black_three:
                if (isOnline()) {
                    blackThreeBottle.setVisibility(View.GONE);
                    blackThreeCracked.setVisibility(View.VISIBLE);
                    blackThreeFlag = true;
                    showInterstitialAd();
                   playCrackSound();

                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_yellow_three:
                if (isOnline()) {
                    yellowThreeBottle.setVisibility(View.GONE);
                    yellowThreeCracked.setVisibility(View.VISIBLE);
                    yellowThreeFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_d_three:
                if (isOnline()) {
                    darkThreeBottle.setVisibility(View.GONE);
                    darkThreeCracked.setVisibility(View.VISIBLE);
                    darkThreeFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_one:
                if (isOnline()) {
                    rowTwoDarkOneBottle.setVisibility(View.GONE);
                    rowTwoDarkOneCracked.setVisibility(View.VISIBLE);
                    rowTwoDarkOneFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_two:
                if (isOnline()) {
                    rowTwoDarkTwoBottle.setVisibility(View.GONE);
                    rowTwoDarkTwoCracked.setVisibility(View.VISIBLE);
                    rowTwoDarkTwoFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_three:
                if (isOnline()) {
                    rowTwoDarkThreeBottle.setVisibility(View.GONE);
                    rowTwoDarkThreeCracked.setVisibility(View.VISIBLE);
                    rowTwoDarkThreeFlag = true;
                   playCrackSound();
                    showInterstitialAd();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_four:
                if (isOnline()) {
                    rowTwoDarkFourBottle.setVisibility(View.GONE);
                    rowTwoDarkFourCracked.setVisibility(View.VISIBLE);
                    rowTwoDarkFourFlag = true;
                    showInterstitialAd();
                   playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_yellow_big:
                // The big yellow bottle cracks only once all 26 smaller bottles are broken: nine
                // in the first block, four in row two, nine in row three and four in the last row.
                // For example, with 25 broken, the tap does nothing and, unlike the last-row gates
                // below, shows no toast.
                if (lastRowDarkOneFlag && lastRowDarkTwoFlag &&
                        lastRowDarkThreeFlag && lastRowDarkFourFlag && blackOneFlag && yellowOneFlag && darkOneFlag
                        && blackTwoFlag && yellowTwoFlag && darkTwoFlag &&
                        blackThreeFlag && yellowThreeFlag && darkThreeFlag
                        && rowTwoDarkOneFlag && rowTwoDarkTwoFlag && rowTwoDarkThreeFlag && rowTwoDarkFourFlag && rowThreeBlackOneFlag && rowThreeYellowOneFlag

                        && rowThreeDarkOneFlag && rowThreeBlackTwoFlag && rowThreeYellowTwoFlag && rowThreeDarkTwoFlag
                        && rowThreeBlackThreeFlag && rowThreeYellowThreeFlag && rowThreeDarkThreeFlag )
                {
                    if (isOnline()) {
                        yellowBigBottle.setVisibility(View.GONE);
                        yellowBigCracked.setVisibility(View.VISIBLE);
                        yellowBigFlag = true;
                   showInterstitialAd();
                        // The big bottle plays the second crack sound through its own player
                        // instead of playCrackSound.
                        MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                        mp.start();
                    } else {
                        Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // From here on, each bottle plays the second crack sound through a player created
            // inline in its case.
            case R.id.ll_three_img_black_one:
                if (isOnline()) {
                    rowThreeBlackOneBottle.setVisibility(View.GONE);
                    rowThreeBlackOneCracked.setVisibility(View.VISIBLE);
                    rowThreeBlackOneFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();

                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_yellow_one:
                if (isOnline()) {
                    rowThreeYellowOneBottle.setVisibility(View.GONE);
                    rowThreeYellowOneCracked.setVisibility(View.VISIBLE);
                    rowThreeYellowOneFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_three_img_d_one:
                if (isOnline()) {
                    rowThreeDarkOneBottle.setVisibility(View.GONE);
                    rowThreeDarkOneCracked.setVisibility(View.VISIBLE);
                    rowThreeDarkOneFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.ll_three_img_black_two:
                if (isOnline()) {
                    rowThreeBlackTwoBottle.setVisibility(View.GONE);
                    rowThreeBlackTwoCracked.setVisibility(View.VISIBLE);
                    rowThreeBlackTwoFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_yellow_two:
                if (isOnline()) {
                    rowThreeYellowTwoBottle.setVisibility(View.GONE);
                    rowThreeYellowTwoCracked.setVisibility(View.VISIBLE);
                    rowThreeYellowTwoFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_three_img_d_two:
                if (isOnline()) {
                    rowThreeDarkTwoBottle.setVisibility(View.GONE);
                    rowThreeDarkTwoCracked.setVisibility(View.VISIBLE);
                    rowThreeDarkTwoFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_black_three:
                if (isOnline()) {
                    rowThreeBlackThreeBottle.setVisibility(View.GONE);
                    rowThreeBlackThreeCracked.setVisibility(View.VISIBLE);
                    rowThreeBlackThreeFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_yellow_three:
                if (isOnline()) {
                    rowThreeYellowThreeBottle.setVisibility(View.GONE);
                    rowThreeYellowThreeCracked.setVisibility(View.VISIBLE);
                    rowThreeYellowThreeFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_three_img_d_three:
                if (isOnline()) {
                    rowThreeDarkThreeBottle.setVisibility(View.GONE);
                    rowThreeDarkThreeCracked.setVisibility(View.VISIBLE);
                    rowThreeDarkThreeFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            // The first three last-row bottles have no gate; only the fourth one and the big one
            // check the other flags.
            case R.id.ll_two_img_d_one_lastrow:
                if (isOnline()) {
                    lastRowDarkOneBottle.setVisibility(View.GONE);
                    lastRowDarkOneCracked.setVisibility(View.VISIBLE);
                    lastRowDarkOneFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_two_lastrow:
                if (isOnline()) {
                    lastRowDarkTwoBottle.setVisibility(View.GONE);
                    lastRowDarkTwoCracked.setVisibility(View.VISIBLE);
                    lastRowDarkTwoFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_three_lastrow:
                if (isOnline()) {
                    lastRowDarkThreeBottle.setVisibility(View.GONE);
                    lastRowDarkThreeCracked.setVisibility(View.VISIBLE);
                    lastRowDarkThreeFlag = true;
                    showInterstitialAd();
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                    mp.start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_four_lastrow:
                // The fourth last-row bottle needs the other 25 small bottles broken, which is
                // every small flag except its own; the two big bottles' flags are not checked. For
                // example, if only lastRowDarkThreeFlag is false, the tap shows the reminder toast
                // and nothing changes.
                if (lastRowDarkOneFlag && lastRowDarkTwoFlag &&
                        lastRowDarkThreeFlag && blackOneFlag && yellowOneFlag && darkOneFlag
                        && blackTwoFlag && yellowTwoFlag && darkTwoFlag &&
                        blackThreeFlag && yellowThreeFlag && darkThreeFlag
                        && rowTwoDarkOneFlag && rowTwoDarkTwoFlag && rowTwoDarkThreeFlag && rowTwoDarkFourFlag && rowThreeBlackOneFlag && rowThreeYellowOneFlag
                        && rowThreeDarkOneFlag && rowThreeBlackTwoFlag && rowThreeYellowTwoFlag && rowThreeDarkTwoFlag
                        && rowThreeBlackThreeFlag && rowThreeYellowThreeFlag && rowThreeDarkThreeFlag  ){
                    if (isOnline()) {
                        lastRowDarkFourBottle.setVisibility(View.GONE);
                        lastRowDarkFourCracked.setVisibility(View.VISIBLE);
                        lastRowDarkFourFlag = true;
                        showInterstitialAd();
                        // The saved level id is set to QueryStringBuilder.DEFAULT_ID only when this
                        // bottle cracks, never on any other tap.
                        levelStore.setId(QueryStringBuilder.DEFAULT_ID);
                        MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                        mp.start();
                        levelStore.setId(QueryStringBuilder.DEFAULT_ID);
                    } else {
                        Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(this, "please first boroken all bottel", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_yellow_big_lastrow:
                // The last-row big bottle uses the same 26-flag gate as the other big bottle, so
                // the fourth last-row bottle must crack first. No gate checks either big bottle's
                // own flag.
                if (lastRowDarkOneFlag && lastRowDarkTwoFlag && lastRowDarkThreeFlag && lastRowDarkFourFlag && blackOneFlag && yellowOneFlag
                        && darkOneFlag && blackTwoFlag && yellowTwoFlag && darkTwoFlag
                        && blackThreeFlag && yellowThreeFlag && darkThreeFlag
                        && rowTwoDarkOneFlag && rowTwoDarkTwoFlag && rowTwoDarkThreeFlag && rowTwoDarkFourFlag && rowThreeBlackOneFlag && rowThreeYellowOneFlag
                        && rowThreeDarkOneFlag && rowThreeBlackTwoFlag && rowThreeYellowTwoFlag && rowThreeDarkTwoFlag
                        && rowThreeBlackThreeFlag && rowThreeYellowThreeFlag && rowThreeDarkThreeFlag ){
                    if (isOnline()) {
                        lastRowYellowBigBottle.setVisibility(View.GONE);
                        lastRowYellowBigCracked.setVisibility(View.VISIBLE);
                        lastRowYellowBigFlag = true;
                        showInterstitialAd();
                        MediaPlayer mp = MediaPlayer.create(this, R.raw.cracksound2);
                        mp.start();
                    } else {
                        Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(this, "please first boroken all bottel", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * This is called on every crack. It does nothing until parseAdList has set the ad unit id.
     * The dialog stays up until the ad listener dismisses it.
     */
    private void showInterstitialAd() {
        if (interstitialAdId == null) {
            return;
        }
         // Loading starts before the dialog is set up; the listener from parseAdList reacts when
         // it finishes.
         interstitialAd.loadAd(new AdRequest.Builder().build());
        if (progressDialog != null) {
            // The dialog is configured and shown only when it is not already up, so quick repeated
            // taps while an ad loads do not stack dialogs.
            if (!progressDialog.isShowing()) {
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
                progressDialog.setTitleText("Please Wait");
                // The user cannot close this dialog; it ends when the interstitial is shown or
                // fails to load.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_bottle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        session = new SessionManager(this);
        // adsUrl is taken from the native method before the connection check, so it is set even
        // offline; settingsUrl is set only on the online path.
        adsUrl = UrlADS();
        if (isOnline()) {
            // Both requests start before the views and ad objects below exist. Their results
            // arrive through onPostExecute, which cannot run until this method returns, so those
            // objects exist by then.
            new AdListTask().execute();

            settingsUrl = UrlAdsSetting();
            new SettingsTask().execute();
        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }
        levelStore = new TaskPrefs(this);
        // An InterstitialAd is created here and again further down; the later one replaces this
        // one and is the object that parseAdList and showInterstitialAd use.
        interstitialAd = new InterstitialAd(this);
        // A progress-style dialog, built now but shown only by showInterstitialAd.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        uid = session.getUid();

        bannerContainer = findViewById(R.id.adViewContainer);
        // The AdViews exist from here on but stay empty and outside the layout until parseAdList
        // sizes them and adds them to their containers.
        topAdView = new AdView(this);
        bottomLayout = findViewById(R.id.relativeLayout2);
        bannerContainer2 = findViewById(R.id.adViewContainer2);
        bottomAdView = new AdView(this);
        interstitialAd = new InterstitialAd(this);
        firstDecor= findViewById(R.id.imageView);
        // Drawn half transparent. The empty click listener makes the image clickable, so taps on
        // it are consumed and do nothing.
        firstDecor.setAlpha(0.5f);
        firstDecor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        secondDecor = findViewById(R.id.imageView2);
        secondDecor.setAlpha(0.5f);
        secondDecor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Only the whole-bottle images get this activity as click listener; the cracked images
        // looked up below get none, so taps on them are not handled here.
        blackOneBottle = findViewById(R.id.img_black_one);
        blackOneBottle.setOnClickListener(this);

        yellowOneBottle = findViewById(R.id.img_yellow_one);
        yellowOneBottle.setOnClickListener(this);

        darkOneBottle = findViewById(R.id.img_d_one);
        darkOneBottle.setOnClickListener(this);

        blackTwoBottle = findViewById(R.id.img_black_two);
        blackTwoBottle.setOnClickListener(this);

        yellowTwoBottle = findViewById(R.id.img_yellow_two);
        yellowTwoBottle.setOnClickListener(this);

        darkTwoBottle = findViewById(R.id.img_d_two);
        darkTwoBottle.setOnClickListener(this);

        blackThreeBottle = findViewById(R.id.img_black_three);
        blackThreeBottle.setOnClickListener(this);

        yellowThreeBottle = findViewById(R.id.img_yellow_three);
        yellowThreeBottle.setOnClickListener(this);

        darkThreeBottle = findViewById(R.id.img_d_three);
        darkThreeBottle.setOnClickListener(this);

        // Cracked images are only looked up here; their starting visibility comes from the layout,
        // and onClick only ever makes them visible.
        blackOneCracked = findViewById(R.id.img_crackbottle_black_one);
        yellowOneCracked = findViewById(R.id.img_crackbottle_yellow_one);
        darkOneCracked = findViewById(R.id.img_crackbottle_d_one);

        blackTwoCracked = findViewById(R.id.img_crackbottle_black_two);
        yellowTwoCracked = findViewById(R.id.img_crackbottle_yellow_two);
        darkTwoCracked = findViewById(R.id.img_crackbottle_d_two);

        blackThreeCracked = findViewById(R.id.img_crackbottle_black_three);
        yellowThreeCracked = findViewById(R.id.img_crackbottle_yellow_three);
        darkThreeCracked = findViewById(R.id.img_crackbottle_d_three);

        rowTwoDarkOneBottle = findViewById(R.id.ll_two_img_d_one);
        rowTwoDarkOneBottle.setOnClickListener(this);

        rowTwoDarkTwoBottle = findViewById(R.id.ll_two_img_d_two);
        rowTwoDarkTwoBottle.setOnClickListener(this);

        rowTwoDarkThreeBottle = findViewById(R.id.ll_two_img_d_three);
        rowTwoDarkThreeBottle.setOnClickListener(this);

        rowTwoDarkFourBottle = findViewById(R.id.ll_two_img_d_four);
        rowTwoDarkFourBottle.setOnClickListener(this);

        rowTwoDarkOneCracked = findViewById(R.id.img_crackbottle_d_ll_two_one);
        rowTwoDarkTwoCracked = findViewById(R.id.img_crackbottle_d_ll_two_two);
        rowTwoDarkThreeCracked = findViewById(R.id.img_crackbottle_d_ll_two_three);
        rowTwoDarkFourCracked = findViewById(R.id.img_crackbottle_d_ll_two_four);

        // The big yellow bottle gets the same listener as the others, but onClick ignores its taps
        // until its gate passes.
        yellowBigBottle = findViewById(R.id.img_yellow_big);
        yellowBigBottle.setOnClickListener(this);
        yellowBigCracked = findViewById(R.id.img_crackbottle_yellow_big);

        rowThreeBlackOneBottle = findViewById(R.id.ll_three_img_black_one);
        rowThreeBlackOneBottle.setOnClickListener(this);

        rowThreeYellowOneBottle = findViewById(R.id.ll_three_img_yellow_one);
        rowThreeYellowOneBottle.setOnClickListener(this);

        rowThreeDarkOneBottle = findViewById(R.id.ll_three_img_d_one);
        rowThreeDarkOneBottle.setOnClickListener(this);

        rowThreeBlackTwoBottle = findViewById(R.id.ll_three_img_black_two);
        rowThreeBlackTwoBottle.setOnClickListener(this);

        rowThreeYellowTwoBottle = findViewById(R.id.ll_three_img_yellow_two);
        rowThreeYellowTwoBottle.setOnClickListener(this);

        rowThreeDarkTwoBottle = findViewById(R.id.ll_three_img_d_two);
        rowThreeDarkTwoBottle.setOnClickListener(this);

        rowThreeBlackThreeBottle = findViewById(R.id.ll_three_img_black_three);
        rowThreeBlackThreeBottle.setOnClickListener(this);

        rowThreeYellowThreeBottle = findViewById(R.id.ll_three_img_yellow_three);
        rowThreeYellowThreeBottle.setOnClickListener(this);

        rowThreeDarkThreeBottle = findViewById(R.id.ll_three_img_d_three);
        rowThreeDarkThreeBottle.setOnClickListener(this);

        // These cracked-view ids follow a different pattern from the bottle ids; which cracked
        // view pairs with which bottle is fixed by the assignments here and the field names
        // onClick uses.
        rowThreeBlackOneCracked = findViewById(R.id.img_black_one_ll_three_one);
        rowThreeYellowOneCracked = findViewById(R.id.img_yellow_one_ll_three_one);
        rowThreeDarkOneCracked = findViewById(R.id.img_crackbottle_d_ll_three_one);

        rowThreeBlackTwoCracked = findViewById(R.id.img_black_one_ll_three_two);
        rowThreeYellowTwoCracked = findViewById(R.id.img_yellow_one_ll_three_two);
        rowThreeDarkTwoCracked = findViewById(R.id.img_crackbottle_d_ll_three_two);

        rowThreeBlackThreeCracked = findViewById(R.id.img_black_one_ll_three_three);
        rowThreeYellowThreeCracked = findViewById(R.id.img_yellow_one_ll_three_three);
        rowThreeDarkThreeCracked = findViewById(R.id.img_crackbottle_d_ll_three_three);

        // Each last-row bottle gets its listener and cracked view here; the ids carry a lastrow
        // suffix that separates them from row two's dark bottles.
        lastRowDarkOneBottle = findViewById(R.id.ll_two_img_d_one_lastrow);
        lastRowDarkOneBottle.setOnClickListener(this);

        lastRowDarkOneCracked = findViewById(R.id.img_crackbottle_d_ll_two_one_lastrow);
        lastRowDarkTwoBottle = findViewById(R.id.ll_two_img_d_two_lastrow);

        lastRowDarkTwoBottle.setOnClickListener(this);
        lastRowDarkTwoCracked = findViewById(R.id.img_crackbottle_d_ll_two_two_lastrow);
        lastRowDarkThreeBottle = findViewById(R.id.ll_two_img_d_three_lastrow);
        lastRowDarkThreeBottle.setOnClickListener(this);
        lastRowDarkThreeCracked = findViewById(R.id.img_crackbottle_d_ll_two_three_lastrow);
        lastRowDarkFourBottle = findViewById(R.id.ll_two_img_d_four_lastrow);
        lastRowDarkFourBottle.setOnClickListener(this);
        lastRowDarkFourCracked = findViewById(R.id.img_crackbottle_d_ll_two_four_lastrow);

        lastRowYellowBigBottle = findViewById(R.id.img_yellow_big_lastrow);
        lastRowYellowBigBottle.setOnClickListener(this);
        // If the layout lacks this id, the field is null and the tap that cracks this bottle
        // throws on setVisibility.
        lastRowYellowBigCracked = findViewById(R.id.img_crackbottle_yellow_big_lastrow);
    }
    /**
     * This uses the same POST pattern as AdListTask. It sends the session uid and hands the
     * response body to parseSettings.
     */
    private class SettingsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
        }
        /**
         * Returns a String on every path, as AdListTask does, so the cast in onPostExecute holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String message;
            try {
                URL url = new URL(settingsUrl);
                // generating our parameter for our POST request
                JSONObject parameters = new JSONObject();
                // The uid is read from the session here on the background thread, rather than from
                // the uid field set in onCreate.
                parameters.put("uid", session.getUid());
                Log.e("params",parameters.toString());
                // open a connection to our Server and we set the method to POST
                HttpURLConnection httpURLConnection = (HttpURLConnection)
                        url.openConnection();
                // Same 15-second connect and read limits as the ad list request.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                // we set our method
                httpURLConnection.setRequestMethod("POST");
                //we set the doInputs meaning we can read data from our Web Server
                httpURLConnection.setDoInput(true);
                //this is meaning we want to write some data on our Web Server
                //this is especially helpfull if we want to POST data
                httpURLConnection.setDoOutput(true);
                //here we set our OutputStream for our httpUrlConnection
                OutputStream outputStream = httpURLConnection.getOutputStream();
                //BufferedWriter writes the encoded parameters to this connection
                BufferedWriter bufferedWriter = new BufferedWriter(new
                        OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(QueryStringBuilder.buildQueryString(parameters));
                bufferedWriter.flush();
                bufferedWriter.close();
                //close os
                outputStream.close();
                // get our response code to assure he is Ok or not
                int responseCode = httpURLConnection.getResponseCode();
                // if everything went right
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream =
                            httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new
                            InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer("");
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    bufferedReader.close();
                    message = stringBuffer.toString();
                } else {
                    // For example, a 500 reply gives false : 500, which parseSettings cannot parse
                    // and only prints.
                    message = "false : " + responseCode;
                }
            } catch (Exception e) {
                message = "Exception: " + e.getMessage();
            }
            return message;
        }
        /**
         * Runs on the main thread after onCreate, so the fields parseSettings writes are only ever
         * written from the main thread.
         */
        @Override
        protected void onPostExecute(Object data) {
            //parsing our data to retrieve something
            parseSettings((String) data);
        }
    }

    /**
     * Stores six string fields from a single JSON object. Keys are read in order and a missing one
     * throws, so earlier fields keep their new values and later ones stay unset. For example, with
     * no counter key, taskId and adTask are set while counter, adId, sysId and adsType stay null.
     */
    protected void parseSettings(String data)
    {
        // data is never null here, because every path of the task returns a string; the literal
        // text null is skipped, and markers or other non-JSON text fail in the JSONObject
        // constructor.
        if(!data.equals("null")){
            try {
                final JSONObject object = new JSONObject(data);
                taskId = object.getString("taskId");
                adTask = object.getString("AdTask");
                counter = object.getString("counter");
                adId = object.getString("AdId");
                sysId = object.getString("SysId");
                adsType = object.getString("AdsType");
            } catch (JSONException e) {
                // The failure is only printed; nothing retries and nothing tells the user.
                e.printStackTrace();
            }
        }
    }
}
