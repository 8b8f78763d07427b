// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
