// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share.internal;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LikeDialog {
    public static final class Result {
    }

    private FacebookCallback<Result> callback;

    public LikeDialog(Activity activity) {
    }

    public static boolean canShowNativeDialog() {
        return false;
    }

    public static boolean canShowWebFallback() {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /** Nothing can show the content, so a registered callback gets the error. */
    public void show(LikeContent content) {
        if (callback != null) callback.onError(new FacebookException("Facebook is not available on this device"));
    }
}
