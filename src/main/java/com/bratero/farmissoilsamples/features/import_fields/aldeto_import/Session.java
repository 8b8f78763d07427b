/*
 * Reads login and token state kept in the private "user_info" shared preferences. It checks
 * whether the stored token lifetime has run out, returns the stored access token, and reports
 * whether a username is present.
 */
package com.bratero.farmissoilsamples.features.import_fields.aldeto_import;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bratero.farmissoilsamples.utils.Utils;

import java.util.Date;

public class Session {

    private Context ctx;
    private SharedPreferences prefs;

    public Session(Context context) {

        ctx = context;
        prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    }

    /**
     * refreshed_at is compared as epoch milliseconds and expires_in as seconds. For example,
     * expires_in "3600" with refreshed_at 4,000,000 ms ago gives now-3,600,000 > refreshed_at, so
     * the result is true. With nothing stored, both default to 0, so this also returns true.
     */
    public boolean isExpired() {

        long refreshedAt = prefs.getLong("refreshed_at", 0L);
        int expiresIn = Integer.parseInt(prefs.getString("expires_in", "0"));

        long now = new Date().getTime();
        long lastValidTime = now - (expiresIn * 1000);

        Log.d("checkExpired", now + " - " + expiresIn + " > " + refreshedAt + " " + (lastValidTime > refreshedAt));

        return (lastValidTime > refreshedAt);

    }

    public String getAccessToken() {

        SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String access_token = prefs.getString("access_token", "");
        return access_token;

    }

    public boolean isLoggin() {

        SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        return !Utils.isEmpty(username);

    }



}
