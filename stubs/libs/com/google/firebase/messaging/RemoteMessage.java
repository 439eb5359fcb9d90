// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): the data map of one push, as a host hands it in.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
