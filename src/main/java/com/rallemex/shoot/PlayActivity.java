package com.rallemex.shoot;

import android.app.AlertDialog;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the game screen. Tapping a small bottle while a network is available swaps its intact
 * image for the cracked one, sets the matching flag and requests an interstitial. The big yellow
 * bottle responds only once every listed small-bottle flag is true.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each endpoint field is filled from its native method just before the task that uses it runs.
     * The task reads the field on its background thread, so it must be assigned before execute().
     */
    private String adsUrl;
    private String adSettingUrl;
    private String clickDetailUrl;
    private String earnUrl;

    static {
        System.loadLibrary("native-lib");
    }

    public native String UrlADS();

    public native String UrlAdsSetting();

    public native String UrlClickDetail();

    public native String UrlEarn();

    /**
     * This holds only the player from the most recent playCrackSound call. Earlier players release
     * themselves when they finish.
     */
    MediaPlayer mp;

    private ImageView blackOneButton;
    private ImageView yellowOneButton;
    private ImageView dOneButton;
    private ImageView blackTwoButton;
    private ImageView yellowTwoButton;
    private ImageView dTwoButton;
    private ImageView blackThreeButton;
    private ImageView yellowThreeButton;
    private ImageView dThreeButton;
    private ImageView llTwoDOne;
    private ImageView llTwoDTwo;
    private ImageView llTwoDThree;
    private ImageView llTwoDFour;
    private ImageView yellowBigButton;
    private ImageView llThreeBlackOne;
    private ImageView llThreeYellowOne;
    private ImageView llThreeDOne;
    private ImageView llThreeBlackTwo;
    private ImageView llThreeYellowTwo;
    private ImageView llThreeDTwo;
    private ImageView llThreeBlackThree;
    private ImageView llThreeYellowThree;
    private ImageView llThreeDThree;

    private ImageView blackOneLlThreeOne;
    private ImageView yellowOneLlThreeOne;
    private ImageView crackedDLlThreeOne;

    private ImageView blackOneLlThreeTwo;
    private ImageView yellowOneLlThreeTwo;
    private ImageView crackedDLlThreeTwo;

    private ImageView blackOneLlThreeThree;
    private ImageView yellowOneLlThreeThree;
    private ImageView crackedDLlThreeThree;

    private ImageView llTwoDOneLastrow;
    private ImageView llTwoDTwoLastrow;
    private ImageView llTwoDThreeLastrow;
    private ImageView llTwoDFourLastrow;
    private ImageView yellowBigLastrow;

    private ImageView crackedBlackOne;
    private ImageView crackedYellowOne;
    private ImageView crackedDOne;
    private ImageView crackedBlackTwo;
    private ImageView crackedYellowTwo;
    private ImageView crackedDTwo;
    private ImageView crackedBlackThree;
    private ImageView crackedYellowThree;
    private ImageView crackedDThree;
    private ImageView crackedLlTwoDOne;
    private ImageView crackedLlTwoDTwo;
    private ImageView crackedLlTwoDThree;
    private ImageView crackedLlTwoDFour;
    private ImageView crackedYellowBig;


    private ImageView crackedLlTwoOneLastrow;
    private ImageView crackedLlTwoTwoLastrow;
    private ImageView crackedLlTwoThreeLastrow;
    private ImageView crackedLlTwoFourLastrow;
    private ImageView crackedYellowBigLastrow;

    private ImageView spacerImageOne;
    private ImageView spacerImageTwo;


    private TaskPrefs levelStore;
    AdView bannerAdTop;
    AdView bannerAdBottom;

    private InterstitialAd firstInterstitialAd;
    private InterstitialAd secondInterstitialAd;


    private SweetAlertDialog progressDialog;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerContainerTop;
    private LinearLayout bannerContainerBottom;
    private String bannerAdId;
    JSONArray adList = null;
    private String interstitialAdId;
    private String adTask;
    private SessionManager session;
    private String taskId;
    private String adId;
    private String sysId;
    private String adsType;

    private String adCounter;
    private String userId;
    private String earnTaskId;
    private String earnAdId;
    private String taskIdParam;
    private String actionType;
    private String actionStatus;
    private String earnValue;
    private String earnStatus;
    private String earnMessage;
    /**
     * Each flag becomes true once its bottle is tapped with a network available. The intact image
     * is then GONE, so the same bottle cannot be tapped twice. Of all these flags, this class only
     * ever clears bigBottleCracked.
     */
    boolean blackOneCracked = false;
    boolean yellowOneCracked = false;
    boolean dOneCracked = false;
    boolean blackTwoCracked = false;
    boolean yellowTwoCracked = false;
    boolean dTwoCracked = false;
    boolean blackThreeCracked = false;
    boolean yellowThreeCracked = false;
    boolean dThreeCracked = false;
    boolean bigBottleCracked = false;
    boolean llTwoDOneCracked = false;
    boolean llTwoDTwoCracked = false;
    boolean llTwoDThreeCracked = false;
    boolean llTwoDFourCracked = false;
    boolean llThreeBlackOneCracked = false;
    boolean llThreeYellowOneCracked = false;
    boolean llThreeDOneCracked = false;
    boolean llThreeBlackTwoCracked = false;
    boolean llThreeYellowTwoCracked = false;
    boolean llThreeDTwoCracked = false;
    boolean llThreeBlackThreeCracked = false;
    boolean llThreeYellowThreeCracked = false;
    boolean llThreeDThreeCracked = false;
    boolean lastRowDOneCracked = false;
    boolean lastRowDTwoCracked = false;
    boolean lastRowDThreeCracked = false;
    boolean lastRowDFourCracked = false;
    boolean lastRowDBigCracked = false;


    /**
     * This returns without doing anything until parseAdList has stored an interstitial id. Because
     * the id and the first interstitial's listener are set together, a non-null id means a
     * listener is attached to show the ad and dismiss the progress dialog.
     */
    private void showFirstInterstitial() {
        if (interstitialAdId == null) {
            return;
        }

        firstInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The dialog is shown only when it is not already up, so rapid taps on several bottles
        // never stack dialogs. It is not cancelable, so it closes only through the ad listener
        // callbacks.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        firstInterstitialAd.loadAd(interstitialAdRequest);

    }


    /**
     * This is used only for the big bottle. The caller attaches this interstitial's listener right
     * after this method returns.
     */
    private void showSecondInterstitial() {
        if (interstitialAdId == null) {
            return;
        }
        secondInterstitialAd.loadAd(new AdRequest.Builder().build());

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            progressDialog.setTitleText("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        secondInterstitialAd.loadAd(interstitialAdRequest);

    }

    /**
     * This field is static and volatile, so a write made by another component or thread is visible
     * here. This class only reads it and sets it back to false after sending the earn request.
     */
    public static volatile boolean appInstalled = false;
    String installStarted;

    /**
     * Every call creates a new player. The completion listener releases it so overlapping cracks
     * do not hold players open.
     */
    public void playCrackSound() {
        mp = MediaPlayer.create(this, R.raw.cracksound);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     * super is not called, so back never closes this screen directly. Only "yes" leaves, by
     * starting MenuActivity.
     */
    @Override
    public void onBackPressed() {

        View popupView = getLayoutInflater().inflate(R.layout.backpress_confirmation, null);
        Button btnyes = (Button) popupView.findViewById(R.id.btnyes);
        Button btnno = (Button) popupView.findViewById(R.id.btnno);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        // Because the dialog is not cancelable, only its two buttons can close it.
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        // The transparent window background lets only the inflated layout's own shape show.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayActivity.this, MenuActivity.class);
                startActivity(intent);
                alert.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each small bottle needs a network because an interstitial is requested on the crack.
        // Without one, nothing changes and the bottle stays tappable.
        switch (v.getId()) {
            case R.id.img_black_one:
                if (isNetworkAvailable()) {
                    blackOneButton.setVisibility(View.GONE);
                    crackedBlackOne.setVisibility(View.VISIBLE);
                    blackOneCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_yellow_one:
                if (isNetworkAvailable()) {
                    yellowOneButton.setVisibility(View.GONE);
                    crackedYellowOne.setVisibility(View.VISIBLE);
                    yellowOneCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {

                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.img_d_one:
                if (isNetworkAvailable()) {
                    dOneButton.setVisibility(View.GONE);
                    crackedDOne.setVisibility(View.VISIBLE);
                    dOneCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.img_black_two:
                if (isNetworkAvailable()) {
                    blackTwoButton.setVisibility(View.GONE);
                    crackedBlackTwo.setVisibility(View.VISIBLE);
                    blackTwoCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_yellow_two:
                if (isNetworkAvailable()) {
                    yellowTwoButton.setVisibility(View.GONE);
                    crackedYellowTwo.setVisibility(View.VISIBLE);
                    yellowTwoCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_d_two:
                if (isNetworkAvailable()) {
                    dTwoButton.setVisibility(View.GONE);
                    crackedDTwo.setVisibility(View.VISIBLE);
                    dTwoCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_black_three:
                if (isNetworkAvailable()) {
                    blackThreeButton.setVisibility(View.GONE);
                    crackedBlackThree.setVisibility(View.VISIBLE);
                    blackThreeCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.img_yellow_three:
                if (isNetworkAvailable()) {
                    yellowThreeButton.setVisibility(View.GONE);
                    crackedYellowThree.setVisibility(View.VISIBLE);
                    yellowThreeCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_d_three:
                if (isNetworkAvailable()) {
                    dThreeButton.setVisibility(View.GONE);
                    crackedDThree.setVisibility(View.VISIBLE);
                    dThreeCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ll_two_img_d_one:
                if (isNetworkAvailable()) {
                    llTwoDOne.setVisibility(View.GONE);
                    crackedLlTwoDOne.setVisibility(View.VISIBLE);
                    llTwoDOneCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_two:
                if (isNetworkAvailable()) {
                    llTwoDTwo.setVisibility(View.GONE);
                    crackedLlTwoDTwo.setVisibility(View.VISIBLE);
                    llTwoDTwoCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_three:
                if (isNetworkAvailable()) {
                    llTwoDThree.setVisibility(View.GONE);
                    crackedLlTwoDThree.setVisibility(View.VISIBLE);
                    llTwoDThreeCracked = true;
                    playCrackSound();
                    showFirstInterstitial();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_two_img_d_four:
                if (isNetworkAvailable()) {

                    llTwoDFour.setVisibility(View.GONE);
                    crackedLlTwoDFour.setVisibility(View.VISIBLE);
                    llTwoDFourCracked = true;
                    showFirstInterstitial();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            // The big bottle needs all 26 flags tested here: the four last-row flags, the nine
            // first-group flags, the four ll_two flags and the nine ll_three flags.
            // bigBottleCracked is not part of the test. If any flag is still false, nothing
            // changes and only the toast is shown.
            case R.id.img_yellow_big:
                if (lastRowDOneCracked && lastRowDTwoCracked && lastRowDThreeCracked && lastRowDFourCracked && blackOneCracked && yellowOneCracked && dOneCracked && blackTwoCracked && yellowTwoCracked && dTwoCracked && blackThreeCracked && yellowThreeCracked && dThreeCracked && llTwoDOneCracked && llTwoDTwoCracked && llTwoDThreeCracked && llTwoDFourCracked && llThreeBlackOneCracked && llThreeYellowOneCracked && llThreeDOneCracked && llThreeBlackTwoCracked && llThreeYellowTwoCracked && llThreeDTwoCracked && llThreeBlackThreeCracked && llThreeYellowThreeCracked && llThreeDThreeCracked) {
                    showSecondInterstitial();
                    yellowBigButton.setVisibility(View.GONE);
                    crackedYellowBig.setVisibility(View.VISIBLE);
                    bigBottleCracked = true;
                    MediaPlayer.create(this, R.raw.cracksound2).start();

                    // This listener is replaced on every successful big-bottle tap. It is attached
                    // only when an interstitial id exists. Without an id the bottle still shows as
                    // cracked, but no close handling ever runs to restore or reward it.
                    if (interstitialAdId != null) {
                        secondInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void a() {

                                // The progress dialog is dismissed here only together with show().
                                // When this check is false, the dialog stays up.
                                if (secondInterstitialAd.a()) {
                                    secondInterstitialAd.show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void b() {


                               // The close handling has three outcomes. If installStarted is still
                               // null, the intact big bottle is shown again so it can be tapped.
                               // If it is set and appInstalled is true, an earn request is sent.
                               // Otherwise a Reject click detail is reported. Every outcome inside
                               // the installStarted branch needs a network connection, or only a
                               // toast appears.
                               if (installStarted != null){
                                   if (appInstalled)
                                   {
                                       if (isNetworkAvailable()) {
                                           Toast.makeText(PlayActivity.this, "App install Done", Toast.LENGTH_LONG).show();
                                           // EarnTask reads these fields on its background thread,
                                           // so they must be assigned before execute(). They come
                                           // from AdSettingTask. If that task has not finished or
                                           // failed to parse, they are null, and org.json's put()
                                           // with a null value leaves that key out of the request
                                           // entirely.
                                           earnUrl = UrlEarn();
                                           earnAdId = sysId;
                                           earnValue = adTask;
                                           earnTaskId = taskId;
                                           new EarnTask().execute(new String[0]);

                                           Intent intent = new Intent(PlayActivity.this, InstallService.class);

                                           // appInstalled is cleared only after the earn request
                                           // has been started, so this same close cannot send a
                                           // second earn request. When there is no network, the
                                           // flag stays true.
                                           stopService(intent);
                                           appInstalled = false;

                                       } else {

                                           Toast.makeText(PlayActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
                                       }
                                   } else{

                                       if (isNetworkAvailable()) {

                                           Intent intent = new Intent(PlayActivity.this, InstallService.class);
                                           stopService(intent);

                                           // On this path the task id is always the literal "0",
                                           // not the taskId from the settings response.
                                           actionType = "Install";
                                           actionStatus = "Reject";
                                           taskIdParam = "0";
                                           clickDetailUrl = UrlClickDetail();
                                           new RejectCheckTask().execute(new String[0]);

                                       } else {
                                           Toast.makeText(PlayActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
                                       }

                                   }
                               }else{
                                   yellowBigButton.setVisibility(View.VISIBLE);
                                   crackedYellowBig.setVisibility(View.GONE);
                                   bigBottleCracked = true;
                               }


                            }

                            @Override
                            public void c() {
                                // Setting installStarted here is what steers the later close
                                // handling into the install branch instead of restoring the
                                // bottle. Nothing in this class resets it to null.
                                installStarted = "yes";
                                Intent intent = new Intent(PlayActivity.this, InstallService.class);
                                startService(intent);
                            }
                        });
                    }
                } else {
                    Toast.makeText(this, "please first boroken all bottel", Toast.LENGTH_LONG).show();
                }
                break;

            // The ll_three and last-row bottles play cracksound2 directly rather than going
            // through playCrackSound.
            case R.id.ll_three_img_black_one:
                if (isNetworkAvailable()) {
                    llThreeBlackOne.setVisibility(View.GONE);
                    blackOneLlThreeOne.setVisibility(View.VISIBLE);
                    llThreeBlackOneCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ll_three_img_yellow_one:
                if (isNetworkAvailable()) {
                    llThreeYellowOne.setVisibility(View.GONE);
                    yellowOneLlThreeOne.setVisibility(View.VISIBLE);
                    llThreeYellowOneCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();

                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_d_one:
                if (isNetworkAvailable()) {
                    llThreeDOne.setVisibility(View.GONE);
                    crackedDLlThreeOne.setVisibility(View.VISIBLE);
                    llThreeDOneCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_black_two:
                if (isNetworkAvailable()) {
                    llThreeBlackTwo.setVisibility(View.GONE);
                    blackOneLlThreeTwo.setVisibility(View.VISIBLE);
                    llThreeBlackTwoCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_yellow_two:
                if (isNetworkAvailable()) {
                    llThreeYellowTwo.setVisibility(View.GONE);
                    yellowOneLlThreeTwo.setVisibility(View.VISIBLE);
                    llThreeYellowTwoCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_three_img_d_two:
                if (isNetworkAvailable()) {
                    llThreeDTwo.setVisibility(View.GONE);
                    crackedDLlThreeTwo.setVisibility(View.VISIBLE);
                    llThreeDTwoCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();

                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_three_img_black_three:
                if (isNetworkAvailable()) {
                    llThreeBlackThree.setVisibility(View.GONE);
                    blackOneLlThreeThree.setVisibility(View.VISIBLE);
                    llThreeBlackThreeCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_three_img_yellow_three:
                if (isNetworkAvailable()) {
                    llThreeYellowThree.setVisibility(View.GONE);
                    yellowOneLlThreeThree.setVisibility(View.VISIBLE);
                    llThreeYellowThreeCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ll_three_img_d_three:
                if (isNetworkAvailable()) {
                    llThreeDThree.setVisibility(View.GONE);
                    crackedDLlThreeThree.setVisibility(View.VISIBLE);
                    llThreeDThreeCracked = true;

                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ll_two_img_d_one_lastrow:
                if (isNetworkAvailable()) {
                    llTwoDOneLastrow.setVisibility(View.GONE);
                    crackedLlTwoOneLastrow.setVisibility(View.VISIBLE);
                    lastRowDOneCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_two_lastrow:
                if (isNetworkAvailable()) {
                    llTwoDTwoLastrow.setVisibility(View.GONE);
                    crackedLlTwoTwoLastrow.setVisibility(View.VISIBLE);
                    lastRowDTwoCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_three_lastrow:
                if (isNetworkAvailable()) {
                    llTwoDThreeLastrow.setVisibility(View.GONE);
                    crackedLlTwoThreeLastrow.setVisibility(View.VISIBLE);
                    lastRowDThreeCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_two_img_d_four_lastrow:
                if (isNetworkAvailable()) {
                    llTwoDFourLastrow.setVisibility(View.GONE);
                    crackedLlTwoFourLastrow.setVisibility(View.VISIBLE);
                    lastRowDFourCracked = true;
                    showFirstInterstitial();
                    MediaPlayer.create(this, R.raw.cracksound2).start();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                break;


        }

    }

    /**
     * Several calls in this method depend on order. The session is created before AdSettingTask
     * runs because that task reads session.getUid() on its background thread. adsUrl is assigned
     * before AdListTask starts because the task reads the field when it runs, not when it is
     * created. parseAdList uses firstInterstitialAd, bannerAdTop and the banner containers, which
     * are only created further down. That still works because onPostExecute is delivered on the
     * main thread and cannot run until onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        session = new SessionManager(this);
        adsUrl = UrlADS();

        // With no network, neither ad task runs. interstitialAdId then stays null, so both show
        // methods return at once for the rest of this screen's life.
        if (isNetworkAvailable()) {

            new AdListTask().execute(new String[0]);
            adSettingUrl = UrlAdsSetting();
            new AdSettingTask().execute(new String[0]);

        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }
        levelStore = new TaskPrefs(this);
        firstInterstitialAd = new InterstitialAd(this);
        secondInterstitialAd = new InterstitialAd(this);
        // The one progress dialog created here is reused by both show methods.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        userId= session.getUid();
        bannerContainerTop = (LinearLayout) findViewById(R.id.adViewContainer);
        bannerAdTop = new AdView(this);
        bannerLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
        bannerContainerBottom = (LinearLayout) findViewById(R.id.adViewContainer2);
        bannerAdBottom = new AdView(this);


        // An empty click listener makes this half-transparent image clickable. Taps on it are
        // therefore consumed instead of reaching views behind it.
        spacerImageTwo = (ImageView) findViewById(R.id.imageView);
        spacerImageTwo.setAlpha(0.5F);
        spacerImageTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        spacerImageOne = (ImageView) findViewById(R.id.imageView2);
        spacerImageOne.setAlpha(0.5F);
        spacerImageOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        blackOneButton = (ImageView) findViewById(R.id.img_black_one);
        blackOneButton.setOnClickListener(this);

        yellowOneButton = (ImageView) findViewById(R.id.img_yellow_one);
        yellowOneButton.setOnClickListener(this);

        dOneButton = (ImageView) findViewById(R.id.img_d_one);
        dOneButton.setOnClickListener(this);

        blackTwoButton = (ImageView) findViewById(R.id.img_black_two);
        blackTwoButton.setOnClickListener(this);

        yellowTwoButton = (ImageView) findViewById(R.id.img_yellow_two);
        yellowTwoButton.setOnClickListener(this);

        dTwoButton = (ImageView) findViewById(R.id.img_d_two);
        dTwoButton.setOnClickListener(this);

        blackThreeButton = (ImageView) findViewById(R.id.img_black_three);
        blackThreeButton.setOnClickListener(this);

        yellowThreeButton = (ImageView) findViewById(R.id.img_yellow_three);
        yellowThreeButton.setOnClickListener(this);

        dThreeButton = (ImageView) findViewById(R.id.img_d_three);
        dThreeButton.setOnClickListener(this);


        // The cracked images get no listeners, so only the intact images respond to taps.
        crackedBlackOne = (ImageView) findViewById(R.id.img_crackbottle_black_one);
        crackedYellowOne = (ImageView) findViewById(R.id.img_crackbottle_yellow_one);
        crackedDOne = (ImageView) findViewById(R.id.img_crackbottle_d_one);
        crackedBlackTwo = (ImageView) findViewById(R.id.img_crackbottle_black_two);
        crackedYellowTwo = (ImageView) findViewById(R.id.img_crackbottle_yellow_two);
        crackedDTwo = (ImageView) findViewById(R.id.img_crackbottle_d_two);
        crackedBlackThree = (ImageView) findViewById(R.id.img_crackbottle_black_three);
        crackedYellowThree = (ImageView) findViewById(R.id.img_crackbottle_yellow_three);
        crackedDThree = (ImageView) findViewById(R.id.img_crackbottle_d_three);
        llTwoDOne = (ImageView) findViewById(R.id.ll_two_img_d_one);
        llTwoDOne.setOnClickListener(this);
        llTwoDTwo = (ImageView) findViewById(R.id.ll_two_img_d_two);
        llTwoDTwo.setOnClickListener(this);
        llTwoDThree = (ImageView) findViewById(R.id.ll_two_img_d_three);
        llTwoDThree.setOnClickListener(this);
        llTwoDFour = (ImageView) findViewById(R.id.ll_two_img_d_four);
        llTwoDFour.setOnClickListener(this);

        crackedLlTwoDOne = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_one);
        crackedLlTwoDTwo = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_two);
        crackedLlTwoDThree = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_three);
        crackedLlTwoDFour = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_four);

        yellowBigButton = (ImageView) findViewById(R.id.img_yellow_big);
        yellowBigButton.setOnClickListener(this);
        crackedYellowBig = (ImageView) findViewById(R.id.img_crackbottle_yellow_big);

        llThreeBlackOne = (ImageView) findViewById(R.id.ll_three_img_black_one);
        llThreeBlackOne.setOnClickListener(this);
        llThreeYellowOne = (ImageView) findViewById(R.id.ll_three_img_yellow_one);
        llThreeYellowOne.setOnClickListener(this);
        llThreeDOne = (ImageView) findViewById(R.id.ll_three_img_d_one);
        llThreeDOne.setOnClickListener(this);
        llThreeBlackTwo = (ImageView) findViewById(R.id.ll_three_img_black_two);
        llThreeBlackTwo.setOnClickListener(this);
        llThreeYellowTwo = (ImageView) findViewById(R.id.ll_three_img_yellow_two);
        llThreeYellowTwo.setOnClickListener(this);
        llThreeDTwo = (ImageView) findViewById(R.id.ll_three_img_d_two);
        llThreeDTwo.setOnClickListener(this);
        llThreeBlackThree = (ImageView) findViewById(R.id.ll_three_img_black_three);
        llThreeBlackThree.setOnClickListener(this);
        llThreeYellowThree = (ImageView) findViewById(R.id.ll_three_img_yellow_three);
        llThreeYellowThree.setOnClickListener(this);
        llThreeDThree = (ImageView) findViewById(R.id.ll_three_img_d_three);
        llThreeDThree.setOnClickListener(this);


        blackOneLlThreeOne = (ImageView) findViewById(R.id.img_black_one_ll_three_one);
        yellowOneLlThreeOne = (ImageView) findViewById(R.id.img_yellow_one_ll_three_one);
        crackedDLlThreeOne = (ImageView) findViewById(R.id.img_crackbottle_d_ll_three_one);

        blackOneLlThreeTwo = (ImageView) findViewById(R.id.img_black_one_ll_three_two);
        yellowOneLlThreeTwo = (ImageView) findViewById(R.id.img_yellow_one_ll_three_two);
        crackedDLlThreeTwo = (ImageView) findViewById(R.id.img_crackbottle_d_ll_three_two);

        blackOneLlThreeThree = (ImageView) findViewById(R.id.img_black_one_ll_three_three);
        yellowOneLlThreeThree = (ImageView) findViewById(R.id.img_yellow_one_ll_three_three);
        crackedDLlThreeThree = (ImageView) findViewById(R.id.img_crackbottle_d_ll_three_three);

        llTwoDOneLastrow = (ImageView) findViewById(R.id.ll_two_img_d_one_lastrow);
        llTwoDOneLastrow.setOnClickListener(this);
        crackedLlTwoOneLastrow = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_one_lastrow);

        llTwoDTwoLastrow = (ImageView) findViewById(R.id.ll_two_img_d_two_lastrow);
        llTwoDTwoLastrow.setOnClickListener(this);
        crackedLlTwoTwoLastrow = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_two_lastrow);

        llTwoDThreeLastrow = (ImageView) findViewById(R.id.ll_two_img_d_three_lastrow);
        llTwoDThreeLastrow.setOnClickListener(this);
        crackedLlTwoThreeLastrow = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_three_lastrow);

        llTwoDFourLastrow = (ImageView) findViewById(R.id.ll_two_img_d_four_lastrow);
        llTwoDFourLastrow.setOnClickListener(this);
        crackedLlTwoFourLastrow = (ImageView) findViewById(R.id.img_crackbottle_d_ll_two_four_lastrow);

        yellowBigLastrow = (ImageView) findViewById(R.id.img_yellow_big_lastrow);
        yellowBigLastrow.setOnClickListener(this);
        crackedYellowBigLastrow = (ImageView) findViewById(R.id.img_crackbottle_yellow_big_lastrow);

    }

    /**
     * This posts an empty AdsType. It returns the raw body, "false : <code>" for a non-200 reply,
     * or "Exception: <message>". Only the raw body can parse.
     */
    class AdListTask extends AsyncTask {
        protected String requestServer(String... strings) {
            String response;

            try {
                URL url = new URL(adsUrl);
                JSONObject params = new JSONObject();
                params.put("AdsType", "");

                Log.e("params", params.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms. One applies to connecting and the other to each read.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 is read. Any other code becomes a plain string, for example "false
                // : 404", which the parser then rejects.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // readLine drops line breaks, so lines are joined without separators. JSON
                    // does not need whitespace between tokens, so the joined text still parses.
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Read Server Response

                    while ((line = br.readLine()) != null) {
                        // Append server response in string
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


        /**
         * This runs on the main thread. Only the first "Interstial" entry and the first "Banner"
         * entry are used, because the null checks on the stored ids skip later entries of the same
         * type. A missing key in any entry throws JSONException, which ends the loop, so entries
         * after it are not read. A response that is not JSON, such as "false : 404", leaves both
         * ids null.
         */
        protected void parseAdList(String result) {

            try {

                JSONObject jsonObj = new JSONObject(result);
                // Getting JSON Array node
                adList = jsonObj.getJSONArray("Adlist");
                if (adList != null) {
                    for (int i = 0; i < adList.length(); i++) {
                        JSONObject c = adList.getJSONObject(i);

                        String adsType = c.getString("AdsType");

                        // Type names are compared exactly and case-sensitively, with the spelling
                        // the server sends.
                        if (adsType.equals("Interstial") && interstitialAdId == null) {
                            interstitialAdId = c.getString("AdId");
                            c.getString("SysId");
                            // Both interstitials share one unit id. Only the first gets its
                            // listener here. The second gets one in the big-bottle case of
                            // onClick.
                            firstInterstitialAd.setAdUnitId(interstitialAdId);
                            secondInterstitialAd.setAdUnitId(interstitialAdId);

                            if (interstitialAdId != null) {
                                firstInterstitialAd.setAdListener(new AdListener() {

                                    @Override
                                    public void a() {

                                        if (firstInterstitialAd.a()) {
                                            firstInterstitialAd.show();
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        progressDialog.dismiss();
                                    }
                                });
                            }

                        }

                        // Both banner views share one unit id. Each is loaded and added to its own
                        // container exactly once, because bannerAdId is non-null after the first
                        // Banner entry.
                        if (adsType.equals("Banner") && bannerAdId == null) {

                            bannerAdId = c.getString("AdId");
                            c.getString("SysId");

                            bannerAdTop.setAdSize(AdSize.g);
                            bannerAdTop.setAdUnitId(bannerAdId);

                            AdRequest adRequest = new AdRequest.Builder().build();

                            if (bannerAdTop.getAdSize() != null || bannerAdTop.getAdUnitId() != null) {
                                bannerAdTop.loadAd(adRequest);
                            }

                            bannerContainerTop.addView(bannerAdTop);

                            bannerAdBottom.setAdSize(AdSize.g);
                            bannerAdBottom.setAdUnitId(bannerAdId);

                            AdRequest adRequest2 = new AdRequest.Builder().build();

                            if (bannerAdBottom.getAdSize() != null || bannerAdBottom.getAdUnitId() != null) {
                                bannerAdBottom.loadAd(adRequest2);
                            }

                            bannerContainerBottom.addView(bannerAdBottom);

                        }


                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return requestServer((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            // The cast always holds, because doInBackground only ever returns requestServer's
            // String.
            parseAdList((String) result);


        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * This fetches the per-user ad settings that the big bottle's earn request later sends back.
     */
    private class AdSettingTask extends AsyncTask {
        protected String requestServer(String... strings) {
            String response;

            try {
                URL url = new URL(adSettingUrl);
                JSONObject params = new JSONObject();
                params.put("uid", session.getUid());


                Log.e("params", params.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Read Server Response

                    while ((line = br.readLine()) != null) {
                        // Append server response in string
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


        /**
         * This method runs on the main thread. A literal "null" body is skipped before parsing.
         * Any other non-JSON result, such as "false : 500" or "Exception: ...", makes the
         * JSONObject constructor throw, and the fields keep their earlier values. The keys are
         * read in order, so a missing key throws partway through. For example, if "AdId" is
         * absent, taskId, adTask and adCounter are already set while adId, sysId and adsType stay
         * as they were.
         */
        protected void parseSettings(String result) {

            if (!result.equals("null")){


            try {
                JSONObject jsonObj = new JSONObject(result);
                taskId = jsonObj.getString("taskId");
                adTask = jsonObj.getString("AdTask");
                adCounter = jsonObj.getString("counter");
                adId = jsonObj.getString("AdId");
                sysId = jsonObj.getString("SysId");
                adsType = jsonObj.getString("AdsType");


            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestServer((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            parseSettings((String) result);


        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * This sends the user id, earn value, ad id and task id captured by the big bottle's close
     * handling.
     */
    private class EarnTask extends AsyncTask {
        protected String requestServer(String... strings) {
            String response;

            try {
                URL url = new URL(earnUrl);
                JSONObject params = new JSONObject();
                params.put("uid", userId);
                params.put("Earn", earnValue);
                params.put("adId", earnAdId);
                params.put("taskId", earnTaskId);

                Log.e("params", params.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Read Server Response

                    while ((line = br.readLine()) != null) {
                        // Append server response in string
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


        /**
         * The status and message are matched by case-sensitive prefix. For example, "Failed" and
         * "Fail" both match "Fai". A status starting "Fai" with any other message, or any other
         * status, changes nothing. A body that is not JSON, or lacks "status" or "message", is
         * only logged, and the big bottle stays cracked.
         */
        protected void handleEarnResponse(String result) {


            try {

                JSONObject jsonObj = new JSONObject(result);
                earnStatus = jsonObj.getString("status");
                earnMessage = jsonObj.getString("message");


                if (earnStatus.startsWith("Fai") && earnMessage.startsWith("User")) {
                    Toast.makeText(PlayActivity.this, "User Is Not Active.", Toast.LENGTH_LONG).show();
                } else if (earnStatus.startsWith("Fai") && earnMessage.startsWith("InVa")) {
                    // Only the "InVa" failure restores the intact bottle and clears its flag, so
                    // it can be tapped again.
                    yellowBigButton.setVisibility(View.VISIBLE);
                    crackedYellowBig.setVisibility(View.GONE);
                    bigBottleCracked = false;
                    Toast.makeText(PlayActivity.this, "InValid Request.", Toast.LENGTH_LONG).show();

                } else if (earnStatus.startsWith("Su")) {

                    // The level is stored before the popup appears, so it is saved even if the
                    // popup's button is never pressed.
                    levelStore.setId(QueryStringBuilder.selectedLevel);


                    final View popupView = getLayoutInflater().inflate(R.layout.succes_popup, null);
                    Button btncontinue1 = (Button) popupView.findViewById(R.id.btncontinue1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
                    builder.setView(popupView);
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();


                    btncontinue1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(PlayActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });


                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestServer((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleEarnResponse((String) result);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * This reports an install attempt with the type, status and task id that the caller assigns to
     * fields just before execute().
     */
    private class RejectCheckTask extends AsyncTask {
        protected String requestServer(String... strings) {
            String response;

            try {
                URL url = new URL(clickDetailUrl);
                JSONObject params = new JSONObject();
                params.put("uid", userId);
                params.put("type", actionType);
                params.put("status", actionStatus);
                params.put("taskId", taskIdParam);

                Log.e("params", params.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Read Server Response

                    while ((line = br.readLine()) != null) {
                        // Append server response in string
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


        /**
         * Only a status exactly equal to "Reject" restores the bottle and shows the popup. Any
         * other status leaves the big bottle cracked. A body that is not JSON is only logged.
         */
        protected void handleClickDetailResponse(String result) {

            try {

                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.getString("status");
                if (status.equals("Reject")) {

                    yellowBigButton.setVisibility(View.VISIBLE);
                    crackedYellowBig.setVisibility(View.GONE);
                    bigBottleCracked = false;

                    final View popupView = getLayoutInflater().inflate(R.layout.reject_popup, null);
                    Button btntryagain = (Button) popupView.findViewById(R.id.btntryagain);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
                    builder.setView(popupView);
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();


                    btntryagain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                            alert.cancel();

                        }
                    });


                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestServer((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleClickDetailResponse((String) result);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * This returns true while a network is still connecting, so a request can still fail. When
     * there is no active network, it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ntwInfo = mgr.getActiveNetworkInfo();
        return ntwInfo != null && ntwInfo.isConnectedOrConnecting();
    }


}
