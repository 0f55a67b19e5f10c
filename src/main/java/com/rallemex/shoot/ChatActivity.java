/*
 * Shows the logged-in user's chat messages in a list. onCreate reads the request address from the
 * native library and checks for a network. With a network it starts ChatListTask, which POSTs the
 * session's user name as a form body off the main thread; its onPostExecute parses the reply's
 * ChatList array into messages and binds that list to the ListView. Without a network only a toast
 * is shown and no request is made. Back and the toolbar's Up button both start MenuActivity.
 */
package com.rallemex.shoot;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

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

/**
 * Lists the messages sent to the logged-in user, fetched by POST with the session user name.
 */
public class ChatActivity extends AppCompatActivity {

    private ListView chatList;
    private SessionManager session;
    private String chatListUrl;
    /**
     * Filled by onPostExecute and given to the adapter; entries are only appended here, never
     * cleared.
     */
    private ArrayList<String> messages = new ArrayList<String>();

    static {
        // The static block runs on first use of the class, so the library is loaded before
        // onCreate calls UrlChatList.
        System.loadLibrary("native-lib");
    }

    public native String UrlChatList();

    /**
     * With no active network getActiveNetworkInfo returns null, so this is false; otherwise it is
     * true while the network is connected or connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed just above;
        // the Up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SessionManager(this);
        // Both this address and session must be set before the task starts, since doInBackground
        // reads them on another thread.
        chatListUrl = UrlChatList();
        chatList = (ListView) findViewById(R.id.listchat);

        if (isNetworkAvailable()) {
            new ChatListTask().execute();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens MenuActivity rather than taking the default back
        // handling.
        startActivity(new Intent(this, MenuActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MenuActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the request on a background thread and hands either the reply body or an error text to
     * onPostExecute on the main thread; execute() passes no parameters.
     */
    private class ChatListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                URL url = new URL(chatListUrl);
                JSONObject requestObject = new JSONObject();
                requestObject.put("username", session.getUserName());
                Log.e("params", requestObject.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body must be written before getResponseCode, which sends the request, after
                // which the output can no longer be written.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // For example {"username":"9000000001"} is sent as username=9000000001.
                writer.write(QueryStringBuilder.buildQueryString(requestObject));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without their line breaks, so a reply spread over several
                    // lines still parses as one JSON text.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();
                } else {
                    // Neither this text nor the exception text is JSON, so onPostExecute's parse
                    // throws JSONException and the list is left without an adapter.
                    result = "false : " + responseCode;
                }
            } catch (Exception e) {
                result = "Exception: " + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects {"ChatList":[{"Message":"..."},...]}; a missing ChatList or an entry
                // without Message throws and skips setAdapter, though messages added before the
                // throw stay in the list.
                JSONArray jsonArray = new JSONObject(result).getJSONArray("ChatList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    messages.add(jsonArray.getJSONObject(i).getString("Message"));
                }
                // An empty ChatList still sets an adapter, with zero rows.
                chatList.setAdapter(new ArrayAdapter<String>(ChatActivity.this, android.R.layout.simple_list_item_1, messages));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
