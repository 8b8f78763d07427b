/*
 * Maps stored locale codes to readable names using two parallel resource arrays in which the same
 * index pairs a code with its name. The chosen code is kept in the default SharedPreferences under
 * "locale", and setDisplayLanguage pushes it into the app's Locale default and resource
 * configuration.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.bratero.farmissoilsamples.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Languages {
    public final static String LOCALE = "locale";

    public static String getLocaleName(Context context, String locale){
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.locales_names));
        List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.locales_codes));
        String name = "";
        try{
            // An exact match is tried first; e.g. "en_GB" absent from the codes falls to the loop
            // below, which takes the first code merely containing "en" anywhere.
            int index = codes.indexOf(locale);
            if(index == -1){
                // fall back to a code matching only the language part
                String[] splitLocale = locale.split("_");
                for (int i =0;i<codes.size();i++){
                    if(codes.get(i).contains(splitLocale[0])){
                        index = i;
                        break;
                    }
                }
            }
            // When nothing matches, index is still -1 and get() throws; the catch leaves name
            // empty, so an unknown locale returns "".
            name = names.get(index);
        }catch(Exception e){
            e.printStackTrace();
        }
        return (name.isEmpty())?"":name;
    }

    /**
     * A code like "pt_BR" becomes Locale("pt", "BR"), while "de" becomes Locale("de", "").
     */
    public static void setDisplayLanguage(Context context) {
        String currentLocale = Languages.getSelectedLocale(context);
        String lang_code = currentLocale.split("_")[0];
        // Writes the selected code back, so a first run with no saved value persists the device
        // default.
        Languages.setSelectedLocale(context, Languages.getSelectedLocale(context));
        String country_code = "";
        if(currentLocale.split("_").length>1){
            country_code = currentLocale.split("_")[1];
        }
        Locale locale = new Locale(lang_code, country_code);
        Locale.setDefault(locale);
        // A fresh Configuration is passed, carrying only the locale, not a copy of the current
        // one.
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Without a saved value this returns the device default locale's toString(), e.g. "en_US".
     */
    public static String getSelectedLocale(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(LOCALE, Locale.getDefault().toString());
    }

    public static void setSelectedLocale(Context context, String locale) {
        final SharedPreferences pConfig = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor configYolk = pConfig.edit();
        configYolk.putString(LOCALE, locale);
        // commit() writes synchronously, so a read right after this call sees the new code.
        configYolk.commit();
    }
}
