/*
 * Builds a mailto intent to the contact email resource, with a subject made of the app name and
 * the device language, and offers it through a chooser; if no app can take it, a long toast says
 * so.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bratero.farmissoilsamples.R;

import java.util.Locale;

/**
 * Opens an email to the contact address offering a translation into the device's language.
 */
public class SendEmailTranslations {

    public void send(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)));
        // The language is named in English whatever the device locale, e.g. a German device gives
        // "German", not "Deutsch".
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + ": "
                + Locale.getDefault().getDisplayLanguage(Locale.ENGLISH));
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_email_provider), Toast.LENGTH_LONG).show();
        }
    }
}
