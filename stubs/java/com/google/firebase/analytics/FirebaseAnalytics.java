package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics: events are kept in order ("NAME {params}") and logged.
 */
public class FirebaseAnalytics {

    public static final List<String> events = new ArrayList<>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Kept in memory and logged only, while the real logEvent sends events to Firebase.
        String event = name + " " + (params == null ? "{}" : params.toString().replaceFirst("^Bundle\\[(.*)]$", "$1"));
        events.add(event);
        Log.d("FirebaseAnalytics", event);
    }
}
