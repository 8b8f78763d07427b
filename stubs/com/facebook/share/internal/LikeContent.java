// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share.internal;

public class LikeContent {
    String objectId;
    String objectType;

    public static class Builder {
        private final LikeContent content = new LikeContent();

        public Builder setObjectId(String objectId) {
            content.objectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            content.objectType = objectType;
            return this;
        }

        public LikeContent build() {
            return content;
        }
    }
}
