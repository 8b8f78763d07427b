/*
 * Shows error feedback: a red highlight on a text field and alert dialogs for failed requests.
 * showError maps either a string error code or a response code to a localized message and shows it
 * through error. It returns whether the code was one it lists. The Runnable variant of error calls
 * back when the dialog is left by OK or by cancelling.
 */
package com.bratero.farmissoilsamples.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.requests.ModelRequestResponse;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

public class Errors {
    public final static String ERROR = "error";

    public static void setError(final Context ctx, EditText eText, String errorMessage) {
        eText.setError(errorMessage);
        // SRC_ATOP tints the existing background drawable red without replacing it.
        eText.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        // Each call adds another watcher and none is removed; from the first text change on, the
        // tint switches from red to the gold colour.
        eText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                eText.getBackground().setColorFilter(ctx.getResources().getColor(R.color.gold), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static void makeToast(Context context, String text) {
        MegaToast.showTextLong(context, text);
    }

    public static boolean showError(Context context, String errorCode) {

        // Unknown codes show nothing and the method returns false.
        switch (errorCode) {
            case "timeout_server":
                error(context, context.getString(R.string.error), context.getString(R.string.connection_to_server_lost_try_again));
                return true;

            case "timeout_socket":
                error(context, context.getString(R.string.error), context.getString(R.string.server_problems));
                return true;

            case "bad_response":
                error(context, context.getString(R.string.error), context.getString(R.string.error_try_again));
                return true;
        }
        return false;
    }

    public static boolean showError(Context context, ModelRequestResponse mrr) {

        // Every code shows a dialog here; 400, 404, 3 and 6 return true, while any other code
        // shows the generic retry message and returns false.
        switch (mrr.getResponseCode()) {
            case 400:
                error(context, context.getString(R.string.error), context.getString(R.string.bad_file_format));
                return true;

            case 404:
                error(context, context.getString(R.string.error), context.getString(R.string.connection_to_server_lost_try_again));
                return true;

            // 404 and 3 share the lost-connection message.
            case 3:
                error(context, context.getString(R.string.error), context.getString(R.string.connection_to_server_lost_try_again));
                return true;

            case 6:
                error(context, context.getString(R.string.error), context.getString(R.string.error_reading_file));
                return true;

            default:
                error(context, context.getString(R.string.error), context.getString(R.string.error_try_again));
        }

        return false;
    }

    /**
     * The OK handler is empty, so pressing OK just closes the dialog; because the dialog is
     * cancelable, back also closes it.
     */
    public static void error(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * run is called once, either on OK or on cancel; OK dismisses rather than cancels, so the
     * cancel listener does not also fire, and run must not be null.
     */
    public static void error(Context context, String title, String message, final Runnable run) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run.run();
                    }}
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        run.run();
                    }
                })
                .show();
    }

    /**
     * Cancelable is not set here, so the builder's default applies; OK only closes the dialog.
     */
    public static void noConnection(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(context.getString(R.string.turn_on_connection))
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }
}
