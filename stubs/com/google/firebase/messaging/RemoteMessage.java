// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads an FCM data bundle, where
// "gcm.notification.*" keys hold the notification and other non-"google."/"gcm." keys the data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Only these two prefixes are skipped, so unlike the real class, "from",
            // "message_type" and "collapse_key" stay in, and non-string values are turned into
            // strings instead of being dropped.
            if (!key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION)) {
                return new Notification();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            return new RemoteMessage(source.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    public class Notification {
        public String getTitle() {
            return bundle.getString(NOTIFICATION + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION + "body");
        }

        public Uri getImageUrl() {
            String image = bundle.getString(NOTIFICATION + "image");
            return image == null ? null : Uri.parse(image);
        }

        public String getChannelId() {
            return bundle.getString(NOTIFICATION + "android_channel_id");
        }
    }
}
