// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode { NATIVE }

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public boolean canShow(ShareLinkContent content) {
        return false;
    }

    /** Nothing can show the content, so a registered callback gets the error. */
    public void show(ShareLinkContent content, Mode mode) {
        if (callback != null) callback.onError(new FacebookException("Facebook is not available on this device"));
    }
}
