// Stand-in for Firebase Remote Config's value: a config string read as the asked-for type
// (an empty string reads as 0 / false).
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValue {
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        return value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    public double asDouble() {
        return value.isEmpty() ? 0 : Double.parseDouble(value.trim());
    }

    public boolean asBoolean() {
        return TRUE.matcher(value.trim()).matches();
    }
}
