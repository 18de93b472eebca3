package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a push message: its data, from the extras it arrived with. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            data.put(key, String.valueOf(extras.get(key)));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
