package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The one setting for the servers the app talks to: when "server_base_url" is set, every server
 * base URL is read as that address, else as the URL the code names.
 */
public class ServerSettings {

    public static final String KEY = "server_base_url";

    public static String url(Context context, String codeUrl) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, codeUrl);
    }
}
