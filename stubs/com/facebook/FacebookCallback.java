// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
