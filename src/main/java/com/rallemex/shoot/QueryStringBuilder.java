package com.rallemex.shoot;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Turns the request parameters into an application/x-www-form-urlencoded body, and holds the
 * values that the screens hand on to each other.
 */
public class QueryStringBuilder {

    /** The level chosen on the level screen, read when a level is completed. */
    public static String selectedLevel;

    /** The level id that stands for "no level completed". */
    public static final String DEFAULT_ID = "0";

    /** The PayId sent for the recharge history: "0" asks for every payment method. */
    public static String historyPayId = "0";

    /** Returns "key=value&key=value", each key and value URL-encoded as UTF-8. */
    public static String buildQueryString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        // Pairs come out in the JSONObject's key order, which need not be insertion order.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // '&' goes only between pairs: {"a":"1","b":"2"} gives "a=1&b=2", and an empty object
            // gives "".
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append('=');
            // URLEncoder turns a space into '+', so "a b" becomes "a+b". Non-string values are
            // sent as their toString().
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
