package com.rallemex.shoot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    // Loads the 'native-lib' library that supplies the service URLs.
    static {
        System.loadLibrary("native-lib");
    }

    private ListView newsList;
    Animation slideDownAnimation;
    private LinearLayout taskLayout, myEarningLayout, paytmLayout, chatLayout, rateLayout, shareLayout, networkLayout, logoutLayout, adViewContainer, adViewContainer1;
    AdView bannerAdView, secondBannerAdView;
    private InterstitialAd interstitialAd;
    private String menuAdsUrl, interstitialAdId, bannerAdId, newsListUrl;
    private SessionManager session;
    private ImageView imageView, imageView1;
    private TextView notificationText;
    private String chatMsgUrl, msgCount;

    private ArrayList<Token> newsItems = new ArrayList<Token>();
    private Timer timer;

    public native String UrlMenuAds();

    public native String UrlNewslist();

    public native String UrlChatMsg();

    private void startMessagePolling() {
        // Set up the Handler and Timer.
        Handler handler = new Handler();
        timer = new Timer();

        // Describe the action to be performed by the timer.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (isNetworkAvailable()) {
                                new FetchMsgCountTask().execute(new String[0]);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        // Poll immediately and then every 5 seconds, until onDestroy cancels the timer.
        timer.schedule(doAsynchronousTask, 0, 5000);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        View view = getLayoutInflater().inflate(R.layout.backpress_confirmation, null);
        final Button no = (Button) view.findViewById(R.id.btnno);
        final Button yes = (Button) view.findViewById(R.id.btnyes);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MenuActivity.this);
        dialog.setView(view);
        dialog.setCancelable(false);

        final AlertDialog dialogAdd = dialog.create();
        dialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAdd.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdd.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task:
                taskLayout.setVisibility(View.VISIBLE);
                taskLayout.startAnimation(slideDownAnimation);
                Intent tlt = new Intent(MenuActivity.this, MainActivity.class);
                startActivity(tlt);
                break;
            case R.id.myearning:
                myEarningLayout.setVisibility(View.VISIBLE);
                myEarningLayout.startAnimation(slideDownAnimation);
                Intent mel = new Intent(MenuActivity.this, MyEarningActivity.class);
                startActivity(mel);
                break;
            case R.id.paytm:
                paytmLayout.setVisibility(View.VISIBLE);
                paytmLayout.startAnimation(slideDownAnimation);
                Intent pl = new Intent(MenuActivity.this, RechargeActivity.class);
                startActivity(pl);
                break;
            case R.id.chat:
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout.startAnimation(slideDownAnimation);
                notificationText.setText("");
                notificationText.setVisibility(View.GONE);
                Intent cl = new Intent(MenuActivity.this, ChatActivity.class);
                startActivity(cl);
                break;
            case R.id.rate:
                rateLayout.setVisibility(View.VISIBLE);
                rateLayout.startAnimation(slideDownAnimation);
                Uri redirectURI = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rl = new Intent(Intent.ACTION_VIEW, redirectURI);
                startActivity(rl);
                break;
            case R.id.share:
                shareLayout.setVisibility(View.VISIBLE);
                shareLayout.startAnimation(slideDownAnimation);
                Intent sl = new Intent(MenuActivity.this, ShareActivity.class);
                startActivity(sl);
                break;
            case R.id.network:
                networkLayout.setVisibility(View.VISIBLE);
                networkLayout.startAnimation(slideDownAnimation);
                Intent nl = new Intent(MenuActivity.this, MyTeamActivity.class);
                startActivity(nl);
                break;
            case R.id.logout:
                logoutLayout.setVisibility(View.VISIBLE);
                logoutLayout.startAnimation(slideDownAnimation);
                session.clear();
                Intent loutl = new Intent(MenuActivity.this, LoginActivity.class);
                loutl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loutl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loutl);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        session = new SessionManager(MenuActivity.this);
        menuAdsUrl = UrlMenuAds();
        newsListUrl = UrlNewslist();
        chatMsgUrl = UrlChatMsg();

        notificationText = (TextView) toolbar.findViewById(R.id.txtnotification);
        startMessagePolling();

        interstitialAd = new InterstitialAd(MenuActivity.this);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        taskLayout = (LinearLayout) findViewById(R.id.task);
        myEarningLayout = (LinearLayout) findViewById(R.id.myearning);
        paytmLayout = (LinearLayout) findViewById(R.id.paytm);
        chatLayout = (LinearLayout) findViewById(R.id.chat);
        rateLayout = (LinearLayout) findViewById(R.id.rate);
        shareLayout = (LinearLayout) findViewById(R.id.share);
        networkLayout = (LinearLayout) findViewById(R.id.network);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);

        bannerAdView = new AdView(MenuActivity.this);
        adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);

        secondBannerAdView = new AdView(MenuActivity.this);
        adViewContainer1 = (LinearLayout) findViewById(R.id.adViewContainer1);

        newsList = (ListView) findViewById(R.id.list_news);
        notificationText = (TextView) toolbar.findViewById(R.id.txtnotification);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView = (ImageView) findViewById(R.id.imageView);

        //Image transparency
        imageView1.setAlpha(0.5f);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        imageView = (ImageView) findViewById(R.id.imageView);
        //Image transparency
        imageView.setAlpha(0.5f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        taskLayout.setOnClickListener(MenuActivity.this);
        myEarningLayout.setOnClickListener(MenuActivity.this);
        paytmLayout.setOnClickListener(MenuActivity.this);
        chatLayout.setOnClickListener(MenuActivity.this);
        rateLayout.setOnClickListener(MenuActivity.this);
        shareLayout.setOnClickListener(MenuActivity.this);
        networkLayout.setOnClickListener(MenuActivity.this);
        logoutLayout.setOnClickListener(MenuActivity.this);

        if (isNetworkAvailable()) {
            new MenuActivity.FetchAdsTask().execute(new String[0]);
            new FetchNewsTask().execute(new String[0]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class FetchAdsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }


        protected String fetchAds(String... strings) {
            String result;
            try {
                URL url = new URL(menuAdsUrl);
                JSONObject requestObject = new JSONObject();
                requestObject.put("AdsType", "");
                Log.e("params", requestObject.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(requestObject));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                    }
                    in.close();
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
        protected Object doInBackground(Object[] params) {

            return fetchAds((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseAdList((String) result);
        }

        protected void parseAdList(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                JSONArray jsonArray = resultObject.getJSONArray("Adlist");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String adType = jsonObject.getString("AdsType");
                        if (adType.equals("Interstial") && interstitialAdId == null) {
                            String adId = jsonObject.getString("AdId");
                            jsonObject.getString("SysId");
                            interstitialAdId = adId;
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
                        // A banner ad id fills both ad containers.
                        if (adType.equals("Banner") && bannerAdId == null) {
                            String adId = jsonObject.getString("AdId");
                            jsonObject.getString("SysId");
                            bannerAdId = adId;
                            bannerAdView.setAdSize(AdSize.g);
                            bannerAdView.setAdUnitId(bannerAdId);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            if (bannerAdView.getAdSize() != null || bannerAdView.getAdUnitId() != null) {
                                bannerAdView.loadAd(adRequest);
                            }
                            adViewContainer.addView(bannerAdView);


                            secondBannerAdView.setAdSize(AdSize.g);
                            secondBannerAdView.setAdUnitId(bannerAdId);
                            AdRequest secondAdRequest = new AdRequest.Builder()
                                    .build();
                            if (secondBannerAdView.getAdSize() != null || secondBannerAdView.getAdUnitId() != null) {
                                secondBannerAdView.loadAd(secondAdRequest);
                            }
                            adViewContainer1.addView(secondBannerAdView);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class NewsAdapter extends ArrayAdapter<Token> {
        int layoutId;
        ArrayList<Token> items;
        LayoutInflater inflater;

        public NewsAdapter(Context context, int layoutResourceId, ArrayList<Token> data) {
            super(context, layoutResourceId, data);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutId = layoutResourceId;
            items = data;
        }

        NewsAdapter.NewsViewHolder holder;

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                holder = new NewsAdapter.NewsViewHolder();
                convertView = inflater.inflate(layoutId, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.txtcontent);

                holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                convertView.setTag(holder);
            } else {
                holder = (NewsAdapter.NewsViewHolder) convertView.getTag();

            }
            holder.contentText.setText(items.get(position).getValue());

            return convertView;
        }

        public class NewsViewHolder {
            public TextView contentText;

        }
    }

    private class FetchNewsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }


        protected String fetchNews(String... strings) {
            String result;
            try {
                URL url = new URL(newsListUrl);
                JSONObject requestObject = new JSONObject();
                requestObject.put("uid", "0");
                Log.e("params", requestObject.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(requestObject));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                    }
                    in.close();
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
        protected Object doInBackground(Object[] params) {

            return fetchNews((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseNewsList((String) result);
        }


        protected void parseNewsList(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                JSONArray jsonArray = resultObject.getJSONArray("NewsList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        Token accessToken = new Token();
                        accessToken.setValue(json_data.getString("News"));
                        newsItems.add(accessToken);
                        if (MenuActivity.this != null) {
                            NewsAdapter adapter = new NewsAdapter(MenuActivity.this, R.layout.listitem_notification, newsItems);
                            newsList.setAdapter(adapter);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class FetchMsgCountTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }


        protected String fetchMsgCount(String... strings) {
            String result;
            try {
                URL url = new URL(chatMsgUrl);
                JSONObject requestObject = new JSONObject();
                requestObject.put("username", session.getUserName());
                Log.e("params", requestObject.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(QueryStringBuilder.buildQueryString(requestObject));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                    }
                    in.close();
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
        protected Object doInBackground(Object[] params) {

            return fetchMsgCount((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseMsgCount((String) result);
        }


        protected void parseMsgCount(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                msgCount = resultObject.getString("MsgCount");
                if (!msgCount.equals("0")) {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText(msgCount);
                } else {
                    notificationText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
