// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
