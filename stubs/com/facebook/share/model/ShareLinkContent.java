// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    Uri contentUrl;
    String contentTitle;
    Uri imageUrl;
    String contentDescription;

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            content.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            content.contentDescription = contentDescription;
            return this;
        }

        /**
         * Returns the builder's single instance, so later setters change content already built;
         * the SDK makes a new object on each build.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
