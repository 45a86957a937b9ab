package com.maxleap;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the MaxLeap analytics SDK, which no registry serves: each event and its parameters
 * are written to the log under the tag "MLAnalytics2",
 * the parameters as a JSON object.
 */
public class MLAnalytics2 {

    public static final String TAG = "MLAnalytics2";

    public static void logEvent(String eventName, Map<String, Object> parameters) {
        Log.i(TAG, eventName + " " + new JSONObject(parameters));
    }
}
