/*
 * Wraps one FirebaseRemoteConfig instance so callers read remote values through a single object.
 * init() must run first, because every other method dereferences the field it sets. It applies
 * default settings, then starts a fetch whose completion is handled on a one-off single-thread
 * executor that activates the fetched values on success and then shuts itself down. Until that
 * activation, the getters return the previously active or built-in values. The overloads that take
 * a default treat a zero result as "not set".
 */
package com.bratero.farmissoilsamples.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfigFetcher {

    /**
     * Null until init() assigns the shared instance; every getter and fetch overload depends on
     * it.
     */
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;


    public void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Fetch remote config.

        // minimum fetch interval in seconds
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // 60*120 = 7200 seconds, i.e. two hours; if the last successful fetch is younger than
        // that, Firebase serves the cached values instead of contacting the server.
        mFirebaseRemoteConfig.fetch(60*120)
                .addOnCompleteListener(executor, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activate();
                            }
                        } finally {
                            // The executor exists only for this one callback, so it is shut down
                            // in finally, which releases its thread whether or not the fetch
                            // succeeded or activate() throws.
                            executor.shutdown();
                        }
                    }
                });
    }

    public long getLong(String key) {
        return mFirebaseRemoteConfig.getLong(key);
    }

    /**
     * Zero is the only "missing" signal here, so a key genuinely set to 0 also yields the default,
     * e.g. a stored 0 with getLong("k", 5) returns 5.
     */
    public long getLong(String key, long defaultValue) {
        long v = mFirebaseRemoteConfig.getLong(key);
        if (v != 0) {
            return v;
        }
        return defaultValue;
    }

    public String getString(String key) {
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * A missing key yields an empty string, so an empty or null value falls back to defaultValue.
     */
    public String getStringVithDefault(String key, String defaultValue) {
        // Unlike the numeric overloads, this checks for an empty result instead of zero, so a
        // value of "0" is returned as is.
        String value = mFirebaseRemoteConfig.getString(key);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public double getDouble(String key) {
        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * Same zero rule as getLong(key, defaultValue): both an absent key and a stored 0.0 return
     * defaultValue.
     */
    public double getDouble(String key, double defaultValue) {
        double v = mFirebaseRemoteConfig.getDouble(key);
        if (v != 0) {
            return v;
        }
        return defaultValue;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return mFirebaseRemoteConfig.getValue(key);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mFirebaseRemoteConfig.getInfo();
    }

    public Set<String> getKeysByPrefix(String prefix) {
        return mFirebaseRemoteConfig.getKeysByPrefix(prefix);
    }

    public Task<Void> fetch() {
        return mFirebaseRemoteConfig.fetch();
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return mFirebaseRemoteConfig.fetch(minimumFetchIntervalInSeconds);
    }

}
