package com.rallemex.shoot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a status object with a GET request.
 */
public class StatusClient {

    /** The JSON object on the reply's first line, or an empty object on any failure. */
    public JSONObject fetchStatus(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            // Non-200 replies and any exception both give an empty object, so callers cannot tell
            // a failure from an empty status.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new JSONObject();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line is read. An object spread over several lines fails to parse, and
            // an empty body makes line null. Both end in the catch.
            String line = br.readLine();
            br.close();
            return new JSONObject(line);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
