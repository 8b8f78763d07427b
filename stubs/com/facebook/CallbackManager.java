// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    /** No Facebook activity is ever started, so no result is ever ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
