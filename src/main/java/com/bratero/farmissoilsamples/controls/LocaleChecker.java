/*
 * Invites users whose device language differs from the app's resource language to help translate
 * the app, until they answer the invite once. checkLocale compares the default locale's language
 * with the part of the language_code string before "_", ignoring case. Each mismatching call
 * lowers a stored countdown that starts at 2, and once the countdown is 1 or lower the dialog
 * appears. Either dialog button stores that the invite was delivered, after which checkLocale
 * returns false at once.
 */
package com.bratero.farmissoilsamples.controls;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.SendEmailTranslations;

import java.util.Locale;

import lt.minvib.magicpreferences.MagicBooleanPreference;
import lt.minvib.magicpreferences.MagicIntegerPreference;

public class LocaleChecker {


    /**
     * Persisted flag; both dialog buttons set it to true, after which checkLocale stops checking.
     */
    public static final MagicBooleanPreference APP_TRANSLATION_INVITE_DELIVERED = new MagicBooleanPreference(null, "app_translation_invite_delivered", false);
    /**
     * Countdown of mismatching checks before the dialog shows. With the default of 2, the first
     * mismatch lowers it to 1 and the second mismatch shows the dialog.
     */
    public static final MagicIntegerPreference APP_TRANSLATION_DELAY = new MagicIntegerPreference(null, "app_translation_delay", 2);

    /**
     * Returns true only when it shows the dialog.
     */
    public boolean checkLocale(final Context context) {
        if (APP_TRANSLATION_INVITE_DELIVERED.get(context)) return false;
        String app_language = Locale.getDefault().getLanguage();
        String app_country = Locale.getDefault().getCountry();

        // For example, "en_US" yields "en" as the language to compare.
        String[] object_language = context.getString(R.string.language_code).split("_");

        if (object_language.length > 0 && !app_language.equalsIgnoreCase(object_language[0])) {
            // Once the countdown reaches 1 it is no longer lowered, so every later mismatching
            // call shows the dialog again until a button is pressed.
            if (APP_TRANSLATION_DELAY.get(context) <= 1){
                showLocaleNotTheSameDialog(context);
                return true;
            }else{
                APP_TRANSLATION_DELAY.set(context, APP_TRANSLATION_DELAY.get(context) - 1);
            }
        }
        return false;
    }

    /**
     * The dialog is not cancelable, so it can be closed only with its two buttons, and both of
     * them mark the invite as delivered.
     */
    protected void showLocaleNotTheSameDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle("Unsupported display language");

        alertDialogBuilder.setMessage("Your device language isn't supported by this app. If you would like to help translate this app to your language, contact us now.")
                .setPositiveButton(context.getString(R.string.contact_us), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Calls SendEmailTranslations with this context, then marks the invite
                        // delivered without depending on the outcome of that call.
                        new SendEmailTranslations().send(context);
                        APP_TRANSLATION_INVITE_DELIVERED.set(context, true);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        APP_TRANSLATION_INVITE_DELIVERED.set(context, true);
                    }
                })
                .setCancelable(false)
                .show();
    }

}
