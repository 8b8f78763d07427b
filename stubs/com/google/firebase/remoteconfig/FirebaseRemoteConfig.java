// Stand-in for Firebase Remote Config (its server can't be reached here): the "server" values
// are whatever a run puts in with setValues; fetch() takes them, activate() makes them active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static volatile Map<String, String> serverValues = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the values the next fetch() receives. */
    public static void setValues(Map<String, String> values) {
        serverValues = new HashMap<>(values);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here, whereas the real call applies them, including the minimum
        // fetch interval.
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        fetched = serverValues;
        return Tasks.forResult(null);
    }

    /**
     * The interval is ignored, so every call takes the current values, where the real fetch may
     * return cached values younger than the interval.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return fetch();
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = fetched != null;
        if (changed) {
            active = fetched;
            fetched = null;
        }
        return Tasks.forResult(changed);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        return new FirebaseRemoteConfigValue(value == null ? "" : value);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    public double getDouble(String key) {
        return getValue(key).asDouble();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo();
    }
}
